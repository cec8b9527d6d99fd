/*
 * Fills and handles a card of up to two book slots inside a given root view, each slot showing a
 * cover, title, content text and count from a TopicDetail. The constructor reads the screen width,
 * sets up the image loader, then finds and sizes the views; setData fills the slots, and onClick
 * opens BookDetailActivity for a cover or TopicDetailActivity for a slot layout, using the item at
 * that slot's index. Until setData receives a non-empty list, taps do nothing.
 */
package com.evrotia.bookv4.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.model.TopicDetail;
import com.evrotia.bookv4.ui.BookDetailActivity;
import com.evrotia.bookv4.ui.TopicDetailActivity;
import com.evrotia.bookv4.widget.FragmentTopicDiscuss;

import java.util.List;

public class TopBooksCard implements OnClickListener{
    
    private ImageView firstCover;

    private ImageView secondCover;

    private TextView firstTitle;

    private TextView firstContent;

    private TextView secondTitle;

    private TextView secondContent;

    private Activity activity;

    private View rootView;

    /**
     * The list last passed to setData, kept by reference; null until then, which makes onClick
     * ignore every tap.
     */
    private List<TopicDetail> items;

    /**
     * Display width in pixels, read once in the constructor and used to size the covers.
     */
    int screenWidth;

    private RelativeLayout firstLayout;

    private RelativeLayout secondLayout;
    
    private TextView firstCount;
    
    private TextView secondCount;
    
    private ImageView firstIcon;
    
    private ImageView secondIcon;
    
    private ImageLoader imageLoader;
    
    public TopBooksCard(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        
        screenWidth = dm.widthPixels;
        
        imageLoader = ImageLoader.getInstance(activity);
        // Images in progress show book_cover_720, while failed loads show book_cover_720_history.
        imageLoader.setLoadingImage(R.drawable.book_cover_720);
        imageLoader.setLoadFailImage(R.drawable.book_cover_720_history);
        
        // Must run last, since initViews reads activity, rootView, screenWidth and imageLoader.
        initViews();
    }

    private void initViews() {

        firstCover = (ImageView) rootView.findViewById(R.id.topic_book_cover_iv);
        firstTitle = (TextView) rootView.findViewById(R.id.topic_book_title_tv);
        firstContent = (TextView) rootView.findViewById(R.id.topic_book_content_tv);
        firstCount = (TextView) rootView.findViewById(R.id.topic_book_count_tv);
        firstIcon = (ImageView) rootView.findViewById(R.id.topic_book_icon_iv);
        
        
        secondCover = (ImageView) rootView.findViewById(R.id.topic_book_cover_iv2);
        secondTitle = (TextView) rootView.findViewById(R.id.topic_book_title_tv2);
        secondContent = (TextView) rootView.findViewById(R.id.topic_book_content_tv2);
        secondCount = (TextView) rootView.findViewById(R.id.topic_book_count_tv2);
        secondIcon = (ImageView) rootView.findViewById(R.id.topic_book_icon_iv2);
        
        
        firstLayout = (RelativeLayout) rootView.findViewById(R.id.topic_book_layout);
        secondLayout = (RelativeLayout) rootView.findViewById(R.id.topic_book_layout2);
        
        // covers are a quarter of the screen wide, with a 3:4 aspect
        int width = screenWidth / 4;
        // Integer division happens before the multiply: a 1080 px screen gives width 270 and
        // height 270 / 3 * 4 = 360, while a 1000 px screen gives 250 and 83 * 4 = 332, slightly
        // under a true 3:4 ratio.
        int height = width / 3 * 4;
        
        // One LayoutParams instance is set on both covers, so the two share the same size object.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        firstCover.setLayoutParams(lp);
        secondCover.setLayoutParams(lp);
        
        // All six views route to this card's onClick, which tells them apart by view id.
        firstIcon.setOnClickListener(this);
        firstCover.setOnClickListener(this);
        secondIcon.setOnClickListener(this);
        secondCover.setOnClickListener(this);
        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);

        // With null, setData only records that no items exist yet and returns before touching any
        // view.
        setData(null);
    }

    public void setData(List<TopicDetail> list) {

        // Stored before the empty check, so a null or empty list also clears what onClick relies
        // on, while the views keep whatever they showed before.
        items = list;
        
        if (items == null || items.size() <= 0) return;
        
        
        // With two or more items only the first two are shown and the second slot is made visible;
        // otherwise exactly one item remains after the guard and the second slot is hidden. Items
        // beyond index 1 are ignored.
        if (items.size() > 1) {
            firstTitle.setText(list.get(0).book_name);
            firstContent.setText(list.get(0).content);
            firstCount.setText(String.valueOf(items.get(0).count));
            imageLoader.display(firstCover, list.get(0).image_url);
    
            secondTitle.setText(list.get(1).book_name);
            secondContent.setText(list.get(1).content);
            secondCount.setText(String.valueOf(items.get(1).count));
            imageLoader.display(secondCover, list.get(1).image_url);
            secondLayout.setVisibility(View.VISIBLE);
        } else if (items.size() <= 1 ) {
            firstTitle.setText(list.get(0).book_name);
            firstContent.setText(list.get(0).content);
            firstCount.setText(String.valueOf(items.get(0).count));
            imageLoader.display(firstCover, list.get(0).image_url);
            
            secondLayout.setVisibility(View.GONE);
        }

    }
    
    
    
    @Override
    public void onClick(View v) {
        // The second-slot cases read index 1, which exists only when setData received at least two
        // items.
        if (items != null && items.size() > 0) {
            switch (v.getId()) {
            // Cover taps open BookDetailActivity with the item's bookInfo under the key bookInfo;
            // all four cases start activities for result with request code 32021 and the same
            // slide-left transition.
            case R.id.topic_book_cover_iv:
                Intent intent = new Intent();
                intent.putExtra("bookInfo", items.get(0).bookInfo);
                intent.setClass(activity, BookDetailActivity.class);
                activity.startActivityForResult(intent, 32021);
                activity.overridePendingTransition(R.anim.slide_left_in,
                        R.anim.slide_left_out);
                break;
            // Layout taps open TopicDetailActivity with the whole TopicDetail under topic and
            // FragmentTopicDiscuss.EDITOR under FragmentTopicDiscuss.TYPE.
            case R.id.topic_book_layout:
                Intent editorIntent = new Intent();
                editorIntent.putExtra("topic", items.get(0));
                editorIntent.putExtra(FragmentTopicDiscuss.TYPE, FragmentTopicDiscuss.EDITOR);
                editorIntent.setClass(activity, TopicDetailActivity.class);
                activity.startActivityForResult(editorIntent, 32021);
                activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                break;
            case R.id.topic_book_layout2:
                Intent editorIntent2 = new Intent();
                editorIntent2.putExtra("topic", items.get(1));
                editorIntent2.putExtra(FragmentTopicDiscuss.TYPE, FragmentTopicDiscuss.EDITOR);
                editorIntent2.setClass(activity, TopicDetailActivity.class);
                activity.startActivityForResult(editorIntent2, 32021);
                activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                break;
            case R.id.topic_book_cover_iv2:
                Intent intent2 = new Intent();
                intent2.putExtra("bookInfo", items.get(1).bookInfo);
                intent2.setClass(activity, BookDetailActivity.class);
                activity.startActivityForResult(intent2, 32021);
                activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                break;
            default:
                break;
            }
        }
    }
}
