/*
 * Runnable that loads the bookmarks for bookId into FragmentBookLabel.bookLabels and posts message
 * 1001 carrying them to the fragment's handler.
 */
package com.evrotia.bookv4.widget;

/**
 * 书签加载任务
 */
class LabelLoadTask implements Runnable {
	final FragmentBookLabel labelFragment;
	
	LabelLoadTask(FragmentBookLabel label) {
		labelFragment = label;
	}
	
	@Override
	public void run() {
		labelFragment.bookLabels = labelFragment.bookLabelUtil.getLabels(labelFragment.bookId);
		// Nothing is posted for a null or empty result, so no 1001 refresh follows.
		if (labelFragment.bookLabels != null && !labelFragment.bookLabels.isEmpty()) {
			labelFragment.handler.obtainMessage(1001, labelFragment.bookLabels)
					.sendToTarget();
		}
	}
}
