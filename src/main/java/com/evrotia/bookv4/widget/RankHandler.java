/*
 * Handles code 1001 for FragmentRank. A non-empty page of books is appended to bookList and the
 * list refreshed; an empty page hides the loading bar and steps pageNow back.
 */
package com.evrotia.bookv4.widget;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.evrotia.bookv4.R;

import java.util.List;

class RankHandler implements Handler.Callback{

	final FragmentRank fragment;
	
	RankHandler(FragmentRank fragment){
		this.fragment = fragment;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what)
        {
            case 1001:
                if (msg.obj != null && !((List) msg.obj).isEmpty())
                {
                    fragment.bookList.addAll((List) msg.obj);
                    fragment.refreshUI();
                }
                else if (msg.obj != null && ((List) msg.obj).isEmpty())
                {
                    fragment.moreLoadingPb.setVisibility(View.GONE);
                    fragment.listFootMoreTv.setText(R.string.library_books_load_more);
                    // pageNow drops by one only for an empty list; a null payload leaves it
                    // unchanged.
                    fragment.pageNow--;
                }

                Log.i("rank","开始刷新");
                // isRefreshing is cleared for every 1001 message, whatever the payload.
                fragment.isRefreshing = false;
                break;

        }
		return false;
	}

}
