/*
 * Stores the bookshelf per user as a Gson-serialized LinkedHashMap keyed by the BookId string, so
 * insertion order is kept as shelf order. Every load reads and parses the whole file and every
 * save rewrites it, so clearRack is a full read-modify-write. The file name carries the signed-in
 * user's id, so switching users switches files.
 */
package com.evrotia.bookv4.common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.model.BookInfo;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 书架文件：dir + (URL编码的ggid或"tourist") + "_" + file，内容为BookId → BookInfo的LinkedHashMap（与CollectionSync同一文件）
 */
public class BookDao {
	private static final Type mapType = new TypeToken<LinkedHashMap<String, BookInfo>>() {}.getType();
	/** 更新时间在此范围内（毫秒）的更新算新更新 */
	private static final long FRESH_UPDATE_TIME = 60 * 60 * 1000L;

	/**
	 * The ggid is URL-encoded to make it fit in a file name; for example, "a/b" gives "a%2Fb_" +
	 * file. A missing ggid or an encoding failure leaves the "tourist" prefix.
	 */
	private static String userFile(String file) {
		String category = "tourist";
		try {
			String ggid = UserSession.getInstance().getString("ggid");
			if (!StringUtils.isEmpty(ggid)) {
				category = URLEncoder.encode(ggid, "utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return category + "_" + file;
	}

	/**
	 * 文件不存在或解析失败返回null
	 */
	public static LinkedHashMap<String, BookInfo> loadBookMap(String dir, String file) {
		// dir must end with a separator, since it is joined by plain concatenation here while
		// writeFile joins dir and name through File.
		String json = FileUtils.readFile(dir + userFile(file));
		if (StringUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new Gson().fromJson(json, mapType);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<BookInfo> loadBookList(String dir, String file) {
		LinkedHashMap<String, BookInfo> map = loadBookMap(dir, file);
		// Returns null, not an empty list, when the file is absent or unreadable, so callers must
		// check for null.
		return map == null ? null : new ArrayList<BookInfo>(map.values());
	}

	public static BookInfo findBook(String dir, String file, String bookId) {
		LinkedHashMap<String, BookInfo> map = loadBookMap(dir, file);
		return map == null ? null : map.get(bookId);
	}

	/**
	 * 按列表顺序覆盖保存
	 */
	public static void saveBookList(String dir, String file, List<BookInfo> books) {
		LinkedHashMap<String, BookInfo> map = new LinkedHashMap<String, BookInfo>();
		for (BookInfo book : books) {
			// A later book with the same id replaces the earlier value but keeps the earlier
			// position in the map.
			map.put(Integer.toString(book.BookId), book);
		}
		FileUtils.writeFile(dir, userFile(file), new Gson().toJson(map, mapType), false);
	}

	/**
	 * 去掉BookId重复的书，保留先出现的
	 */
	public static List<BookInfo> mergeBooks(List<BookInfo> books) {
		LinkedHashMap<Integer, BookInfo> map = new LinkedHashMap<Integer, BookInfo>();
		for (BookInfo book : books) {
			if (!map.containsKey(book.BookId)) {
				map.put(book.BookId, book);
			}
		}
		return new ArrayList<BookInfo>(map.values());
	}

	/**
	 * 最新章节时间（"yyyy-MM-dd HH:mm:ss"）在FRESH_UPDATE_TIME内
	 */
	public static boolean isFreshUpdate(String maxMenuTime) {
		if (StringUtils.isEmpty(maxMenuTime)) {
			return false;
		}
		// An unparseable time parses as epoch 0 and so is never fresh; a time in the future gives
		// a negative difference and counts as fresh.
		return System.currentTimeMillis() - StringUtils.parseDate(maxMenuTime).getTime() < FRESH_UPDATE_TIME;
	}

	/**
	 * 消除书架上这本书的更新标识
	 */
	public static void clearRack(int bookId, String dir, String file) {
		List<BookInfo> books = loadBookList(dir, file);
		if (books == null) {
			return;
		}
		for (BookInfo book : books) {
			// Every entry with this id is changed, then the whole list is written back.
			if (book.BookId == bookId) {
				book.IsNewUpdate = 0;
				book.isDeleteUpdate = true;
			}
		}
		saveBookList(dir, file, books);
	}
}
