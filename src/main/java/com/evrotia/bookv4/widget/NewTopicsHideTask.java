/*
 * Shows the fragment's content, then removes any still-pending posts of this same instance from
 * the fragment's handler.
 */
package com.evrotia.bookv4.widget;

class NewTopicsHideTask implements Runnable{

	final NewTopicsHandler topicsHandler;
	
	NewTopicsHideTask(NewTopicsHandler topicsHandler){
		this.topicsHandler = topicsHandler;
	}
	
	@Override
	public void run() {
		topicsHandler.fragment.setContentShown(true);
		topicsHandler.fragment.handler.removeCallbacks(this);
	}

}
