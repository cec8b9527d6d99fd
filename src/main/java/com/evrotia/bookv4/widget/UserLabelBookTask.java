/*
 * Creates a BoutiqueLabelLoader with the fragment's refresh flag and keeps it in
 * userLabelBookUtil. It then loads styleId with pageSize and pageNow passed as decimal strings;
 * for example, 20 and 3 become "20" and "3".
 */
package com.evrotia.bookv4.widget;

import com.evrotia.bookv4.task.BoutiqueLabelLoader;

class UserLabelBookTask implements Runnable{

	final FragmentGuess fragment;
	final String styleId;
	final int pageSize;
	final int pageNow;
	
	UserLabelBookTask(FragmentGuess fragment,String styleId,int pageSize,int pageNow){
		this.fragment = fragment;
		this.styleId = styleId;
		this.pageSize = pageSize;
		this.pageNow = pageNow;
	}
	
	@Override
	public void run() {
		fragment.userLabelBookUtil = new BoutiqueLabelLoader(fragment.activity,
                fragment.handler, fragment.refresh);
        fragment.userLabelBookUtil.load(styleId, pageSize + "", pageNow + "");
	}

}
