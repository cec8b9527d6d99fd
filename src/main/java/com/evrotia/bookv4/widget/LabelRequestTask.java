/*
 * Calls requestLabel on the fragment from whatever thread or handler runs this task.
 */
package com.evrotia.bookv4.widget;

class LabelRequestTask implements Runnable{

	final FragmentLabelBoyOrGirl fragment;
	
	LabelRequestTask(FragmentLabelBoyOrGirl fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		fragment.requestLabel();
	}
	
}
