/*
 * On code 1001 with a UserAccount, clears cacheRefresh and stores the account as the application's
 * readerData. It then sets hasSuccess from isBindMobile and refreshes the user-center UI.
 */
package com.evrotia.bookv4.widget;

import android.os.Handler;
import android.os.Message;

import com.evrotia.bookv4.model.UserAccount;

class UserCenterHandler implements Handler.Callback{

	final FragmentUserCenter fragment;
	
	UserCenterHandler(FragmentUserCenter fragment){
		this.fragment = fragment;
	}
	
	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what)
        {
            case 1001:
                // A null payload leaves readerData and cacheRefresh unchanged.
                if (msg.obj != null)
                {
                    fragment.cacheRefresh = "";
                    fragment.readerApplication.readerData = (UserAccount) msg.obj;
                    int isBindMobile = fragment.readerApplication.readerData.isBindMobile;
                    // Only 1 and 0 change hasSuccess; any other isBindMobile value keeps the
                    // previous flag.
                    if (isBindMobile == 1)
                    {
                    	fragment.hasSuccess = true;
                    }
                    else if (isBindMobile == 0)
                    {
                    	fragment.hasSuccess = false;
                    }
                    fragment.refreshUI();
                }
                break;
        }

		return false;
	}

}
