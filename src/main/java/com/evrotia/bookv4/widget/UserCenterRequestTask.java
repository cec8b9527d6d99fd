/*
 * Creates a RecommendLoader bound to the fragment's handler and calls loadRecommends with 48.
 */
package com.evrotia.bookv4.widget;

import com.evrotia.bookv4.task.RecommendLoader;

class UserCenterRequestTask implements Runnable{
	
	final FragmentUserCenter fragment;

	UserCenterRequestTask(FragmentUserCenter fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		 RecommendLoader loader = new RecommendLoader(fragment.handler);
         loader.loadRecommends(48);
	}

}
