/*
 * Applies results to FragmentBookRelated: 1001 sets the related books, 1002 sets the fan ranking,
 * and 1003 and 1012 update the audio list. Message 1003 first fixes the playing flags, then falls
 * through to the 1012 list replacement.
 */
package com.evrotia.bookv4.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evrotia.bookv4.model.AudioItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关书籍数据Message处理类
 */
class RelatedMessageHandler implements Handler.Callback {
	final FragmentBookRelated relatedFragment;
	
	RelatedMessageHandler(FragmentBookRelated related) {
		relatedFragment = related;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:
			if (msg.obj != null && !((List) msg.obj).isEmpty()) {
				// A new list is made each time, so older references keep the previous contents.
				relatedFragment.relatedBookList = new ArrayList<>();
				relatedFragment.relatedBookList.addAll((List) msg.obj);
			} else {
				// With no books, the tips text is hidden and relatedBookList keeps what it held
				// before; refreshUI still runs.
				relatedFragment.relatedTipsTv.setVisibility(View.GONE);
			}
			relatedFragment.refreshUI();
			break;
		case 1002:
			// Assigned as delivered, without a null check.
			relatedFragment.rankList = (List) msg.obj;
			relatedFragment.refreshFanRankUI();
			break;
		case 1003:
			relatedFragment.isListClick = true;
			// Only when myPosition equals serviceIndex: loading is cleared, every isPlay is reset,
			// then just that item is set, so exactly one item is marked playing.
			if(relatedFragment.myPosition == relatedFragment.serviceIndex){
				((AudioItem) relatedFragment.voiceLists.get(relatedFragment.myPosition)).isLoading = false;
				for(int i=0; i<relatedFragment.voiceLists.size(); i++){
					((AudioItem) relatedFragment.voiceLists.get(i)).isPlay = false;
				}
				((AudioItem) relatedFragment.voiceLists.get(relatedFragment.myPosition)).isPlay = true;
				relatedFragment.voiceAdapter.notifyDataSetChanged();
			}
			// 继续执行下一分支
		case 1012:
			// Also reached from 1003; a non-null obj replaces the contents of voiceLists in place,
			// after any flags above were set.
			if (msg.obj != null) {
				List newLists = (List) msg.obj;
				relatedFragment.voiceLists.clear();
				relatedFragment.voiceLists.addAll(newLists);
				relatedFragment.voiceAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		return false;
	}
	
}
