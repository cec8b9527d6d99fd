/*
 * Shows two books with a cover, title and detail text, taken from positions 3 and 4 of the list it
 * is given, and opens a detail screen on tap. The constructor records the screen width, configures
 * the image loader and runs bindViews. bindViews finds the views, sizes both covers and makes this
 * object the listener for both items. bindData stores the list and fills text and covers. onClick
 * maps the second item's id to index 4 and any other id to index 3.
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

public class BookPairHolder implements OnClickListener {
    private ImageLoader imageLoader;
    private View root;
    private Activity activity;
    private List<BookInfo> books;
    private View item1;
    private TextView title1;
    private TextView title2;
    private ImageView cover1;
    private ImageView cover2;
    private TextView detail1;
    private TextView detail2;
    private View item2;

    public BookPairHolder(Activity activity, View root) {
        // Set before bindViews, which computes the cover size from it.
        this.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        this.activity = activity;
        this.root = root;

        this.imageLoader = ImageLoader.getInstance(activity); // 获取图片加载对象
        this.imageLoader.setLoadingImage(2130837695);
        this.imageLoader.setErrorImage(2130837697);
        bindViews();
    }

    /**
     * Also checks for a null BookName and returns an empty string, so setText never receives null
     * from this method.
     */
    private String getBookName(int i) {
        if (this.books.size() > i && this.books.get(i) != null) {
            if (this.books.get(i).BookName != null) {

                return this.books.get(i).BookName;
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    private void bindViews() {
        item1 = root.findViewById(2131100491);
        item2 = root.findViewById(2131100495);
        // 封面
        cover1 = (ImageView) root.findViewById(2131100492);
        cover2 = (ImageView) root.findViewById(2131100496);
        // 书名
        title1 = (TextView) root.findViewById(2131100493);
        title2 = (TextView) root.findViewById(2131100497);
        // 摘要
        detail1 = (TextView) root.findViewById(2131100494);
        detail2 = (TextView) root.findViewById(2131100498);

        // 封面宽为屏宽的四分之一，高宽比4:3
        int width = screenWidth / 4;
        // Example: a 720-pixel screen gives width 180 and height 180/3*4 = 240.
        int height = width / 3 * 4;
        RelativeLayout.LayoutParams lp = new LayoutParams(width, height);
        cover1.setLayoutParams(lp);
        cover2.setLayoutParams(lp);

        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
    }

    int screenWidth;

    private String getDetail(int i) {
        if (this.books.size() > i && this.books.get(i) != null) {

            return this.books.get(i).Detail;
        } else {
            return "";
        }
    }

    /**
     * Keeps the bounds check in one place, so each cover is given either the book's Webface URL or
     * an empty string.
     */
    private void showCover(ImageView cover, int i) {
        if (this.books.size() > i && this.books.get(i) != null) {
            imageLoader.display(cover, this.books.get(i).Webface);
        } else {
            imageLoader.display(cover, "");
        }
    }

    public void bindData(List<BookInfo> books) {
        this.books = books;

        try {

            // Only positions 3 and 4 are read, so a list needs at least five entries to fill both
            // halves; with four entries the second half is blank.
            title1.setText(getBookName(3));
            title2.setText(getBookName(4));

            detail1.setText(getDetail(3));
            detail2.setText(getDetail(4));

            // A missing or null entry clears its cover instead of keeping the previous image.
            showCover(this.cover1, 3);// 显示图片
            showCover(this.cover2, 4);// 显示图片
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Defaulting to 3 means item1, or any unmatched id, opens the fourth book in the list.
        int i = 3;
        switch (view.getId()) {
            case 2131100495:
                i = 4;
                break;
        }

        // Guards against a list of five or fewer entries reaching the index, a null entry, or a
        // tap before bindData.
        if (books != null && books.size() > i && books.get(i) != null) {
            Intent intent = new Intent();
            intent.putExtra("bookInfo", books.get(i));
            intent.setClass(activity, BookDetailActivity.class);
            activity.startActivityForResult(intent, 32021);
            activity.overridePendingTransition(2130968590, 2130968577);
        }
    }
}
