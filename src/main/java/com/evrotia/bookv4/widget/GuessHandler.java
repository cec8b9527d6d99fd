/*
 * Applies results sent to a FragmentGuess handler. Code 7 stores a label id and starts a
 * labelled-book request. Codes 19 and 18 take label-book results and guess recommendations, move
 * fragment.index, then refresh the matching part of the UI.
 */
package com.evrotia.bookv4.widget;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.evrotia.bookv4.model.BookRecommendations;

class GuessHandler implements Handler.Callback{

	final FragmentGuess fragment;
	
	GuessHandler(FragmentGuess fragment){
		this.fragment = fragment;
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {

	        case 7:
	            if (msg.obj != null) {
	                // A null payload becomes the empty string, so requestUserLabelBook never gets
	                // a null style id.
	                fragment.style_id = (String) msg.obj;
	            } else {
	                fragment.style_id = "";
	            }
	            fragment.requestUserLabelBook(fragment.style_id, fragment.PAGE_SIZE, fragment.pageNow);
	            break;
	        case 19:
	            // When back is set, the counter restarts at 2 and the old label books are dropped,
	            // so refreshLabelUICommon starts from an empty list. The flag is cleared, so this
	            // happens once per back.
	            if (fragment.back) {
	                fragment.index = 2;
	                fragment.back = false;
	                if (fragment.labelBookList != null) {
	                    fragment.labelBookList.clear();
	                }
	            } else {
	                fragment.index++;
	            }

	            fragment.refreshLabelUICommon(msg);

	            break;
	        case 18:
	            if (msg.obj != null) {
	                fragment.guessInfo = (BookRecommendations) msg.obj;
	            } else {
	                fragment.guessInfo = null;
	            }
	            fragment.index++;
	            fragment.refreshGuessUI();
	            break;

	    }
		// Returning false lets the Handler's own handleMessage run after this callback as well.
		return false;
	}
	
}
