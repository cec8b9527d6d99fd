/*
 * Sets up a book bundled in the app's assets. run reads the BookInfo from assets into the book
 * field and saves it through CollectionSync with a fresh collect time, under the stored ggid or
 * "tourist". It then creates a reading-history record at the book's first menu entry when none
 * exists, and writes the book as JSON to the session cache when no entry is there yet. Every step
 * after loadBook reads the shared book field, so run's order matters. A null book makes the later
 * steps do nothing beyond one log line.
 */
package com.evrotia.bookv4.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.MenuItem;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookPackager {

	private com.evrotia.bookv4.cache.UserSession session;

	private Context context;

	private String ggid;

	private BookInfo book;

	public BookPackager(Context context) {
		this.context = context;
		this.session = com.evrotia.bookv4.cache.UserSession.getInstance();
		// ggid is read once here, so a later change in the session does not change the uid that
		// packSingleBook uses for this instance.
		this.ggid = this.session.get("ggid");
	}

	/**
	 * Returns the first menu entry loaded for bookId, or null when bookId is 0.
	 */
	private MenuItem findMenu(int bookId) {

		MenuItem menu = null;
		if (bookId != 0) {
			List<MenuItem> menus = BookRepository.loadMenu(context, bookId);
			// loadMenu may return null or an empty list; then no menu is found.
			if (menus != null && !menus.isEmpty()) {
				menu = menus.get(0);
			}
		}

		return menu;
	}

	/**
	 * 本地尚无缓存时，把书籍信息缓存到本地
	 */
	private void cacheBookInfo(BookInfo book) {
		try {
			if (book != null) {

				// A book with BookId 0 is never cached.
				if (book.BookId != 0) {
					String cacheKey = "BookInfo_" + book.BookId;
					String cacheData = session.get("BookInfo_"
							+ book.BookId);

					// An existing entry under "BookInfo_<id>" wins and the method returns without
					// writing, so a cached copy is not refreshed here.
					if (cacheData == null || cacheData.equals("")) {
						cacheData = new Gson().toJson(book);
					} else {
						return;
					}

					session.save(cacheKey, cacheData);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void loadBook() {
		BookShelfTask lbt = new BookShelfTask();
		book = lbt.readBookInfoAsset(context);

	}

	@SuppressLint("SimpleDateFormat")
	private void packSingleBook() {

		String uid = null;
		if (ggid == null || ggid.equals("")) {
			uid = "tourist";
		} else {
			uid = ggid;
		}

		if (book != null) {
			List<BookInfo> booklist = new ArrayList<BookInfo>();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The collect time is the current time, formatted as "yyyy-MM-dd HH:mm:ss".
			book.CollectTime = sdf.format(new Date());
			book.isDelete = false;

			booklist.add(book);

			CollectionSync sync = new CollectionSync(context, booklist, uid);
			sync.saveBooks(booklist);
		} else {
			Log.i("single", "单本打包的书assert文件可能不存在");
		}

	}

	private void ensureMenu() {
		BookInfo book = this.book;
		if (book != null) {

			MenuItem menu = findMenu(book.BookId);
			ReadHistoryTask task = null;
			// Only a book with no history record gets one, so an existing reading position is left
			// alone.
			if (ReadHistoryTask.findHistoryRecord(book.BookId) == null) {

				if (menu != null) {
					// The new record takes the first menu's id and name, with the remaining
					// constructor arguments set to 0, 0, "0" and "".
					task = new ReadHistoryTask(this.book, menu.MenuId,
							menu.MenuName, 0, 0, "0", "");
					task.saveCurrent();
				}

			}
		}
	}

	public void run() {
		loadBook();
		packSingleBook();
		ensureMenu();
		cacheBookInfo(this.book);
	}
	
}
