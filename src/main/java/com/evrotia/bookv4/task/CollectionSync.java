/*
 * Keeps the user's book collection as JSON maps of book ID to BookInfo in files under userDir, one
 * per user category, and mirrors changes to the server. Task argument 1 runs syncToServer, which
 * merges bookList into the local file through saveBooks and posts the eligible IDs to the
 * add-collect endpoint. Argument 2 runs deleteAndRefresh, which deletes backup .dat files, removes
 * syncList from the transcode file and bookList from the collection file, then cancels each book
 * on the server. The mode field picks the file used by readCollectionMap and updateBooks, so it
 * must be set before those calls.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.ApiException;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.common.BookDao;
import com.evrotia.bookv4.common.DateUtils;
import com.evrotia.bookv4.common.FileUtils;
import com.evrotia.bookv4.common.PrefsUtil;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.ReadRecord;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.api.BookRequest;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CollectionSync extends BaseTask{
	private Context context;
	private List<BookInfo> bookList;
	private List<BookInfo> deleteList;
	private List<BookInfo> syncList;
	private final String fileExtension = ".dat";
	private boolean useBookInfoCache;
	private Handler handler;
	private String userCategory;
	/**
	 * Static and shared by all instances; saveBooks and deleteAndRefresh overwrite it with the
	 * URL-encoded session ggid.
	 */
	private static String encodedGgid;
	private static UserSession settings = UserSession.getInstance();
	/**
	 * 0 selects the collection file and 1 the transcode file. With any other value
	 * readCollectionMap returns an empty map and updateBooks writes nothing but still reports
	 * true.
	 */
	private int mode = 0;
	private static final String tag = CollectionSync.class.getSimpleName();
	public static String userDir = AppPrefs.sdcardBookPath + "user/";
	public static String fileName = BookrackLoader.collectionFileName;
	/**
	 * Each constructor sets only some of the lists and the handler; the others stay null.
	 * deleteAndRefresh iterates syncList and bookList, so both must be set before it runs.
	 */
	public CollectionSync(Context context,  String userCategory) {
		this.context = context;
		this.userCategory = userCategory;
	}

	public CollectionSync(Context context, List<BookInfo> bookList,
			String userCategory) {
		this.context = context;
		this.bookList = bookList;
		this.userCategory = userCategory;
	}

	public CollectionSync(Context context, List<BookInfo> bookList,
			String userCategory, Handler handler) {
		this.context = context;
		this.bookList = bookList;
		this.userCategory = userCategory;
		this.handler = handler;
	}

	public CollectionSync(Context context, List<BookInfo> bookList,
			List<BookInfo> deleteList, List<BookInfo> syncList, String userCategory) {
		this.context = context;
		this.bookList = bookList;
		this.deleteList = deleteList;
		this.syncList = syncList;
		this.userCategory = userCategory;
	}

	/**
	 * 读取map对象.
	 */
	private LinkedHashMap<String, BookInfo> readCollectionMap() {
		LinkedHashMap<String, BookInfo> readMap = null;
		try {
			readMap = new LinkedHashMap<String, BookInfo>();
			String readJson = "";
			// The path is userDir + userCategory + "_" + the file name, e.g. category "tourist"
			// reads userDir + "tourist_" + fileName.
			if (mode == 0) {
				readJson = FileUtils.readFile(
						userDir + userCategory + "_" + fileName);
			} else if(mode == 1){
				readJson = FileUtils.readFile(
						userDir + userCategory + "_" + BookrackLoader.transcodeFileName);
			}
			
			Log.i("collection", readJson);
			// A missing or empty file yields an empty map, while any exception yields null;
			// callers treat null as a read failure.
			if (!StringUtils.isEmpty(readJson)) {
				Type type = new BookMapReadType(this).getType();
				Gson gson = new Gson();
				readMap = gson.fromJson(readJson, type);
			}
		} catch (Exception e) {
			e.printStackTrace();
			readMap = null;
		}

		return readMap;
	}

	/**
	 * 删除备份目录中与待删书籍对应的.dat文件
	 */
	private void deleteCachedFiles() {
		// Each book's nativeFilePath has its extension swapped for .dat and every slash turned
		// into an underscore, e.g. "a/b/c.txt" becomes "a_b_c.dat" in the backup dir. The path
		// must contain a dot, or lastIndexOf returns -1 and substring throws.
		if (deleteList == null || deleteList.isEmpty()) {
			return;
		}
		
		 for (BookInfo book : deleteList) {
			String nativeFilePath = book.nativeFilePath;
			String suffix = ".dat";
			String _path = nativeFilePath.substring(0,
					nativeFilePath.lastIndexOf("."));
			String schemeFilePath = _path + suffix;
			schemeFilePath = schemeFilePath.replace("/", "_");
			File deleteFile = new File(BookrackLoader.getBackupDir() + schemeFilePath);
             // The delete result is not checked, so a file that does not exist is simply skipped.
             deleteFile.delete();			
         }
	}

	/**
	 * 删除服务端收藏
	 */
	private boolean deleteAndRefresh() {
		deleteCachedFiles();
		ApiResponse rResult = null;
		// The category comes from the URL-encoded ggid, falling back to "tourist" when encoding
		// fails or gives an empty string. This replaces the category passed to the constructor.
		encodedGgid = null;
		try {
			encodedGgid = URLEncoder.encode(settings.getString("ggid"),
					"utf-8");
		} catch (UnsupportedEncodingException e1) {

			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (encodedGgid != null && !encodedGgid.equals("")) {
			userCategory = encodedGgid;
		} else {
			userCategory = "tourist";
		}
		Log.i("collection", "用户类别" + userCategory);
		// updateBooks with isDel true removes the listed IDs, first from the transcode file under
		// mode 1, then from the collection file under mode 0.
		mode = 1;
		for (int m = 0; m < syncList.size(); m++) {
			updateBooks(userCategory, syncList, true);
		}
		
		 mode = 0;
		for (int m1 = 0; m1 < bookList.size(); m1++) {
			updateBooks(userCategory, bookList, true);
		}
		// One cancel request is sent per book; the same params map is reused, so book_id is
		// overwritten on each pass.
		Map<String, Object> params = ApiRequest.buildCommonParams();
		params.put("delcache", 1);
		params.put("ggid", settings.getString("ggid"));
		try {
			for (int i = 0; i < bookList.size(); i++) {
				params.put("book_id", bookList.get(i).BookId);
				rResult = BookRequest.getRequest(ApiConstants.cancelCollectPath,
						params, true, false);
				AppLog.debug(tag, "删除收藏到服务器--->" + (rResult != null ? rResult.Content : null));
				// After a successful cancel the book is removed again from the collection file,
				// since mode is 0 here.
				if (rResult != null && !rResult.equals("") && rResult.Success) {

					List<BookInfo> tempList = new ArrayList<BookInfo>();
					tempList.add(bookList.get(i));
					updateBooks(userCategory ,tempList, true);
				}
			}

		} catch (ApiException e1) {

			e1.printStackTrace();
		}

		return false;
	}

	protected Boolean runAction(Integer... params) {
		// 1 syncs bookList and 2 deletes; any other value does nothing. A null or empty params
		// array throws.
		if (params[0] == 1) {
			Log.i("collection", "选择了同步");
			syncToServer(bookList);
		} else if (params[0] == 2) {
			Log.i("collection", "选择了删除");
			deleteAndRefresh();
		}
		return null;
	}

	/**
	 * 读取本地收藏书籍列表.
	 */
	public ArrayList<BookInfo> getCollectionList(){
	      ArrayList<BookInfo> bookList = null;
		try {
			// A null map from a read or parse failure is passed on as null, while an empty file
			// gives an empty list. Books are collected in map order and then sorted with
			// OrderComparator.
			LinkedHashMap<String, BookInfo> readMap = readCollectionMap();
			if(readMap == null){
				  return null;
			   }
			    // 没有收藏过书籍，返回空列表
				bookList = new ArrayList<BookInfo>();
				Iterator<Map.Entry<String, BookInfo>> iterator = readMap
						.entrySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next().getKey();
					BookInfo book = readMap.get(key);
					bookList.add(book);
				}
				
				Collections.sort(bookList, new OrderComparator());
		
		} catch (Exception e) {
			
			e.printStackTrace();
			bookList = null;
		}
		return bookList;
	}
    
	/**
	 * 根据用户类别保存bookList到本地
	 * 
	 * @param bookList
	 */
	public void saveBooks(List<BookInfo> bookList) {

		// The encoded ggid chooses the output file name; if encoding throws, the tourist file is
		// written instead.
		try {
			encodedGgid = URLEncoder.encode(settings.getString("ggid"),
					"utf-8");
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			encodedGgid = null;
			e.printStackTrace();
		}
		
		LinkedHashMap<String, BookInfo> bookMap = readCollectionMap();

		if (bookMap == null) {
			bookMap = new LinkedHashMap<String, BookInfo>();
		}
		LinkedHashMap<String, BookInfo> tempMap = new LinkedHashMap<String, BookInfo>();
		Gson gson = new GsonBuilder().create();
		for (int j = 0; j < bookList.size(); j++) {
			BookInfo book = null;
			// With useBookInfoCache set, a cached BookInfo JSON for the ID takes the place of the
			// list item, and a dependType of 0 is changed to type 1.
			if (useBookInfoCache) {
				String jsonString = settings
						.getString("BookInfo_" + bookList.get(j).BookId);
				if (!StringUtils.isEmpty(jsonString)) {
					try {
						Type type = new BookInfoListType(this).getType();
						book = gson.fromJson(jsonString, type);
						if(book.dependType == 0){
							book.type = 1;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					book = bookList.get(j);
				}
			} else {
				book = bookList.get(j);
			}
			String bookId = Integer.toString(book.BookId);
			// 如果存在相同书籍,替换
			if (bookMap.containsKey(bookId)) {
				bookMap.remove(bookId);
			}
			book.isDelete = false;
			
			// Unread text comes from the read history, e.g. MaxMenuId 50 and last read menu_id 45
			// give "5" plus the has_update string. A difference of 0 or less gives the caught-up
			// string, and with no history the full MaxMenuId count is shown.
			ReadRecord reader = ReadHistoryTask.findHistoryRecord(book.BookId);
			if (reader != null) {
				book.currentMenu = context.getResources().getString(
						R.string.recently_read)
						+ reader.menu_name;
				int menuCount = book.MaxMenuId - reader.menu_id;
				if (menuCount <= 0) {
					book.unReadInfo = context.getResources().getString(
							R.string.has_caught_up_with_the_update);
				} else {
					book.unReadInfo = menuCount
							+ context.getResources().getString(
									R.string.has_update);
				}
			} else {
				book.unReadInfo = book.MaxMenuId
						+ context.getResources().getString(
								R.string.has_update);
			}
			BookInfo temp = null;
			// A book already on record keeps its original addTime; a new one is stamped with the
			// current date.
			temp = BookDao.findBook(userDir, fileName, "" + book.BookId);
			String addTime = null;
			if (temp != null) {
				addTime = ((BookInfo)temp).addTime;
				book.addTime = addTime;
			}else{
				book.addTime = DateUtils.formatDate(new Date());
			}

			AppLog.debug(tag,"addTime4  " + book.BookName);
			tempMap.put(bookId, book);
		}

		// New books come first and existing entries follow. Keys of re-saved books were removed
		// from bookMap above, so putAll cannot overwrite the fresh copies.
		tempMap.putAll(bookMap);
		String json = gson.toJson(tempMap, new BookMapSaveType(this).getType());

		// Logged-in users write encodedGgid + "_" + fileName and guests write "tourist_" +
		// fileName, replacing the file.
		if (encodedGgid != null && !encodedGgid.equals("")) {
			// 登录用户
			FileUtils.writeFile(userDir, encodedGgid + "_"
					+ fileName, json, false);
		} else {
			// 游客
			FileUtils
					.writeFile(userDir,
							"tourist_" + fileName, json, false);
		}
		// 同步书架
		if(handler != null){
			// Message 1005 is sent only when a handler was supplied.
			handler.sendEmptyMessage(1005);
		}
         
		// Sets the refresh_bookrack flag in the "bookrack" preferences after every save.
		boolean isTrue = PrefsUtil.putBoolean2(ReaderApplication.getInstance(),"bookrack", "refresh_bookrack", true);
		AppLog.debug(tag,"isTrue:" + isTrue);

	}

	/**
	 * Must be set before saveBooks for the cached BookInfo path to be used.
	 */
	public void setUseBookInfoCache(boolean useBookInfoCache) {
		this.useBookInfoCache = useBookInfoCache;
	}

	/**
	 * 批量更新本地文件夹下收藏书籍
	 * 
	 * @param category
	 *            用户类别
	 * @param _bookList
	 *            书籍列表
	 * @param isDel
	 *            是否要删除
	 */
	public boolean updateBooks(String category,List<BookInfo> _bookList,
		boolean isDel) {
		// Returns false only when the map cannot be read or an exception occurs; IDs not in the
		// map are ignored. isDel true removes entries and false sets their isDelete flag. The map
		// is written back to category + "_" + the file chosen by mode.
		boolean isUpdate = false;
		try {
			LinkedHashMap<String, BookInfo> readMap = readCollectionMap();
			if (readMap == null) {
				return isUpdate;
			}
			for (int j = 0; j < _bookList.size(); j++) {
				String bookId = Integer.toString(_bookList.get(j).BookId);
				// 如果存在则删除或标记删除
				if (readMap.containsKey(bookId)) {
					Log.i("collection","包含-->" + bookId);
					if (isDel) {
						readMap.remove(bookId);
					} else {
						BookInfo update = readMap.get(bookId);
						update.isDelete = true;
						// 修改书籍状态
						Log.i("collection","修改状态-->");
					}
				}
			}
			Gson gson = new GsonBuilder().create();
			Type type = new BookMapUpdateType(this).getType();
			String json = gson.toJson(readMap, type);
			if(mode == 0){
				FileUtils.writeFile(
						userDir, category + "_" + fileName, json, false);
			}else if(mode == 1){
				FileUtils.writeFile(
						userDir, category + "_" + BookrackLoader.transcodeFileName, json, false);
			}
			
			isUpdate = true;
		} catch (Exception e) {
			
			e.printStackTrace();
		}

		return isUpdate;
	}
	/**
	 * 保存到本地并将收藏提交到服务器
	 */
	public boolean syncToServer(List<BookInfo> _bookList) {
		// A null or empty list does nothing and sends no messages.
		if (_bookList != null && _bookList.size() > 0) {
			// 保存进本地
			saveBooks(_bookList);
			if (handler != null) {
				handler.sendEmptyMessage(1003);
			}
			Map<String, Object> params = ApiRequest.buildCommonParams();
			String ids = "";
			// 只提交未删除且type为1的书籍
			for (int i = 0; i < _bookList.size(); i++) {
				if(!_bookList.get(i).isDelete && _bookList.get(i).type == 1){
					ids = ids + String.valueOf(_bookList.get(i).BookId)+ ",";
				}
			}
			// 请求服务器
			if (!StringUtils.isEmpty(ids)) {
				params.put("book_id", ids);
				params.put("ggid", settings.getString("ggid"));
				ApiRequest.requestWithCache(
						ApiConstants.addCollectPath, params, false, null);
			}
		}
		return false;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The task must be started with an Integer[]; the first element selects the action.
		return runAction((Integer[]) params);
	}

}
