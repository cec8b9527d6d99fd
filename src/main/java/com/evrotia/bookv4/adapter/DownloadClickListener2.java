/*
 * Handles a chapter row's button: each click starts a new thread running DownloadRunnable, which
 * reads this listener's adapter and position.
 */
package com.evrotia.bookv4.adapter;

import android.view.View;

class DownloadClickListener2 implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        new Thread(new DownloadRunnable(this)).start();
    }
    final ChapterListAdapter adapter;
    final int position;
    DownloadClickListener2(ChapterListAdapter adapter, int position)
    {
        super();
        this.adapter = adapter;
        this.position = position;
    }
}
