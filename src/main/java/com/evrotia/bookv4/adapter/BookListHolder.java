/*
 * Shows up to five books as text rows with a bracketed type label, a title and an author, and
 * opens a detail screen when a row is tapped. The list is passed to the constructor, and bindViews
 * at once looks up the views, fills their text through bindTexts and registers click listeners.
 * Because of this, the list must be stored before bindViews runs. A row gets this object as its
 * listener only when its book exists. onClick converts the view id back to an index and launches
 * the detail activity with that book.
 */
package com.evrotia.bookv4.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.ui.BookDetailActivity;

import java.util.List;

public class BookListHolder implements OnClickListener {
    private View root;
    private Activity activity;
    private List<BookInfo> books;
    private View item1;
    private TextView title1;
    private TextView title2;
    private TextView author1;
    private TextView author2;
    private TextView typeLabel1;
    private TextView typeLabel2;
    private View item2;
    private View item3;
    private View item4;
    private View item5;
    private TextView title3;
    private TextView title4;
    private TextView title5;
    private TextView author3;
    private TextView author4;
    private TextView author5;
    private TextView typeLabel3;
    private TextView typeLabel4;
    private TextView typeLabel5;

    public BookListHolder(Activity activity, View root, List<BookInfo> books) {
        this.activity = activity;
        this.root = root;
        // Assigned before bindViews, because bindViews reads the list through bindTexts and
        // getClickListener; a null list would throw from size() there.
        this.books = books;

        bindViews();
    }

    /**
     * Returns an empty string both past the end of the list and for a null entry, so the author
     * view is blanked rather than left with old text.
     */
    private String getAuthor(int i) {
        if (this.books.size() > i && this.books.get(i) != null) {

            return this.books.get(i).Author;
        } else {
            return "";
        }
    }

    private void bindViews() {
        item1 = root.findViewById(2131100555);
        item2 = root.findViewById(2131100560);
        item3 = root.findViewById(2131100565);
        item4 = root.findViewById(2131100570);
        item5 = root.findViewById(2131100575);
        
        // 书名
        title1 = (TextView)root.findViewById(2131100558);
        title2 = (TextView)root.findViewById(2131100563);
        title3 = (TextView)root.findViewById(2131100568);
        title4 = (TextView)root.findViewById(2131100573);
        title5 = (TextView)root.findViewById(2131100578);

        // 类型
        typeLabel1 = (TextView)root.findViewById(2131100557);
        typeLabel2 = (TextView)root.findViewById(2131100562);
        typeLabel3 = (TextView)root.findViewById(2131100567);
        typeLabel4 = (TextView)root.findViewById(2131100572);
        typeLabel5 = (TextView)root.findViewById(2131100577);
        
        // 作者
        author1 = (TextView)root.findViewById(2131100559);
        author2 = (TextView)root.findViewById(2131100564);
        author3 = (TextView)root.findViewById(2131100569);
        author4 = (TextView)root.findViewById(2131100574);
        author5 = (TextView)root.findViewById(2131100579);

        bindTexts();

        // Example: with a list of three books, items 4 and 5 receive null and ignore taps, while
        // items 1 to 3 route to onClick.
        item1.setOnClickListener(this.getClickListener(0));
        item2.setOnClickListener(this.getClickListener(1));
        item3.setOnClickListener(this.getClickListener(2));
        item4.setOnClickListener(this.getClickListener(3));
        item5.setOnClickListener(this.getClickListener(4));
    }

    private String getBookName(int i) {
        if (this.books.size() > i && this.books.get(i) != null) {

            return this.books.get(i).BookName;
        } else {
            return "";
        }
    }

    private void bindTexts() {

        typeLabel1.setText(this.getFtypeLabel(0));
        typeLabel2.setText(this.getFtypeLabel(1));
        typeLabel3.setText(this.getFtypeLabel(2));
        typeLabel4.setText(this.getFtypeLabel(3));
        typeLabel5.setText(this.getFtypeLabel(4));
        

        title1.setText(this.getBookName(0));
        title2.setText(this.getBookName(1));
        title3.setText(this.getBookName(2));
        title4.setText(this.getBookName(3));
        title5.setText(this.getBookName(4));
        

        author1.setText(this.getAuthor(0));
        author2.setText(this.getAuthor(1));
        author3.setText(this.getAuthor(2));
        author4.setText(this.getAuthor(3));
        author5.setText(this.getAuthor(4));
        
    }

    /**
     * Wraps the type name in square brackets, so a name N shows as [N]; a missing entry gives an
     * empty string rather than empty brackets.
     */
    private String getFtypeLabel(int i) {
        if (this.books.size() > i && this.books.get(i) != null) {
            return "[" + this.books.get(i).FtypeName + "]";
        } else {
            return "";
        }
    }


    /**
     * Returns this for an existing entry and null otherwise, so only rows that hold a book respond
     * to taps.
     */
    private OnClickListener getClickListener(int i) {
        if (this.books.size() > i && this.books.get(i) != null) {

            return this;
        } else {
            return null;
        }
    }

    @Override
    public void onClick(View view) {
        // item1's id is not listed, so it reaches index 0 through this default.
        int i = 0;
        switch (view.getId()) {
            case 2131100560:
                i = 1;
                break;
            case 2131100565:
                i = 2;
                break;
            case 2131100570:
                i = 3;
                break;
            case 2131100575:
                i = 4;
                break;
            
        }

        // Size and null are checked again at tap time, because the stored list is the caller's own
        // object and is read now, not copied at binding.
        if (books != null && books.size() > i && books.get(i) != null) {
            Intent intent = new Intent();
            intent.putExtra("bookInfo", books.get(i));
            intent.setClass(activity, BookDetailActivity.class);
            // Sends the book as the "bookInfo" extra with request code 32021, which comes back to
            // the activity's result callback.
            activity.startActivityForResult(intent, 32021);
            activity.overridePendingTransition(2130968590, 2130968577);
        }
    }
}
