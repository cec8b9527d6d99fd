/*
 * Fills a fixed panel of six book slots from a list and opens the tapped book's detail screen. The
 * constructor reads the screen width, sets the loader's placeholder images and looks up every
 * view, and bind then stores the list and writes each slot. Slots 0 and 1 show name, Detail text
 * and cover, while slots 2 to 5 show name, recommendation text and hit count. Slot i always reads
 * list entry i through helpers that return an empty string for a missing or null entry, so lists
 * shorter than six leave the later slots blank, and onClick maps a tapped card back to the same
 * index.
 */
package com.evrotia.bookv4.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.ui.BookDetailActivity;

import java.util.List;

public class BookGridPanel implements View.OnClickListener {
    int screenWidth;
    private Activity activity;
    private View rootView;
    private TextView nameView1; // 名称
    private TextView nameView0; // 名称
    private TextView nameView2; // 名称
    private TextView nameView3; // 名称
    private TextView nameView4; // 名称
    private TextView nameView5; // 名称
    private ImageView coverView0;
    private ImageView coverView1;
    private TextView descView1; // 简介
    private TextView descView0; // 简介
    private TextView descView2; // 简介
    private View bookCardView1;
    private View bookCardView0;
    private View bookCardView2;
	private TextView countView2; // 看过人数
	private List<BookInfo> books;
	private ImageLoader imageLoader;
	private TextView descView3; // 简介
	private TextView descView4; // 简介
	private TextView descView5; // 简介
	private TextView countView3; // 看过人数
	private View bookCardView3;
	private TextView countView4; // 看过人数
	private View bookCardView4;
	private TextView countView5; // 看过人数
	private View bookCardView5;

