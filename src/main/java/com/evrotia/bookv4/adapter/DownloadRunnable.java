package com.evrotia.bookv4.adapter;

import android.os.Message;

import com.evrotia.bookv4.task.LabelTask;

class DownloadRunnable implements Runnable {

    @Override
    public void run() {
        // Runs off the UI thread, so the result goes to the handler. A message is sent only when
        // removeLabel returns true.
        LabelTask labelTask = new LabelTask();
        if(labelTask.removeLabel(clickListener.adapter.chapters.get(clickListener.position).book_id, clickListener.adapter.chapters.get(clickListener.position).buf_begin)) {
            // report the handled position back to the list's handler
            Message msg = new Message();
            msg.what = 10102;
            msg.arg1 = clickListener.position;
            clickListener.adapter.handler.sendMessage(msg);
        }
    }
    final DownloadClickListener2 clickListener;
    DownloadRunnable(DownloadClickListener2 clickListener)
    {
        super();
        this.clickListener = clickListener;
    }
}
