/*
 * Shows two recommendation images and a "more" link from a BookListPage, and opens the chosen link
 * in WebActivity. The constructor sizes both images from the screen width and wires all three
 * views to onClick. bind stores the page and loads images for entries 0 and 1. onClick picks the
 * URL and title by view id and starts WebActivity with page id 7.
 */
package com.evrotia.bookv4.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.model.BookListPage;
import com.evrotia.bookv4.ui.WebActivity;

public class RecommendPanel implements View.OnClickListener {

    private ImageView leftImage; // 左边图
    private ImageView rightImage; // 右边图
    private LinearLayout moreLayout;   // 查看更多
    private BookListPage recommendData;
    private Activity activity;
    int imageWidth;
    private View rootView;
	private ImageLoader imageLoader;

	public RecommendPanel(Activity context, View root) {
        this.activity = context;
        this.rootView = root;
        // Holds the full screen width, not the image width; initViews derives the real size from
        // it.
        imageWidth = activity.getResources().getDisplayMetrics().widthPixels;
        imageLoader = ImageLoader.getInstance(context);
        imageLoader.setDefaultImage(R.drawable.default_book);
        imageLoader.setLoadingImage(R.drawable.list_book_default);
        initViews();
    }

    private void initViews() {
        leftImage = (ImageView) rootView.findViewById(R.id.recommend_left_image);
        rightImage = (ImageView) rootView.findViewById(R.id.recommend_right_image);
        moreLayout = (LinearLayout) rootView.findViewById(R.id.recommend_more_layout);
        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        // The two images share the width left after the left margin counted twice and one gap;
        // height is half the width, e.g. 1080 px with 30 px margins and a 20 px gap gives (1080 -
        // 30 - 20 - 30) / 2 = 500 by 250.
        int width = (imageWidth - activity.getResources().getDimensionPixelSize(R.dimen.recommend_panel_left_margin)
        		- activity.getResources().getDimensionPixelSize(R.dimen.recommend_panel_between_margin)
        		- activity.getResources().getDimensionPixelSize(R.dimen.recommend_panel_left_margin)) / 2;
    	int height = width / 2;
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
    	leftImage.setLayoutParams(params);
    	rightImage.setLayoutParams(params);
    	// FIT_XY stretches each image to fill the fixed 2:1 box regardless of its own aspect
    	// ratio.
    	leftImage.setScaleType(ImageView.ScaleType.FIT_XY);
    	rightImage.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public void bind(BookListPage data) {
        this.recommendData = data;
        imageLoader.displayImage(leftImage, getImageUrl(0));
        imageLoader.displayImage(rightImage, getImageUrl(1));
    }

    private String getImageUrl(int index){
    	String retVal = "";
    	// Returns an empty URL when the page, its list or the entry at index is missing.
    	if(recommendData != null && recommendData.list != null && recommendData.list.size() > index && recommendData.list.get(index) != null){
    		retVal = recommendData.list.get(index).imgurl;
    	}
    	return retVal;
    }
    
	@Override
	public void onClick(View v) {
		// Taps are ignored until bind has supplied a page with a list.
		if(recommendData == null || recommendData.list == null)
			return;
		String url = "";
		String title = "";
		switch (v.getId()) {
			case R.id.recommend_left_image :
				url = recommendData.list.get(0).url;
				title = recommendData.list.get(0).title;
				break;
			case R.id.recommend_right_image :
				// The right image needs at least two entries.
				if(recommendData.list.size() < 2)
					return;
				url = recommendData.list.get(1).url;
				title = recommendData.list.get(1).title;
				break;
			case R.id.recommend_more_layout :
				// A missing "more" section leaves url and title empty, and a null "more" URL is
				// turned into an empty string.
				if(recommendData.more != null){
					url = recommendData.more.url;
					title = recommendData.more.title;
				}
				if(url == null)
					url = "";
				break;
			default:
				break;
		}
        // A view id with no case still reaches this point and opens WebActivity with an empty url
        // and title.
        if (activity != null && recommendData != null) {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("pageid", 7);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.keep);
        }
	}
}
