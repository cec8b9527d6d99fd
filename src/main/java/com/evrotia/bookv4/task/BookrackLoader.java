/*
 * Builds the user's bookshelf list in the background and hands it to a Handler. The local
 * collection file is read first, keeping only books not marked deleted. When a refresh is forced
 * or that list is empty, the server's collection list is fetched and merged into the cache. The
 * merged list is then written back to the file. Every result goes through decorateBooks, which
 * adds reading-progress text, transcoded books and per-user backup books. The final list is posted
 * to the handler from onPostExecute.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.cache.UserSession;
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

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BookrackLoader extends BaseTask {
	private static final String TAG = BookrackLoader.class.getSimpleName();
	public static String userPath = AppPrefs.sdcardBookPath + "user/";		//用户用到的书都放在此目录
	public static String collectionFileName = "book_collect_4_0.dat";
	public static String transcodeFileName = "book_collection_transcode.dat";
	
  /**
   * One shared session; its "ggid" value picks both the backup folder and the server request's
   * user.
   */
  private static UserSession userManager = UserSession.getInstance();
  
  /**
   * When ggid is the empty string the folder is "tourist"; for example ggid "123" gives pluginPath
   * + "bookbackup/123/".
   */
  public static String getBackupDir() {
    return (AppPrefs.pluginPath + "bookbackup/" + (userManager.getString("ggid").equals("") ? "tourist" : userManager.getString("ggid")) + "/");
  }
  
  /**
   * The map's keys are strings, so the id is turned into a string before lookup; any exception
   * while loading gives false.
   */
  public static boolean containsBook(int bookId) {
    boolean contained = false;
    try {
    	LinkedHashMap bookMap = BookDao.loadBookMap(userPath, collectionFileName);
      if (bookMap != null) {
        if (bookMap.containsKey(bookId + ""))
        	contained = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return contained;
  }
  

  private Gson gson = new GsonBuilder().create();//封装对象转换成Json格式
  private Context context = null;
  private Handler handler = null;
	/**
	 * When true, the server is queried even if undeleted cached books exist.
	 */
	private boolean mustRefresh = false;
	
  public BookrackLoader(Context context, Handler handler,boolean mustRefresh) {
    this.context = context;
    this.handler = handler;
    this.mustRefresh = mustRefresh;
  }

	/**
	 * 获取缓存中未删除书籍
	 */
	private List<BookInfo> getUndeletedBooks() {
		// Returns a new list that is empty when the file yields null or nothing.
		List<BookInfo> result = new ArrayList<BookInfo>();
		List<BookInfo> cachedBooks = BookDao.loadBookList(userPath, collectionFileName);
		if (cachedBooks != null && !cachedBooks.isEmpty()) {
			for (BookInfo tempBookInfo : cachedBooks) {
				if (!tempBookInfo.isDelete) {
					result.add(tempBookInfo);
				}
			}
		}
		return result;
	}

  /**
   * The caller's list is copied before transcoded and backup books are appended, but the BookInfo
   * objects are shared, so the progress fields written here change the caller's objects too.
   */
  private List<BookInfo> decorateBooks(List<BookInfo> cachedBooks) {
    List<BookInfo> books = new ArrayList<BookInfo>();
    books.addAll(cachedBooks);
    if ((books != null) && (!books.isEmpty())) {
    	int newUpdate = 0;
      for (BookInfo tempBookInfo : books) {
        // Each book passed in is shown as not deleted, whatever its stored flag.
        tempBookInfo.isDelete = false;
        //查询这本书的阅读记录
        ReadRecord readRecord = ReadHistoryTask.findHistoryRecord(tempBookInfo.BookId);
        if (readRecord != null) {
          tempBookInfo.currentMenu = this.context.getResources().getString(2131362194) + readRecord.menu_name;
          // Unread count is the latest chapter id minus the last-read id; for example MaxMenuId 50
          // and menu_id 45 give "5" plus the suffix text, while 0 or less uses the other text.
          int tmpDiff = tempBookInfo.MaxMenuId - readRecord.menu_id;
          if (tmpDiff <= 0) {
            tempBookInfo.unReadInfo = this.context.getResources().getString(2131362195);
          } else {
            tempBookInfo.unReadInfo = tmpDiff + this.context.getResources().getString(2131362196);
          }
        } else {
          // With no read record, the whole MaxMenuId counts as unread, for example "50" plus the
          // suffix text.
          tempBookInfo.unReadInfo = tempBookInfo.MaxMenuId + this.context.getResources().getString(2131362196);
        };
        // Only the books passed in are counted; transcoded and backup books added below are not.
        newUpdate = tempBookInfo.IsNewUpdate == 1 ? newUpdate + 1 : newUpdate;
      }
      //保存所有的新更新
      PrefsUtil.putInt(ReaderApplication.getInstance(), "bookrack", "update_books_count", newUpdate);
    } else {
      // An empty input resets the stored update count to zero.
      PrefsUtil.putInt(ReaderApplication.getInstance(), "bookrack", "update_books_count", 0);
    }

    // 装载转码后的书籍
    List<BookInfo> transcodedBooks = BookDao.loadBookList(userPath, transcodeFileName);
    // Transcoded books are appended without progress text or update counting.
    if ((transcodedBooks != null) && (!transcodedBooks.isEmpty())) {
      books.addAll(transcodedBooks);
    }
    //装载从备份找出的书籍
    File backupDir = new File(getBackupDir());
    
    if ((backupDir != null) && (backupDir.isDirectory())) {
    	// Each file in the backup folder is parsed as one BookInfo JSON object; a file that fails
    	// to parse is logged and skipped.
    	String[] tmpFileList = backupDir.list();
      if ((tmpFileList != null) && (tmpFileList.length > 0)) {
      	int i = 0;
      	int j = tmpFileList.length;
        while (i < j) {
        	String tmpFileName = tmpFileList[i];
          String jsonStr = FileUtils.readFile(getBackupDir() + tmpFileName);
          Type type = new BookTypeToken(this).getType();
          try {
            BookInfo bookInfo = (BookInfo) this.gson.fromJson(jsonStr, type);
            if (bookInfo != null) {
          	books.add(bookInfo);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          i += 1;
        }
      }
    }
   // The combined cached, transcoded and backup list is replaced by whatever BookDao.mergeBooks
   // returns.
   if (!books.isEmpty()){
   // 合并用户本地备份的书籍...
   books = BookDao.mergeBooks(books);
  }
    return books;
  }

  /**
   * params[0] equal to 0 asks for the cached list to be posted early, before the server call;
   * params may be empty.
   */
  protected List<BookInfo> loadBooks(Integer... params) {
    //从缓存加载书籍
    List<BookInfo> cachedBooks = new ArrayList<BookInfo>();
    cachedBooks.addAll(getUndeletedBooks());
    AppLog.debug(TAG, "缓存" + cachedBooks + ";mustRefresh:" + mustRefresh);
    // Without a forced refresh and with a non-empty cache, the server is skipped and only the
    // cache is decorated.
    if (mustRefresh || cachedBooks.isEmpty()) {//如果从本地加载则必须先发一次广播显示本地数据
	    if ((!cachedBooks.isEmpty()) && (params.length > 0) && (params[0].intValue() == 0)) {
	      AppLog.debug(TAG, "缓存size:" + cachedBooks.size());
  	  List<BookInfo> result = decorateBooks(cachedBooks);
	      //如果未达到，先发一次广播，显示本地的东西
  	  handler.obtainMessage(1001, result).sendToTarget();
	    }
    
    //从服务器加载书籍
    Map<String, Object> params1 = ApiRequest.buildCommonParams();
    // Requests page 1 with page size 1000, so one request covers up to 1000 books.
    params1.put("pn", 1);
    params1.put("ps", 1000);
    params1.put("delcache", "1");
    params1.put(ApiConstants.ggidKey, userManager.getString("ggid"));
    ApiResponse apiResponse = ApiRequest.requestWithCache(ApiConstants.collectList32Path, params1, false, null);
    // A null response leaves the cache untouched.
    if (apiResponse != null) {
	    try {
		    Type type = new BookListTypeToken2(this).getType();
	      List<BookInfo> tempServerBooks = (List<BookInfo>) this.gson.fromJson(apiResponse.Content, type);
	      List<BookInfo> filterdBooks = new ArrayList<BookInfo>();

		    if ((tempServerBooks != null) && (!tempServerBooks.isEmpty())) {
	      	AppLog.debug(TAG, "联网size:" + tempServerBooks.size());
	      	//从联网的list中找更新
	   	  for (BookInfo serverInfo : tempServerBooks) {
	   		  //查找缓存数据
		      BookInfo cachedInfo = BookDao.findBook(userPath, collectionFileName, serverInfo.BookId + "");
		      if (cachedInfo != null) {
		    	  // An update that is not fresh keeps the cached IsNewUpdate and isDeleteUpdate
		    	  // only while the cached isDeleteUpdate is still true.
		    	  if (serverInfo.IsNewUpdate == 1) {
		            if (BookDao.isFreshUpdate(serverInfo.MaxMenuTime)) {
		            	serverInfo.isDeleteUpdate = false;
		            } else {
		            	if (cachedInfo.isDeleteUpdate) {//缓存数据尚未消除更新标识
		            		AppLog.debug(TAG, "tempBookInfo.IsNewUpdate:" + cachedInfo.IsNewUpdate);
		            		serverInfo.IsNewUpdate = cachedInfo.IsNewUpdate;
		            		serverInfo.isDeleteUpdate = cachedInfo.isDeleteUpdate;
		            	} else {
		            		serverInfo.isDeleteUpdate = false;
		            	}
		            }
		          }
		    	  // Keeps the date the book was first added rather than a new one.
		    	  serverInfo.addTime = cachedInfo.addTime;
		    	  AppLog.debug(TAG, "addTime0  "+serverInfo.BookName);
		    	  // A book deleted locally stays out even though the server still lists it.
		    	  if (!cachedInfo.isDelete) {
			      serverInfo.type = 1;
		    	  filterdBooks.add(serverInfo);
		      }
		    } else {
		    	// Books the cache has never seen are stamped with the current date.
		    	serverInfo.isDelete = false;
		    	serverInfo.type = 1;
					serverInfo.addTime = DateUtils.formatDate(new Date());
					AppLog.debug(TAG, "addTime1  "+serverInfo.BookName);
		    	filterdBooks.add(serverInfo);
		    }}
	  }
	    
	    String collectionType = context.getString(R.string.collection_type);
	    // The parentheses make this flag AND (single_book OR collection_book); clearing the flag
	    // limits the restamp to once per setting.
	    if(ReaderApplication.flag&&(!StringUtils.isEmpty(collectionType)&&collectionType.equals("single_book")
		    		||!StringUtils.isEmpty(collectionType) && collectionType.equals("collection_book"))){
	    	ReaderApplication.flag = false;
	    	 if ((!cachedBooks.isEmpty()))
		    	 for (BookInfo cacheInfo : cachedBooks){
				 cacheInfo.addTime = DateUtils.formatDate(new Date());
				 AppLog.debug(TAG, "addTime2  "+cacheInfo.BookName);

		    	}
	    }
	    List<BookInfo> repeatedList = new ArrayList<BookInfo>();
	    // Each server book takes the addTime of the first cached book with the same BookId, which
	    // carries over any restamp above. For example, cache {A,B} and server {A,C} end as {B,
	    // server A, C}: cached A is removed and server A replaces it.
	    for (BookInfo filtered : filterdBooks) {
	    	for (BookInfo cached : cachedBooks) {
	    		if (cached.BookId == filtered.BookId) {
	    			repeatedList.add(cached);
					filtered.addTime = cached.addTime;
					AppLog.debug(TAG, "addTime3  "+cached.BookName);
					break;
	    		}
	    	}
	    }		      
	      // Cached books missing from the server list are kept.
	      cachedBooks.removeAll(repeatedList); //移除联网后在缓存中已存在的书籍
		    cachedBooks.addAll(filterdBooks);
		    //如果服务器返回结果为空列表，不保存到本地
		    if (!cachedBooks.isEmpty()) {
			    // An empty list is never written, so an empty server reply cannot wipe the file.
			    BookDao.saveBookList(userPath, collectionFileName, cachedBooks);
		    }
	         } catch (Exception e) {
	        	 // A parse or merge error falls through, and the cache is decorated as it stood at
	        	 // that point.
	        	 e.printStackTrace();
	         }
    }
    }
    return decorateBooks(cachedBooks);
  }

  /**
   * Message 20 carries the final list to the handler.
   */
  protected void publishResult(List<BookInfo> result) {
    super.onPostExecute(result);
    AppLog.debug(TAG, "onPostExecute result:" + result);
    handler.obtainMessage(20, result).sendToTarget();
  }

  @Override
  protected Object doInBackground(Object[] params) {
    return loadBooks((Integer[]) params);
  }

  @Override
  protected void onPostExecute(Object result) {
    publishResult((List<BookInfo>) result);
  }
}
