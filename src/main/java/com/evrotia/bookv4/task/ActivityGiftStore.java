/*
 * Keeps a per-user record of activities as a JSON list in a file under the book path's user
 * folder, named by the user id plus a fixed suffix. loadGiftList reads and parses that file.
 * saveGift loads the current list, drops any entry with the new activity's id, appends the
 * activity and rewrites the whole file. Both methods share one static Gson instance.
 */
package com.evrotia.bookv4.task;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.FileUtils;
import com.evrotia.bookv4.model.ActivityInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**为每一用户存储参加过的活动列表
 */
public class ActivityGiftStore {
	private static String userDir = AppPrefs.sdcardBookPath + "/user/";
	private static String fileSuffix = "_activity_had_gift_list.dat";
	private static Gson gson = new GsonBuilder()
		.create();
	
	/**
	 * 读取用户参加的活动列表
	 */
	public static List<ActivityInfo> loadGiftList(String userId) {
		List<ActivityInfo> itemList = null;
		String content = FileUtils.readFile(userDir + userId + fileSuffix);
		try{
			if (content != null && !TextUtils.isEmpty(content)) {
				Type listType = new ItemListTypeToken().getType();
				itemList = gson.fromJson(content, listType);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// An empty list is reported as null, the same as a missing or unreadable file, so callers
		// only ever see null or a non-empty list.
		if (itemList == null || itemList.isEmpty()) {
			return null;
		}
		return itemList;
	}
	
	/**
	 * 为用户保存参加活动的记录
	 */
	public static boolean saveGift(ActivityInfo activity, String userId) {
		List<ActivityInfo> itemList = loadGiftList(userId);
		if(itemList != null && !itemList.isEmpty()){
			for(int i=0;i<itemList.size();i++){
				ActivityInfo item = itemList.get(i);
				if(item.id.equals(activity.id)){
					itemList.remove(i);
				}
			}
			// The new activity always goes last, so a re-saved activity moves to the end of the
			// list.
			itemList.add(activity);
		}else{
			itemList = new ArrayList<ActivityInfo>();
			itemList.add(activity);
		}
		try {
			Type collectionType = new SearchKeyListToken().getType();
			String content = gson.toJson(itemList, collectionType);
			// The whole list is serialized and written on every save, not just the new entry.
			FileUtils.writeFile(userDir, userId + fileSuffix, content, false);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
