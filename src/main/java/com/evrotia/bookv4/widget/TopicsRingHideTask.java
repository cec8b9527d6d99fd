/*
 * Shows FragmentTopicsRing's content, then removes any still-pending posts of this instance from
 * the fragment's handler.
 */
package com.evrotia.bookv4.widget;

class TopicsRingHideTask implements Runnable{

	final TopicsRingHandler ringHandler;
	
	TopicsRingHideTask(TopicsRingHandler ringHandler){
		this.ringHandler = ringHandler;
	}
	
	@Override
	public void run() {
		ringHandler.fragment.setContentShown(true);
		ringHandler.fragment.handler.removeCallbacks(this);
	}

}
