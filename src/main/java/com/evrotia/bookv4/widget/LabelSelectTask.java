/*
 * Builds a LabelStore with code 5 and the fragment's type, and keeps it in userLabelUtil. It then
 * executes the store with the listener's ftypeId and the SubType at position, and results go to
 * the fragment's handler.
 */
package com.evrotia.bookv4.widget;

import com.evrotia.bookv4.task.LabelStore;

class LabelSelectTask implements Runnable{

	final LabelItemClickListener listener;
	final int position;
	
	LabelSelectTask(LabelItemClickListener listener,int position){
		this.listener = listener;
		this.position = position;
	}
	
	@Override
	public void run() {
		listener.fragment.userLabelUtil = new LabelStore(listener.fragment.activity, listener.fragment.handler,
                5, listener.fragment.type);
        listener.fragment.userLabelUtil.execute(new Object[]{listener.ftypeId, listener.labels.get(position)});
	}
	
}
