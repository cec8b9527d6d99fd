/*
 * Binds up to six books from a list onto a fixed grid and opens a detail screen when one is
 * tapped. The constructor reads the screen width, configures the image loader and calls bindViews.
 * bindViews looks up every child view, sizes the two covers and makes this object the click
 * listener on all six items. bindData then stores the list and fills titles, summaries, the two
 * covers and four hit labels, each getter yielding an empty string for a missing or null entry.
 * onClick maps the tapped view id back to a list index and launches the detail activity if that
 * index holds a book.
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

public class BookGridHolder implements OnClickListener {
    private ImageLoader imageLoader;
    private View root;
    private Activity activity;
    private List<BookInfo> books;

    private View item1;
    private View item2;
    private View item3;
    private View item4;
    private View item5;
    private View item6;
    private TextView title1;
    private TextView title2;
    private TextView title3;
    private TextView title4;
    private TextView title5;
    private TextView title6;
    private TextView summary1;
    private TextView summary2;
    private TextView summary3;
    private TextView summary4;
    private TextView summary5;
    private TextView summary6;
    private TextView hitLabel3;
    private TextView hitLabel4;
    private TextView hitLabel5;
    private TextView hitLabel6;
    private ImageView cover1;
    private ImageView cover2;

    public BookGridHolder(Activity activity, View root) {
        // Must be set before bindViews runs, because bindViews derives the cover size from it; the
        // covers would otherwise be sized 0 by 0.
        this.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        this.activity = activity;
        this.root = root;

        this.imageLoader = ImageLoader.getInstance(activity); // 获取图片加载对象
        // The loading and error images are set on the instance returned by getInstance, so they
        // apply to the display calls made through it in bindData.
        this.imageLoader.setLoadingImage(2130837695);
        this.imageLoader.setErrorImage(2130837697);
        bindViews();
    }

    /**
     * Checks the index against the list size and for a null entry before reading, so a short list
     * yields an empty string; bindData only asks for indexes 2 through 5.
     */
    private String getWapAllHit(int i) {
        if (this.books.size() > i && this.books.get(i) != null) {
            return this.books.get(i).Wapallhit;
        } else {
            return "";
        }
    }

    private void bindViews() {
        hitLabel3 = (TextView)root.findViewById(2131100533);
        hitLabel4 = (TextView)root.findViewById(2131100538);
        hitLabel5 = (TextView)root.findViewById(2131100543);
        hitLabel6 = (TextView)root.findViewById(2131100548);

        // item1's id appears in no onClick case, so a tap on it falls through to the default index
        // 0.
        item1 = root.findViewById(2131100522);
        item3 = root.findViewById(2131100530);
        item4 = root.findViewById(2131100535);
        item5 = root.findViewById(2131100540);
        item6 = root.findViewById(2131100545);

        item2 = root.findViewById(2131100526);
        // 封面
        cover1 = (ImageView)root.findViewById(2131100523);
        cover2 = (ImageView)root.findViewById(2131100527);
        // 书名
        title2 = (TextView)root.findViewById(2131100528);
        title1 = (TextView)root.findViewById(2131100524);
        title3 = (TextView)root.findViewById(2131100532);
        title4 = (TextView)root.findViewById(2131100537);
        title5 = (TextView)root.findViewById(2131100542);
        title6 = (TextView)root.findViewById(2131100547);
        // 摘要
        summary2 = (TextView)root.findViewById(2131100529);
        summary1 = (TextView)root.findViewById(2131100525);
        summary3 = (TextView)root.findViewById(2131100534);
        summary4 = (TextView)root.findViewById(2131100539);
        summary5 = (TextView)root.findViewById(2131100544);
        summary6 = (TextView)root.findViewById(2131100549);
        // 封面宽为屏宽的四分之一，高宽比4:3
        int width = screenWidth / 4;
        // Worked example: a 1080-pixel screen gives width 270 and height 270/3*4 = 360; division
        // runs first, so a 1000-pixel screen gives width 250 and height 83*4 = 332.
        int height = width / 3 * 4;
        // The same LayoutParams instance goes to both covers, so changing it later would resize
        // both.
        RelativeLayout.LayoutParams lp = new LayoutParams(width, height);
        cover1.setLayoutParams(lp);
        cover2.setLayoutParams(lp);

        item2.setOnClickListener(this);
        item1.setOnClickListener(this);

        item3.setOnClickListener(this);
        item4.setOnClickListener(this);
        item5.setOnClickListener(this);
        item6.setOnClickListener(this);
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
     * Indexes 0 and 1, the two books shown with covers, use the Detail field; indexes 2 onward use
     * the recommend field instead.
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

    public void bindData(List<BookInfo> books) {
        // The list reference is kept for onClick, which reads the tapped book from it at tap time.
        this.books = books;

        // An exception here, such as a null list failing at size(), is printed and stops the
        // remaining steps, so later views keep their previous content.
        try {

            title1.setText(getBookName(0));
            title2.setText(getBookName(1));
            title3.setText(getBookName(2));
            title4.setText(getBookName(3));
            title5.setText(getBookName(4));
            title6.setText(getBookName(5));

            summary1.setText(getSummary(0));
            summary2.setText(getSummary(1));
            summary3.setText(getSummary(2));
            summary4.setText(getSummary(3));
            summary5.setText(getSummary(4));
            summary6.setText(getSummary(5));

            // A missing first or second book still calls display, with an empty URL.
            imageLoader.display(this.cover1, this.books.size() > 0 && this.books.get(0) != null ? this.books.get(0).Webface : "");// 显示图片
            imageLoader.display(this.cover2, this.books.size() > 1 && this.books.get(1) != null ? this.books.get(1).Webface : "");// 显示图片

            // Each label is the book's hit value followed by the same string resource; for a
            // missing book the label shows only the resource text.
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
        int i = 0;
        switch (view.getId()) {
            case 2131100526:
                i = 1;
                break;
            case 2131100530:
                i = 2;
                break;
            case 2131100535:
                i = 3;
                break;
            case 2131100540:
                i = 4;
                break;
            case 2131100545:
                i = 5;
                break;
        }

        // Guards against a list shorter than the index, a null entry, or a tap before bindData has
        // supplied any list.
        if (books != null && books.size() > i && books.get(i) != null) {
            Intent intent = new Intent();
            intent.putExtra("bookInfo", books.get(i));
            intent.setClass(activity, BookDetailActivity.class);
            // The tapped book travels as the "bookInfo" extra, and 32021 is the request code
            // handed back to this activity's result callback.
            activity.startActivityForResult(intent, 32021);
            activity.overridePendingTransition(2130968590, 2130968577);
        }
    }
}
