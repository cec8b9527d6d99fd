/*
 * Binds up to six books onto a layout where the first two show a cover, title and Detail text and
 * the other four show a title, recommend text and a hit label, then opens a detail screen on tap.
 * The constructor takes the screen width, configures the image loader and calls bindViews, which
 * finds the views and sizes the two covers. bindData stores the list, fills all text and both
 * covers, and attaches this object as listener only to items whose book exists. onClick maps the
 * view id back to an index and launches the detail activity.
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

public class BookSixHolder implements OnClickListener {
    private ImageLoader imageLoader;
    private View root;
    private Activity activity;
    private List<BookInfo> books;

    private View item1;
    private TextView title1;
    private TextView summary1;

    private View item2;
    private TextView title2;
    private TextView summary2;

    private View item3;
    private TextView title3;
    private TextView summary3;

    private View item4;
    private TextView title4;
    private TextView summary4;

    private View item5;
    private TextView title5;
    private TextView summary5;

    private View item6;
    private TextView title6;
    private TextView summary6;

    private ImageView cover1;
    private ImageView cover2;

    public BookSixHolder(Activity activity, View root) {
        // Assigned before bindViews, which uses it for the cover size.
        this.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        this.activity = activity;
        this.root = root;

        this.imageLoader = ImageLoader.getInstance(activity); // 获取图片加载对象
        this.imageLoader.setLoadingImage(2130837695);
        this.imageLoader.setErrorImage(2130837697);
        bindViews();
    }

    /** 命中label(lable 3/4/5/6) */
    private TextView hitLabel3;
    private TextView hitLabel4;
    private TextView hitLabel5;
    private TextView hitLabel6;

    /**
     * Returns the book's Wapallhit value, or an empty string past the end of the list or for a
     * null entry; bindData only asks for indexes 2 to 5.
     */
    private String getWapAllHit(int i) {
        if (this.books.size() > i && this.books.get(i) != null) {
            return this.books.get(i).Wapallhit;
        } else {
            return "";
        }
    }

    private void bindViews() {
        hitLabel3 = (TextView)root.findViewById(2131100663);
        hitLabel4 = (TextView)root.findViewById(2131100668);
        hitLabel5 = (TextView)root.findViewById(2131100673);
        hitLabel6 = (TextView)root.findViewById(2131100678);

        item2 = root.findViewById(2131100656);
        item1 = root.findViewById(2131100652);
        item3 = root.findViewById(2131100660);
        item4 = root.findViewById(2131100665);
        item5 = root.findViewById(2131100670);
        item6 = root.findViewById(2131100675);

        // 封面
        cover1 = (ImageView)root.findViewById(2131100653);
        cover2 = (ImageView)root.findViewById(2131100657);
        // 书名
        title2 = (TextView)root.findViewById(2131100658);
        title1 = (TextView)root.findViewById(2131100654);
        title3 = (TextView)root.findViewById(2131100662);
        title4 = (TextView)root.findViewById(2131100667);
        title5 = (TextView)root.findViewById(2131100672);
        title6 = (TextView)root.findViewById(2131100677);
        // 摘要
        summary2 = (TextView)root.findViewById(2131100659);
        summary1 = (TextView)root.findViewById(2131100655);
        summary3 = (TextView)root.findViewById(2131100664);
        summary4 = (TextView)root.findViewById(2131100669);
        summary5 = (TextView)root.findViewById(2131100674);
        summary6 = (TextView)root.findViewById(2131100679);

        // 封面宽为屏宽的四分之一，高宽比4:3
        int width = screenWidth / 4;
        // Example: a 1080-pixel screen gives 270 by 360; because division comes first, a width of
        // 250 gives height 83*4 = 332.
        int height = width / 3 * 4;
        RelativeLayout.LayoutParams lp = new LayoutParams(width, height);
        cover1.setLayoutParams(lp);
        cover2.setLayoutParams(lp);
    }

    int screenWidth;

    private String getBookName(int i) {
        if (this.books.size() > i && this.books.get(i) != null) {

            return this.books.get(i).BookName;
        } else {
            return "";
        }
    }

    /**
     * Books 0 and 1, which have covers, use Detail; books 2 to 5 use recommend.
     */
    private String getSummary(int i) {
        if (i == 0 || i == 1) {
            if (this.books.size() > i && this.books.get(i) != null) {

                return this.books.get(i).Detail;
            } else {
                return "";
            }
        } else {
            if (this.books.size() > i && this.books.get(i) != null) {

                return this.books.get(i).recommend;
            } else {
                return "";
            }
        }
    }

    /**
     * Returns this or null; rebinding with a shorter list takes the listener off items that no
     * longer have a book.
     */
    private OnClickListener getClickListener(int i) {
        if (this.books.size() > i && this.books.get(i) != null) {

            return this;
        } else {
            return null;
        }
    }

    private String getCoverUrl(int i) {
        if (this.books.size() > i && this.books.get(i) != null) {

            return this.books.get(i).Webface;
        } else {
            return "";
        }
    }

    public void bindData(List<BookInfo> books) {
        this.books = books;
        // A null list throws from the first getter; the exception is printed and no view is
        // updated.
        try {
            title2.setText(getBookName(1));
            title1.setText(getBookName(0));
            title3.setText(getBookName(2));
            title4.setText(getBookName(3));
            title5.setText(getBookName(4));
            title6.setText(getBookName(5));

            summary2.setText(getSummary(1));
            summary1.setText(getSummary(0));
            summary3.setText(getSummary(2));
            summary4.setText(getSummary(3));
            summary5.setText(getSummary(4));
            summary6.setText(getSummary(5));

            // Listeners come after the text, so a failure while setting text leaves the previous
            // listeners attached.
            item2.setOnClickListener(this.getClickListener(1));
            item1.setOnClickListener(this.getClickListener(0));
            item3.setOnClickListener(this.getClickListener(2));
            item4.setOnClickListener(this.getClickListener(3));
            item5.setOnClickListener(this.getClickListener(4));
            item6.setOnClickListener(this.getClickListener(5));

            imageLoader.display(this.cover1, this.getCoverUrl(0));// 显示图片
            imageLoader.display(this.cover2, this.getCoverUrl(1));// 显示图片

            // Each label is the hit value followed by the same string resource; a missing book
            // leaves only the resource text.
            hitLabel3.setText(this.getWapAllHit(2) + activity.getResources().getString(2131362065));
            hitLabel4.setText(this.getWapAllHit(3) + activity.getResources().getString(2131362065));
            hitLabel5.setText(this.getWapAllHit(4) + activity.getResources().getString(2131362065));
            hitLabel6.setText(this.getWapAllHit(5) + activity.getResources().getString(2131362065));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // item1's id is unlisted, so it maps to index 0 through this default.
        int i = 0;
        switch (view.getId()) {
            case 2131100656:
                i = 1;
                break;
            case 2131100660:
                i = 2;
                break;
            case 2131100665:
                i = 3;
                break;
            case 2131100670:
                i = 4;
                break;
            case 2131100675:
                i = 5;
                break;
        }

        // Rechecks size and null at tap time, which also covers a tap before bindData.
        if (books != null && books.size() > i && books.get(i) != null) {
            Intent intent = new Intent();
            intent.putExtra("bookInfo", books.get(i));
            intent.setClass(activity, BookDetailActivity.class);
            // Sends the book as the "bookInfo" extra with request code 32021, returned to the
            // activity's result callback.
            activity.startActivityForResult(intent, 32021);
            activity.overridePendingTransition(2130968590, 2130968577);
        }
    }
}
