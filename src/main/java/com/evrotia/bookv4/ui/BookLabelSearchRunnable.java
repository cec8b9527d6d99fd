/*
 * Builds a SearchListTask from the activity's handler, page index, page size, keyword, the fixed
 * "0" and the type counter, keeps it as bookLoader and starts searchBooks. The type sent is the
 * counter that BookLabelSearchHandler raises for each book with dependType 1.
 */
package com.evrotia.bookv4.ui;

import com.evrotia.bookv4.task.SearchListTask;

class BookLabelSearchRunnable
    implements Runnable
{
    final BookLabelSearchActivity activity;

    BookLabelSearchRunnable(BookLabelSearchActivity booklabelsearchactivity)
    {
        activity = booklabelsearchactivity;
    }

    @Override
    public void run()
    {
        activity.bookLoader = new SearchListTask(activity.handler, activity.pageIndex, activity.pageSize, activity.keyword, "0", activity.type);
        activity.bookLoader.searchBooks();
    }
}
