/*
 * Keeps a record of liked ids as a JSON map from id to true in the file user_zan_top.data under
 * userDir. isZanned reads and parses the whole file on each call. zan reads the file, adds the id,
 * and rewrites it. The file is the only shared state; no copy is kept in memory.
 */
package com.evrotia.bookv4.task;

import com.google.gson.Gson;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.FileUtils;
import com.evrotia.bookv4.model.ZanHistory;

import java.util.HashMap;
import java.util.Map;

public class ZanStore {
	/**
	 * Public and static, computed once when the class loads.
	 */
	public final static String userDir = AppPrefs.sdcardBookPath + "user/";
	private static Gson gson = new Gson();

	/**
	 * Returns true only when the file has content, parses, and maps the id to true. Every empty
	 * branch falls through to false. A malformed file makes Gson throw, and the exception is not
	 * caught here.
	 */
	public static boolean isZanned(String id) {
		String content = FileUtils.readFile(userDir + "user_zan_top.data");
		if (content == null || content.equals("")) {
		} else {
			ZanHistory history = gson.fromJson(content, ZanHistory.class);
			if (history == null) {
			} else if (history.zanHistory == null
					|| history.zanHistory.isEmpty()) {
			} else if (history.zanHistory.get(id) == null) {
			} else if (history.zanHistory.get(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true only when an existing, non-empty map gains the id. Creating the file on first
	 * use writes the entry but returns false, as does an id already marked true. A file whose map
	 * is empty or missing is left unchanged.
	 */
	public static boolean zan(String id) {
		String content = FileUtils.readFile(userDir + "user_zan_top.data");
		if (content == null || content.equals("")) {
			ZanHistory zan = new ZanHistory();
			Map<String, Boolean> zanHistory = new HashMap<String, Boolean>();
			zanHistory.put(id, true);
			zan.zanHistory = zanHistory;
			FileUtils.writeFile(userDir, "user_zan_top.data",
					gson.toJson(zan), false);
		} else {
			ZanHistory history = gson.fromJson(content, ZanHistory.class);
			if (history != null && history.zanHistory != null
					&& !history.zanHistory.isEmpty()
					&& (history.zanHistory.get(id) == null || !history.zanHistory.get(id))) {
				history.zanHistory.put(id, true);
				FileUtils.writeFile(userDir, "user_zan_top.data",
						gson.toJson(history), false);
				return true;
			}
		}
		return false;
	}
}
