/*
 * Stores the chosen position as claimedGift and requests the gift for that ActivityInfo's id. The
 * id must be a decimal integer string, or parseInt throws before the dialog is dismissed.
 */
package com.evrotia.bookv4.widget;

import com.evrotia.bookv4.model.ActivityInfo;

class UserCenterGiftClickListener implements DialogClickListener{

	final FragmentUserCenter fragment;
	
	UserCenterGiftClickListener(FragmentUserCenter fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onDialogClick(int position) {
		fragment.claimedGift = position;
		fragment.obtainActvityGift(Integer.parseInt(((ActivityInfo) fragment.activityGiftList.get(position)).id));
        fragment.giftListDialog.dismiss();
	}

}
