/*
 * Merges search results into BookLabelSearchActivity. Message 1002 clears the loading flag, adds
 * one to the activity's type counter for each book whose dependType is 1, appends the books and
 * refreshes the list. Every message, including unknown codes, hides the progress bar.
 */
package com.evrotia.bookv4.ui;

import android.os.Message;
import android.view.View;

import com.evrotia.bookv4.model.BookSummary;

import java.util.List;

class BookLabelSearchHandler
    implements android.os.Handler.Callback
{
    final BookLabelSearchActivity activity;

    BookLabelSearchHandler(BookLabelSearchActivity booklabelsearchactivity)
    {
        activity = booklabelsearchactivity;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        switch(msg.what)
        {
        default:
            break;

        case 1002: 
            activity.loading = false;
            // A null or empty result skips the merge, but the list is still refreshed.
            if(msg.obj != null && !((List)msg.obj).isEmpty())
            {
                for(BookSummary book : (List<BookSummary>)msg.obj)
                {
                    if(book.dependType == 1)
                        activity.type++;
                }
                activity.books.addAll((List)msg.obj);
            }
            activity.updateList();
            break;
        }
        activity.pb.setVisibility(View.GONE);
        return false;
    }
}
