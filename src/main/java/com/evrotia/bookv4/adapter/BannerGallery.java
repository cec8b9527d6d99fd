/*
 * Drives an auto-scrolling banner of books. setBooks stores the list, attaches an adapter and item
 * listeners to the gallery, builds one indicator dot per book and starts a daemon timer. Each tick
 * passes through BannerAutoScrollTask and BannerAdvanceRunnable to move the selection one step.
 * The selection listener then records the raw position in currentPosition and lights the matching
 * dot, and the click listener opens a book only when the tapped position equals currentPosition.
 * The arrow buttons move the gallery by sending it arrow key presses, and a lifecycle callback
 * cancels the timer when the owning activity is destroyed.
 */
package com.evrotia.bookv4.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.ui.BookDetailActivity;
import com.evrotia.bookv4.ui.WebActivity;
import com.evrotia.bookv4.widget.ReaderGallery;
import com.evrotia.bookv4.widget.ScrollerViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class BannerGallery implements View.OnClickListener {
    /**
     * Raw gallery position of the selected item, not a list index; the click listener compares
     * taps against it and the selection listener overwrites it whenever the selection changes.
     */
    int currentPosition = 1;
    Activity activity;
    private BookGridAdapter2 adapter;
    ReaderGallery gallery;
    private LinearLayout prevButton;
    private LinearLayout nextButton;
    private LinearLayout indicatorLayout;
    private ArrayList<ImageView> indicatorDots;
    private Timer autoScrollTimer;
    private View rootView;
    List<BookInfo> books;
    private int screenWidth;
    /**
     * Messages sent to this handler are processed by BannerMessageCallback on the looper of the
     * thread that builds this object.
     */
    private Handler messageHandler = new Handler(new BannerMessageCallback(this));

    public BannerGallery(Activity context, View root) {
        this.activity = context;
        this.rootView = root;
        // Read before initViews, which sizes both arrow buttons from it.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        initViews();
        // Registered on the whole application, so it hears about every activity; it acts only when
        // the activity this banner was built for is destroyed, then cancels the timer and
        // unregisters itself so the callback does not stay attached.
        context.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityResumed(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            @Override public void onActivityDestroyed(Activity a) {
                if (a != activity) {
                    return;
                }
                if (autoScrollTimer != null) {
                    autoScrollTimer.cancel();
                    autoScrollTimer = null;
                }
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        });
    }

    private void initViews() {
    	prevButton = (LinearLayout)rootView.findViewById(R.id.previous_button);
    	nextButton = (LinearLayout)rootView.findViewById(R.id.next_button);
    	gallery = (ReaderGallery)rootView.findViewById(R.id.book_list_gallery2);
    	indicatorLayout = (LinearLayout)rootView.findViewById(R.id.banner_indicator_container2);
        // Each arrow button is one sixth of the screen wide, and one third of the width left after
        // two side margins tall; e.g. a 1080 px screen with a 30 px margin gives 180 by (1080 -
        // 60) / 3 = 340 px. getDimension's float is cast to int before doubling.
        RelativeLayout.LayoutParams lparams =  new RelativeLayout.LayoutParams( screenWidth / 6, (screenWidth - (int)activity.getResources().getDimension(R.dimen.banner_side_margin) * 2) / 3);
    	prevButton.setLayoutParams(lparams);
        RelativeLayout.LayoutParams lparams2 =  new RelativeLayout.LayoutParams( screenWidth / 6, (screenWidth - (int)activity.getResources().getDimension(R.dimen.banner_side_margin) * 2) / 3);
        // The next button differs from the previous one only by being pinned to the parent's right
        // edge.
        lparams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        nextButton.setLayoutParams(lparams2);
    	prevButton.setOnClickListener(this);
    	nextButton.setOnClickListener(this);
    	gallery.setViewPager(new ScrollerViewPager(activity));
    }
    
    // 更新指示器
    void updateIndicator(int position) {
        // Turns every dot off and then the one at position on, so exactly one dot is lit; position
        // must be a list index below the dot count, not a raw gallery position.
        for (int i = 0; i < indicatorDots.size(); i++) {
            indicatorDots.get(i).setImageResource(R.drawable.indicator_dot_off);
        }
        indicatorDots.get(position).setImageResource(R.drawable.indicator_dot_current);
    }

	private void setupGallery() {
	    adapter = new BookGridAdapter2(activity, books);
        gallery.setAdapter(adapter);
        gallery.setOnTouchListener(null);
        // Starts the selection at raw position 200; the listeners reduce raw positions with
        // position % books.size(), so with 3 books this selects book 2.
        gallery.setSelection(200);
        
        // 设置
        gallery.setOnItemSelectedListener(new BannerItemSelectedListener(this));
        gallery.setOnItemClickListener(new BannerItemClickListener(this));
	}

    /**
     * Order matters: indicatorDots is only created inside startAutoScroll, so the
     * updateIndicator(0) call has to come after it.
     */
    public void setBooks(List<BookInfo> banners) {
        this.books = banners;
        setupGallery();
        startAutoScroll(this.books);
        updateIndicator(0);
    }

    /**
     * Rebuilds the indicator row and restarts the timer; the books passed in are what
     * BannerAutoScrollTask holds.
     */
    void startAutoScroll(final List<BookInfo> books) {
        indicatorDots = new ArrayList<ImageView>();
        // Old dots are removed first, so calling setBooks again leaves exactly one dot per book of
        // the new list.
        indicatorLayout.removeAllViews();
        for (int i = 0; i < books.size(); i++) {
            ImageView dot = new ImageView(activity);
            dot.setBackgroundResource(R.drawable.indicator_dot_off);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
            // Margins are in raw pixels, not density-scaled units.
            params.leftMargin = 10;
            params.rightMargin = 10;
            
            indicatorLayout.addView(dot, params);
            indicatorDots.add(dot);
        }

         
        // Cancelling the earlier timer before replacing it keeps a repeated setBooks from leaving
        // two timers advancing the gallery.
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
        }
        // A daemon timer, so its thread does not keep the process alive; the first tick comes
        // after 5000 ms and then every 5000 ms.
        autoScrollTimer = new java.util.Timer(true);
        autoScrollTimer.schedule(new BannerAutoScrollTask(this, books),
                        5000L, 5000L);
    }

	@Override
	public void onClick(View v) {
		// currentPosition is adjusted here before the key press is forwarded; the gallery's
		// KEYCODE_DPAD_LEFT and KEYCODE_DPAD_RIGHT handling does the actual move.
		if(v.getId() == R.id.previous_button){
	        currentPosition--;
			gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		}else if(v.getId() == R.id.next_button){
	        currentPosition++;
			gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
	}

    /**
     * Routes by typeSort: "0" opens the book detail screen, "1" opens the web page, and any other
     * value opens nothing.
     */
    void openBook(BookInfo bookData) {
        if (bookData.typeSort.equals("0")) {// 书籍
            Intent intent = new Intent();
            intent.putExtra("bookInfo", bookData);
            intent.setClass(activity, BookDetailActivity.class);
            // Started for a result with request code 32021, the same code BookGridPanel uses for
            // the detail screen.
            activity.startActivityForResult(intent, 32021);
            activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.keep);
        } else if (bookData.typeSort.equals("1")) {// H5
            Intent intent = new Intent();
            intent.setClass(activity, WebActivity.class);
            intent.putExtra("pageid", 9);
            intent.putExtra("url", bookData.url);
            // Falls back to BookName when the banner has no title of its own.
            intent.putExtra("title", bookData.title != null ? bookData.title : bookData.BookName);
            intent.putExtra("scsid", bookData.scsid);
            intent.putExtra("bookid", bookData.BookId);
            activity.startActivity(intent);
        }
    }
}
