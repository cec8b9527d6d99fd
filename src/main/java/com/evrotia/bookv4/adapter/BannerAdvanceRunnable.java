package com.evrotia.bookv4.adapter;

/**
 * Runs on the UI thread at each timer tick and moves the banner gallery one position past its
 * current selection.
 */
class BannerAdvanceRunnable implements Runnable {
    final BannerAutoScrollTask task;

    BannerAdvanceRunnable(BannerAutoScrollTask bannerAutoScrollTask){
    	task = bannerAutoScrollTask;
    }

    @Override
    public void run() {
        // pos为当前的position，不是starPos
        int pos = task.owner.gallery.getSelectedItemPosition();
        int index = pos % task.books.size();

        // 自动滚动到下一条
        task.owner.gallery.setSelection(pos+1);
    }
}