    public BookGridPanel(Activity context, View root) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.activity = context;
        this.rootView = root;
        imageLoader = ImageLoader.getInstance(context);
        imageLoader.setDefaultImage(R.drawable.default_book);
        imageLoader.setLoadingImage(R.drawable.list_book_default);
        initViews();
    }

    private void initViews() {
    	nameView1 = (TextView)rootView.findViewById(R.id.name_1);
    	nameView0 = (TextView)rootView.findViewById(R.id.name_0);
    	nameView2 = (TextView)rootView.findViewById(R.id.name_2);
    	nameView3 = (TextView)rootView.findViewById(R.id.name_3);
    	nameView4 = (TextView)rootView.findViewById(R.id.name_4);
    	nameView5 = (TextView)rootView.findViewById(R.id.name_5);
    	descView1 = (TextView)rootView.findViewById(R.id.desc_1);
    	descView0 = (TextView)rootView.findViewById(R.id.desc_0);
    	descView2 = (TextView)rootView.findViewById(R.id.desc_2);
    	descView3 = (TextView)rootView.findViewById(R.id.desc_3);
    	descView4 = (TextView)rootView.findViewById(R.id.desc_4);
    	descView5 = (TextView)rootView.findViewById(R.id.desc_5);
    	coverView0 = (ImageView)rootView.findViewById(R.id.cover_0);
    	coverView1 = (ImageView)rootView.findViewById(R.id.cover_1);
    	bookCardView1 = rootView.findViewById(R.id.book_card_1);
    	bookCardView0 = rootView.findViewById(R.id.book_card_0);
    	bookCardView2 = rootView.findViewById(R.id.book_card_2);
    	bookCardView3 = rootView.findViewById(R.id.book_card_3);
    	bookCardView4 = rootView.findViewById(R.id.book_card_4);
    	bookCardView5 = rootView.findViewById(R.id.book_card_5);
    	countView2 = (TextView)rootView.findViewById(R.id.count_2);
    	countView3 = (TextView)rootView.findViewById(R.id.count_3);
    	countView4 = (TextView)rootView.findViewById(R.id.count_4);
    	countView5 = (TextView)rootView.findViewById(R.id.count_5);
    	// Covers are a quarter of the screen wide at 3:4, with integer division done first; e.g.
    	// 1080 px gives 270 wide and 270 / 3 * 4 = 360 high.
    	int imageWidth = screenWidth / 4;
    	int imageHeight = imageWidth / 3 * 4;
    	// One LayoutParams instance is shared by both cover views.
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
    	coverView0.setLayoutParams(params);
    	coverView1.setLayoutParams(params);
    	// All six cards share this listener; onClick tells them apart by view id.
    	bookCardView1.setOnClickListener(this);
    	bookCardView0.setOnClickListener(this);
    	bookCardView2.setOnClickListener(this);
    	bookCardView3.setOnClickListener(this);
    	bookCardView4.setOnClickListener(this);
    	bookCardView5.setOnClickListener(this);
    }
    
    /**
     * The size and null checks keep short lists from throwing; the result is still null when the
     * book itself has a null BookName.
     */
    private String getBookName(int index){
    	String retVal = "";
        if (books.size() > index && books.get(index) != null) {
            retVal = books.get(index).BookName;
        }
    	return retVal;
    }
    /**
     * Slots 0 and 1 take the book's Detail text, every other slot its recommend text; an
     * out-of-range or null entry gives an empty string.
     */
    private String getDescription(int index){
    	String retVal = "";
    	if(index == 0 || index == 1){
    		if(books.size() > index && books.get(index) != null){
    			retVal = books.get(index).Detail;
    		}
    	}else{
    		if(books.size() > index && books.get(index) != null)
    			retVal = books.get(index).recommend;//推荐语
    	}
    	return retVal;
    }
    
    /**
     * Returns the book's Wapallhit value, or an empty string when the slot has no book.
     */
    private String getHitText(int index){
    	String retVal = "";
    	if(books.size() > index && books.get(index) != null)
    		retVal = books.get(index).Wapallhit;
    	return retVal;
    }
    
    public void bind(List<BookInfo> data) {
    	this.books = data;
        // Any exception, for example from a null list, stops the remaining updates and is only
        // printed, so views after the failing line keep their previous content.
        try{
    	nameView1.setText(getBookName(1));
    	nameView0.setText(getBookName(0));
    	nameView2.setText(getBookName(2));
    	nameView3.setText(getBookName(3));
    	nameView4.setText(getBookName(4));
    	nameView5.setText(getBookName(5));
    	descView1.setText(getDescription(1));
    	descView0.setText(getDescription(0));
    	descView2.setText(getDescription(2));
    	descView3.setText(getDescription(3));
    	descView4.setText(getDescription(4));
    	descView5.setText(getDescription(5));
        // Only slots 0 and 1 have cover views; a missing entry passes an empty string as the URL.
        imageLoader.displayImage(coverView0, books.size() > 0 && books.get(0) != null ? books.get(0).Webface : "");
        imageLoader.displayImage(coverView1, books.size() > 1 && books.get(1) != null ? books.get(1).Webface : "");
    	// Each count label is the hit value followed by a fixed suffix string, so a slot with no
    	// book shows just the suffix.
    	countView2.setText(getHitText(2) + activity.getResources().getString(R.string.book_hite_count2));
    	countView3.setText(getHitText(3) + activity.getResources().getString(R.string.book_hite_count2));
    	countView4.setText(getHitText(4) + activity.getResources().getString(R.string.book_hite_count2));
    	countView5.setText(getHitText(5) + activity.getResources().getString(R.string.book_hite_count2));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

	@Override
	public void onClick(View v) {
		// book_card_0 has no case of its own: it falls to default and keeps index 0.
		int bookIndex = 0;
		switch (v.getId()) {
			case R.id.book_card_1 :
				bookIndex = 1;
				break;
			case R.id.book_card_2 :
				bookIndex = 2;
				break;
			case R.id.book_card_3 :
				bookIndex = 3;
				break;
			case R.id.book_card_4 :
				bookIndex = 4;
				break;
			case R.id.book_card_5 :
				bookIndex = 5;
				break;
			default:
				break;
		}
		// Uses the same bounds and null checks as the getters, so tapping a slot with no book does
		// nothing.
		if(books != null && books.size() > bookIndex && books.get(bookIndex) != null){
			Intent intent = new Intent();
			intent.putExtra("bookInfo", books.get(bookIndex));
			intent.setClass(activity, BookDetailActivity.class);
			activity.startActivityForResult(intent, 32021);
            activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.keep);
		}
	}
}
