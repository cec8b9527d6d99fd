/*
 * Keeps reading history as a JSON map from book id string to ReadRecord in a single file,
 * book_history.dat, under the sdcard user folder. runOperation chooses the work from its first
 * integer. 4 saves the current record, 5 returns the newest record, 6 looks up the id given in the
 * second integer, and 7 returns all records newest first. onPostExecute posts the result with the
 * same code as the message what, except for 4 and 0. saveCurrent saves on the calling thread, and
 * startRefresh looks up requestedId on a new thread.
 */
package com.evrotia.bookv4.task;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.common.FileUtils;
import com.evrotia.bookv4.common.PrefsUtil;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.ReadRecord;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ReadHistoryTask extends BaseTask<Integer, Void, Object> {

	private BookInfo currentBook;
	private ReadRecord currentRecord;
	private static String historyDir = AppPrefs.sdcardBookPath + "/user/";
	private static String historyFileName = "book_history.dat";

	Handler handler;
	int requestedId;

	/**
	 * Stays 0 until runOperation sets it; onPostExecute sends nothing for 0 or 4.
	 */
	private int operation = 0;

	public ReadHistoryTask() {
	}

	public ReadHistoryTask(Handler handler) {

		this.handler = handler;
	}

	public ReadHistoryTask(Handler handler, int id) {

		requestedId = id;
		this.handler = handler;
	}

	/**
	 * Builds a new record from the book and the reading position; saveRecord stamps read_time
	 * again when it writes.
	 */
	public ReadHistoryTask(BookInfo currentBook, int menu_id, String menu_name,
			int buf_begin, int buf_end, String percent, String read_content) {
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		this.currentRecord = new ReadRecord();
		this.currentBook = currentBook;
		this.currentRecord.author_name = currentBook.Author;
		this.currentRecord.book_id = currentBook.BookId;
		this.currentRecord.book_name = currentBook.BookName;
		this.currentRecord.image_url = currentBook.Webface;
		this.currentRecord.menu_id = menu_id;
		this.currentRecord.menu_name = menu_name;
		this.currentRecord.read_time = sFormat.format(new java.util.Date());
		this.currentRecord.buf_begin = buf_begin;
		this.currentRecord.buf_end = buf_end;
		this.currentRecord.percent = percent;
		this.currentRecord.read_content = read_content;
		this.currentRecord.nativeFilePath = currentBook.nativeFilePath;
		this.currentRecord.dependType = currentBook.dependType;
	}

	/**
	 * A null record is replaced by a minimal one holding only the book's identity, file path and
	 * dependType.
	 */
	public ReadHistoryTask(BookInfo book, ReadRecord record) {
		this.currentBook = book;
		if (record == null) {
			record = new ReadRecord();
			record.book_id = book.BookId;
			record.book_name = book.BookName;
			record.nativeFilePath = book.nativeFilePath;
			record.dependType = book.dependType;
		}
		this.currentRecord = record;
	}

	/**
	 * Keys are decimal strings, so 12 looks up "12"; returns null when the id is absent or the
	 * history is empty or unreadable.
	 */
	public static ReadRecord findHistoryRecord(int BookId) {

		LinkedHashMap<String, ReadRecord> historyMap = loadHistoryMap();

		ReadRecord record = null;
		if (historyMap != null && historyMap.size() > 0) {
			String key = Integer.toString(BookId);
			if (historyMap.containsKey(key))
				record = historyMap.get(key);
		}
		return record;
	}

	/**
	 * Rewrites the whole history with currentRecord as the newest entry, then updates preference
	 * flags. currentRecord must not be null.
	 */
	private static void saveRecord(BookInfo currentBook,
			ReadRecord currentRecord) {
		// save current
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		currentRecord.read_time = sFormat.format(new java.util.Date());
		LinkedHashMap<String, ReadRecord> historyMap = loadHistoryMap();

		if (historyMap == null || historyMap.size() <= 0)
			historyMap = new LinkedHashMap<String, ReadRecord>();

		String key = Integer.toString(currentRecord.book_id);
		// Removing before put moves the book to the end of the insertion order, because put on an
		// existing key keeps its place: A, B, C with B saved becomes A, C, B.
		if (historyMap.containsKey(key))
			historyMap.remove(key);

		historyMap.put(key, currentRecord);

		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson;
		gson = gsonBuilder.create();

		String bookhistory = gson.toJson(historyMap,
				new HistoryMapTypeToken()
						.getType());

		FileUtils.writeFile(historyDir, historyFileName, bookhistory, false);

		// read the cached book info; the parsed result is not used
		if (currentBook != null) {
			String cacheKey = "BookInfo_" + currentBook.BookId;
			String cacheValue = UserSession.getInstance().getString(cacheKey);
			BookInfo book = null;

			if (!StringUtils.isEmpty(cacheValue)) {
				try {
					book = gson.fromJson(cacheValue,
							new BookInfoTypeToken().getType());
				} catch (Exception ex) {
					ex.printStackTrace();
					book = null;
				}
			}
		}

		// While first_current_3_2 reads false, it is set together with refresh_current_tips; every
		// save sets CURRENT_READ.
		if (!PrefsUtil.getBoolean3(ReaderApplication.getInstance(), "bookrack",
				"first_current_3_2")) {

			PrefsUtil.putBoolean2(ReaderApplication.getInstance(), "bookrack",
					"first_current_3_2", true);

			PrefsUtil.putBoolean2(ReaderApplication.getInstance(), "bookrack",
					"refresh_current_tips", true);
		}

		PrefsUtil.putBoolean2(ReaderApplication.getInstance(), "CURRENT_READ",
				"CURRENT_READ", true);
	}

	/**
	 * Returns an empty map when the file is empty; callers still check for null because Gson may
	 * return null.
	 */
	public static LinkedHashMap<String, ReadRecord> loadHistoryMap() {
		LinkedHashMap<String, ReadRecord> historyMap = new LinkedHashMap<String, ReadRecord>();
		String historyJson = FileUtils.readFile(historyDir + historyFileName);
		try {
			if (!StringUtils.isEmpty(historyJson)) {
				Type type = new HistoryMapReadTypeToken().getType();
				historyMap = new Gson().fromJson(historyJson, type);
			}
		} catch (Exception ex) {
			// A file that fails to parse is deleted, so the next save starts a fresh history, and
			// an empty map is returned.
			File file = new File(historyDir + historyFileName);
			if (file.exists())
				file.delete();
			ex.printStackTrace();
		}
		return historyMap;
	}

	public void saveCurrent() {

		saveRecord(currentBook, currentRecord);
	}

	/**
	 * Needs requestedId and handler from the (Handler, int) constructor; the result arrives as
	 * message 6.
	 */
	public void startRefresh() {
		Thread runn = new Thread(new RefreshHistoryRunnable(this));
		runn.start();
	}

	/**
	 * Returns null, not an empty list, when there is no history.
	 */
	public ArrayList<ReadRecord> loadAllRecords() {
		ArrayList<ReadRecord> records = null;
		LinkedHashMap<String, ReadRecord> historyMap = loadHistoryMap();
		if (historyMap != null && historyMap.size() > 0) {
			records = new ArrayList<ReadRecord>();
			Set<Map.Entry<String, ReadRecord>> recordsSet = historyMap.entrySet();
			for (Map.Entry<String, ReadRecord> entry : recordsSet)
				records.add(historyMap.get(entry.getKey()));
			// The map holds the last saved book last: reversed, the sort keeps it first among equal read times.
			Collections.reverse(records);
			// Sorted newest read_time first.
			Collections.sort(records, new ReadTimeComparator(this));
		}
		return records;
	}

	/**
	 * Operation 6 needs a second integer. Any code other than 4 to 7 returns null.
	 */
	protected Object runOperation(Integer... ids) {
		this.operation = ids[0];
		Object result = null;
		if (operation == 5) {
			result = getLatestRecord();
		} else if (operation == 4) {
			saveRecord(currentBook, currentRecord);
		} else if (operation == 6) {
			result = findHistoryRecord(ids[1]);
		} else if (operation == 7) {
			result = loadAllRecords();
		}
		return result;
	}

	@Override
	protected Object doInBackground(Integer... arg0) {
		return runOperation(arg0);
	}

	/**
	 * Because the list is sorted newest first, index 0 is the latest read; null when there is no
	 * history.
	 */
	public ReadRecord getLatestRecord() {
		ReadRecord latest = null;
		ArrayList<ReadRecord> records = loadAllRecords();
		if (records != null && records.size() > 0) // descend order
			latest = records.get(0);
		return latest;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Codes 5, 6 and 7 each need a handler, and the message carries the result, which may be
		// null.
		if (operation != 4 && operation != 0) {
			Message msg = null;
			if (operation == 5) {
				msg = handler.obtainMessage(5, result);
			} else if (operation == 6) {
				msg = handler.obtainMessage(6, result);
			} else if (operation == 7) {
				msg = handler.obtainMessage(7, result);
			}
			msg.sendToTarget();
		}
	}

}
