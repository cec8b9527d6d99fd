package com.evrotia.bookv4.widget;

import com.evrotia.bookv4.task.LabelStore;

class GuessRequestTask implements Runnable{

	final FragmentGuess fragment;
	
	GuessRequestTask(FragmentGuess fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		// Builds a LabelStore with code 6 and an empty string; it posts the selected label ids.
		LabelStore store = new LabelStore(fragment.activity,
                fragment.handler, 6, "");

        store.execute();
	}

}
