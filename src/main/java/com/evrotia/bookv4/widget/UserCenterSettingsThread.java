/*
 * Waits one second, then reads the rdreadspecialeffects preference (default "0"). It fetches
 * VersionInfo for the fragment's book, version and pid values and sends it to the fragment's
 * handler as message 1.
 */
package com.evrotia.bookv4.widget;

import android.os.Message;

import com.evrotia.bookv4.model.VersionInfo;
import com.evrotia.bookv4.common.AppPrefs;

class UserCenterSettingsThread extends Thread {
	
	final FragmentUserCenter fragment;
	
	UserCenterSettingsThread(FragmentUserCenter fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run()
	{
		Message message = new Message();
		// If the sleep or the lookup throws, the message still goes out with what 0 and a null
		// obj. The handler therefore always gets a reply.
		try
		{
			Thread.sleep(1000);
			String rdReadSpecialEffects = AppPrefs.getInstance(fragment.activity).getString2("rdreadspecialeffects", "0");
			VersionInfo vi = VersionInfo.get(fragment.bookId, fragment.m_ver, fragment.pid, fragment.curVersionName,
					fragment.curVersionCode, rdReadSpecialEffects);

			message.what = 1;
			message.obj = vi;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		fragment.handler.sendMessage(message);
	}
}
