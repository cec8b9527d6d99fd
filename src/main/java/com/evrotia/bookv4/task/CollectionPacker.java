/*
 * Copies the books listed in the user's collection into saved collections, then fills in reading
 * history and cached book details. execute runs four steps in order. loadBookList fills the
 * bookList field, packCollectionBooks stamps and saves each book, addMissingMenuBook creates a
 * reading record for the last book if it has none, and cacheBookInfo stores each book as JSON in
 * the user session. The later steps need bookList loaded first.
 */
package com.evrotia.bookv4.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.MenuItem;
import com.evrotia.bookv4.model.ReadRecord;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 将书籍打包存入收藏，补全阅读记录并缓存书籍信息
 */
public class CollectionPacker {
	private com.evrotia.bookv4.cache.UserSession cache;
	private BookShelfTask userStore;
	private Context context;
	private List<BookInfo> bookList;
	private String ggid;

	public CollectionPacker(Context c) {
		context = c;
		cache = com.evrotia.bookv4.cache.UserSession.getInstance();
		// Read once here, so a later change to ggid in the session is not seen by this instance.
		ggid = cache.getString("ggid");
		userStore = new BookShelfTask();
	}

	/**
	 * 获取指定book对应的一本collection_book
	 */
	private MenuItem fetchCollectionBook(int bookId) {
		MenuItem bookInfo = null;
		// A book id of 0 is treated as no book and returns null without reading the menu.
		if (bookId != 0) {
			List<MenuItem> booklist = BookRepository.loadMenuFromAssets(context,
					userStore.readCollection(context).collection_book_id,
					bookId);
			if (booklist != null && !booklist.isEmpty()) {
				bookInfo = booklist.get(0);
			}
		}
		return bookInfo;
	}
	
	
	/**
	 * 若阅读记录里面没有最后一本集合数据，则补上
	 */
	private void addMissingMenuBook(List<BookInfo> bookList){
		if(bookList != null && !bookList.isEmpty()){
			BookInfo lastBook = bookList.get(bookList.size()-1);
			if(lastBook != null){
				MenuItem content = fetchCollectionBook(lastBook.BookId);
				ReadRecord currentTask = ReadHistoryTask.findHistoryRecord(lastBook.BookId);
				// A record is made only when none exists and a menu entry was found, so an
				// existing reading record is never overwritten.
				if(currentTask == null && content != null){
					// 读书记录中没有该条数据，则创建一条
					ReadHistoryTask task = new ReadHistoryTask(
							lastBook, content.MenuId, content.MenuName,
							0, 0, "0", "");
					task.saveCurrent();
				}
			}
		}
	}

	private void loadBookList() {
		bookList = userStore.readBookList(context);
	}

	/**
	 * 缓存书籍信息
	 */
	private void cacheBookInfo(List<BookInfo> bookList) {
		if (bookList != null && !bookList.isEmpty()) {
			for (int i = 0; i < bookList.size(); i++) {
				BookInfo book = bookList.get(i);
				if(book != null){
					try {
						if (book.BookId != 0) {
							String key = "BookInfo_" + book.BookId;
							String result = cache.getString("BookInfo_" + book.BookId);
							// Existing entries are kept. For example, BookId 42 is stored under
							// BookInfo_42 only when that key is null or empty.
							if (result == null || result.equals("")) {
								Gson g = new Gson();
								String json = g.toJson(book);
								cache.saveString(key, json);
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
						continue;
					}
				}
			}
		}
	}

	/**
	 * 为每本书设置收藏时间，逐本保存到收藏
	 */
	@SuppressLint("SimpleDateFormat")
	private boolean packCollectionBooks() {
		// Without a ggid, the books are saved under the user id tourist.
		String userId = (ggid != null && !ggid.equals("")) ? ggid : "tourist";
		for (int i = 0; bookList != null && i < bookList.size(); i++) {
			if (bookList == null || bookList.get(i) == null) {
				Log.i("collection_type", "集合打包的书assert文件可能不存在");
				continue;
			}
			BookInfo book = bookList.get(i);
			ArrayList<BookInfo> list = new ArrayList<BookInfo>();
			SimpleDateFormat dataFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String ct = dataFormat.format(new Date()); // 系统当前时间
			book.CollectTime = ct;
			book.isDelete = false;

			list.add(book);
			// Each book is saved through its own CollectionSync with a one-element list.
			CollectionSync bookTask = new CollectionSync(context, list, userId);
			bookTask.saveBooks(list);
		}
		return true;
	}

	public void execute() {
		loadBookList();
		packCollectionBooks();
		addMissingMenuBook(bookList);
		cacheBookInfo(bookList);
	}
}
