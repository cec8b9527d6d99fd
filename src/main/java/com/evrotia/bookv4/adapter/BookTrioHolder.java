/*
 * Shows three books, each as a cover with a title, and opens a detail screen on tap. The
 * constructor records the screen width, configures the image loader and calls bindViews. bindViews
 * finds the views, registers this object on all three items and sizes the covers. bindData stores
 * the list and sets titles and covers. onClick maps the view id to index 0, 1 or 2 and launches
 * the detail activity if that book exists.
 */
package com.evrotia.bookv4.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.ui.BookDetailActivity;

import java.util.List;

public class BookTrioHolder implements OnClickListener {
    private ImageLoader imageLoader;
    private View root;
    private Activity activity;
    private LinearLayout item1;
    private LinearLayout item2;
    private LinearLayout item3;
    private ImageView cover1;
    private ImageView cover2;
    private ImageView cover3;
    private TextView title1;
    private TextView title2;
    private TextView title3;
    private List<BookInfo> books;

    public BookTrioHolder(Activity activity, View root) {
        this.activity = activity;
        this.root = root;

        // Assigned before bindViews, which uses it to size the covers.
        this.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        this.imageLoader = ImageLoader.getInstance(activity); // 获取图片加载对象
        this.imageLoader.setLoadingImage(2130837695);
        this.imageLoader.setErrorImage(2130837697);
        bindViews();
    }

    /**
     * Returns an empty string for an index past the end of the list or a null entry, so display
     * still runs for that cover.
     */
    private String getCoverUrl(int i) {
        if (this.books.size() > i && this.books.get(i) != null) {
            return this.books.get(i).Webface;
        } else {
            return "";
        }
    }

    private void bindViews() {
        cover1 = (ImageView)root.findViewById(2131100516);
        cover2 = (ImageView)root.findViewById(2131100517);
        cover3 = (ImageView)root.findViewById(2131100518);
        title1 = (TextView)root.findViewById(2131099660);
        title2 = (TextView)root.findViewById(2131099682);
        title3 = (TextView)root.findViewById(2131099683);
        item1 = (LinearLayout)root.findViewById(2131099776);
        item2 = (LinearLayout)root.findViewById(2131099780);
        item3 = (LinearLayout)root.findViewById(2131099784);

        // Listeners are registered here whatever the data holds; taps on items without a book are
        // filtered out in onClick.
        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);

        // 封面宽为屏宽的四分之一，高宽比4:3
        int width = screenWidth / 4;
        // Example: a 1080-pixel screen gives covers 270 wide and 270/3*4 = 360 high.
        int height = width / 3 * 4;
        RelativeLayout.LayoutParams lp = new LayoutParams(width, height);
        cover1.setLayoutParams(lp);
        cover2.setLayoutParams(lp);
        cover3.setLayoutParams(lp);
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
     * There is no try block here, so a null list throws from the first getBookName up to the
     * caller.
     */
    public void bindData(List<BookInfo> books) {
        this.books = books;
        title1.setText(getBookName(0));
        title2.setText(getBookName(1));
        title3.setText(getBookName(2));

        imageLoader.display(cover1, getCoverUrl(0));// 显示图片
        imageLoader.display(cover2, getCoverUrl(1));// 显示图片
        imageLoader.display(cover3, getCoverUrl(2));// 显示图片
    }

    @Override
    public void onClick(View view) {
        // item1's id is not listed and maps to index 0 through this default.
        int i = 0;
        switch (view.getId()) {
            case 2131099780:
                i = 1;
                break;
            case 2131099784:
                i = 2;
                break;
        }

        // The null check on books covers a tap that arrives before bindData has stored any list.
        if (books != null && books.size() > i && books.get(i) != null) {
            Intent intent = new Intent();
            intent.putExtra("bookInfo", books.get(i));
            intent.setClass(activity, BookDetailActivity.class);
            activity.startActivityForResult(intent, 32021);
            activity.overridePendingTransition(2130968590, 2130968577);
        }
    }

}
