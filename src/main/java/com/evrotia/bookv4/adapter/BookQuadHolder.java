/*
 * Shows four books in a grid with a cover, title and detail text, and opens a detail screen on
 * tap. The constructor captures the screen width, configures the image loader and calls bindViews,
 * which only finds views and sizes the four covers. Click listeners are attached on every bindData
 * call, so an item responds only if the current list has a book at its index. onClick converts the
 * view id back to that index and launches the detail activity.
 */
package com.evrotia.bookv4.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.ui.BookDetailActivity;

import java.util.List;

public class BookQuadHolder implements OnClickListener {
    private ImageLoader imageLoader;
    private View root;
    private Activity activity;
    private List<BookInfo> books;
    private RelativeLayout item1;
    private RelativeLayout item2;
    private RelativeLayout item3;
    private RelativeLayout item4;
    private ImageView cover1;
    private ImageView cover2;
    private ImageView cover3;
    private ImageView cover4;
    private TextView title1;
    private TextView detail1;
    private TextView title2;
    private TextView detail2;
    private TextView title3;
    private TextView detail3;
    private TextView title4;
    private TextView detail4;

    public BookQuadHolder(Activity activity, View root) {
        // Must be set before bindViews, which derives the cover dimensions from it.
        this.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        this.activity = activity;
        this.root = root;

        this.imageLoader = ImageLoader.getInstance(activity); // 获取图片加载对象
        this.imageLoader.setLoadingImage(2130837695);
        this.imageLoader.setErrorImage(2130837697);
        bindViews();
    }

    int screenWidth;

    private String getBookName(int i) {
        if (this.books.size() > i && this.books.get(i) != null) {

            return this.books.get(i).BookName;
        } else {
            return "";
        }
    }

    private String getDetail(int i) {
        if (this.books.size() > i && this.books.get(i) != null) {

            return this.books.get(i).Detail;
        } else {
            return "";
        }
    }

    /**
     * Returns this for an existing book and null otherwise; since bindData calls it each time,
     * rebinding with a shorter list replaces listeners set for a longer one.
     */
    private OnClickListener getClickListener(int i) {
        if (this.books.size() > i && this.books.get(i) != null) {

            return this;
        } else {
            return null;
        }
    }

    /**
     * Missing entries yield an empty URL, so display is still called and the cover is not left
     * untouched.
     */
    private String getCoverUrl(int i) {
        if (this.books.size() > i && this.books.get(i) != null) {

            return this.books.get(i).Webface;
        } else {
            return "";
        }
    }

    private void bindViews() {
        // The items are cast to RelativeLayout, so the views at these ids must be RelativeLayouts
        // or this line throws ClassCastException.
        item1 = (RelativeLayout)root.findViewById(2131100586);
        item2 = (RelativeLayout)root.findViewById(2131100590);
        item3 = (RelativeLayout)root.findViewById(2131100594);
        item4 = (RelativeLayout)root.findViewById(2131100598);

        cover1 = (ImageView)root.findViewById(2131100587);
        cover2 = (ImageView)root.findViewById(2131100591);
        cover3 = (ImageView)root.findViewById(2131100595);
        cover4 = (ImageView)root.findViewById(2131100599);
        title1 = (TextView)root.findViewById(2131100588);
        title2 = (TextView)root.findViewById(2131100592);
        title3 = (TextView)root.findViewById(2131100596);
        title4 = (TextView)root.findViewById(2131100600);
        detail1 = (TextView)root.findViewById(2131100589);
        detail2 = (TextView)root.findViewById(2131100593);
        detail3 = (TextView)root.findViewById(2131100597);
        detail4 = (TextView)root.findViewById(2131100601);
        // 封面宽为屏宽的四分之一，高宽比4:3
        int width = screenWidth / 4;
        // Example: a 1440-pixel screen gives width 360 and height 360/3*4 = 480.
        int height = width / 3 * 4;
        // One LayoutParams instance is shared by all four covers.
        RelativeLayout.LayoutParams lp = new LayoutParams(width, height);
        cover1.setLayoutParams(lp);
        cover2.setLayoutParams(lp);
        cover3.setLayoutParams(lp);
        cover4.setLayoutParams(lp);
    }

    public void bindData(List<BookInfo> books) {
        this.books = books;

        // A null list throws from size() in the first getter; the exception is printed and no view
        // is changed.
        try {
            title1.setText(getBookName(0));
            title2.setText(getBookName(1));
            title3.setText(getBookName(2));
            title4.setText(getBookName(3));
            detail1.setText(getDetail(0));
            detail2.setText(getDetail(1));
            detail3.setText(getDetail(2));
            detail4.setText(getDetail(3));

            // Listeners are set after the text, so if a text step throws, listeners from the
            // previous binding stay in place.
            item1.setOnClickListener(this.getClickListener(0));
            item2.setOnClickListener(this.getClickListener(1));
            item3.setOnClickListener(this.getClickListener(2));
            item4.setOnClickListener(this.getClickListener(3));

            imageLoader.display(this.cover1, this.getCoverUrl(0));// 显示图片
            imageLoader.display(this.cover2, this.getCoverUrl(1));// 显示图片
            imageLoader.display(this.cover3, this.getCoverUrl(2));// 显示图片
            imageLoader.display(this.cover4, this.getCoverUrl(3));// 显示图片
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        // item1's id is not listed and maps to index 0 through this default.
        int i = 0;
        switch (view.getId()) {
            case 2131100590:
                i = 1;
                break;
            case 2131100594:
                i = 2;
                break;
            case 2131100598:
                i = 3;
                break;
        }

        // Index and null are checked again at tap time against the stored list.
        if (books != null && books.size() > i && books.get(i) != null) {
            Intent intent = new Intent();
            intent.putExtra("bookInfo", books.get(i));
            intent.setClass(activity, BookDetailActivity.class);
            // Sends the tapped book as the "bookInfo" extra with request code 32021.
            activity.startActivityForResult(intent, 32021);
            activity.overridePendingTransition(2130968590, 2130968577);
        }
    }
}
