/*
 * Reads book menus and chapter files and orders chapters from the server, using two shared stores:
 * chapter files at AppPrefs.sdcardBookPath + "bookcon/<bookId>/<chapterId>.t" and menu JSON cached
 * in UserSession under "bookmenu_<bookId>". getMenu uses that cache when it is usable, then calls
 * the menu endpoint and caches the raw reply. requestOrder treats an existing chapter file as
 * already ordered; otherwise it calls the content endpoint and writes the content to that file.
 * markOrdered sets HasOrder in the cached menu, and single-book builds (string general_list_judge
 * equal to "single_book") fall back to menus and chapters bundled in assets.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.BookRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.CryptoUtils;
import com.evrotia.bookv4.common.FileUtils;
import com.evrotia.bookv4.common.HashUtil;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.MenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookRepository {
	/**
	 * Parses the asset "<bookId>/menu.t" (bookId 12 reads "12/menu.t") as a JSON list of MenuItem;
	 * any exception, including a missing asset, is printed and yields null.
	 */
	public static List<MenuItem> loadMenu(Context context, int bookId) {
		List<MenuItem> menuList = null;
		try {
			InputStream in2 = context.getAssets().open(bookId + "/menu.t");
			if (in2 != null) {
				String json = FileUtils.readStream(in2);
				Type token = (new MenuListToken()).getType();
				menuList = (new Gson()).fromJson(json, token);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return menuList;
	}

	/**
	 * Works like loadMenu but looks under the assetsName folder, so assetsName "books" and bookId
	 * 12 read "books/12/menu.t"; any failure gives null.
	 */
	public static List<MenuItem> loadMenuFromAssets(Context context,String assetsName, int bookId) {
		List<MenuItem> menuList = null;
		try {
			InputStream in2 = context.getAssets().open(assetsName+"/"+bookId + "/menu.t");
			if (in2 != null) {
				String json = FileUtils.readStream(in2);
				Type token = (new MenuListByIdToken()).getType();
				menuList = (new Gson()).fromJson(json, token);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return menuList;
	}

	/**
	 * 单本小说APK使用assets获取网络失败请求的目录
	 */
	private List<MenuItem> loadSingleBookMenu(Context context, int bookId) {
		List<MenuItem> menuList = null;
		try {
			// Assets are read only when the string resource general_list_judge is "single_book";
			// other builds get null without opening anything.
			String type = context.getString(R.string.general_list_judge);
			if ("single_book".equals(type)) {
				InputStream in2 = context.getAssets().open(bookId + "/menu.t");
				if (in2 != null) {
					String json = FileUtils.readStream(in2);
					Type token = (new SingleBookMenuToken(this)).getType();
					menuList = (new Gson()).fromJson(json, token);
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return menuList;
	}

	/**
	 * Gives a bare Success=true response when the chapter file exists and puired is false. When a
	 * fetch is needed but isOnline is false, it gives Success=false with ErrorMsg "nonet". It
	 * gives null when the request throws, returns nothing, or decryption fails. Otherwise it
	 * returns the server response, whose content is saved to the chapter file on success.
	 */
	public ApiResponse requestOrder(boolean puired, String imeiKey,
			int versionCode, int bookId, int menuId, boolean isOnline,
			String deviceId, int appId, String ggid, String isAutoBuy,
			String isUseDouDou) {
		ApiResponse response = null;
		// 本地有订阅记录直接返回成功
		// 读文件
		String path = AppPrefs.sdcardBookPath + "bookcon/" + bookId + "/";
		// puired true forces the server round-trip even when the file already exists.
		if (puired || !FileUtils.exists(path + menuId + ".t")) {
			if (isOnline == false) {
				response = new ApiResponse();
				response.Success = false;
				response.ErrorMsg = "nonet";
				return response;
			}
			HashUtil h1 = new HashUtil();
			// The hash input is the plain concatenation of bookId, menuId, deviceId, appId and
			// saltSuffix: bookId 12, menuId 3, deviceId "abc" and appId 7 give "123abc7" +
			// saltSuffix, so reordering the parts changes the pass value.
			String hash = h1.hash(bookId + Integer.toString(menuId)
					+ deviceId + Integer.toString(appId) + ApiConstants.saltSuffix);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put(ApiConstants.bookIdKey, bookId);
			params.put(ApiConstants.menuIdKey, menuId);
			params.put(ApiConstants.midKey, deviceId);
			params.put(ApiConstants.pidKey, appId);
			params.put(ApiConstants.passKey, hash);
			params.put("isautobuy", isAutoBuy);
			params.put("isusedoudou", isUseDouDou);
			params.put(ApiConstants.imeiKey, imeiKey);
			
			try {
				// The ggid sent is read from UserSession rather than the ggid argument; a failure
				// here or in the request returns null.
				params.put(ApiConstants.ggidKey,
						UserSession.getInstance().getString("ggid"));
				response = BookRequest.getRequest(ApiConstants.contentPath,
						params, false, false);
			} catch (Exception e1) {
				e1.printStackTrace();
				return null;
			}

			if (response == null) {
				return null;
			}

			// Content marked "pass" is decrypted with signKey before it can be stored; if
			// decryption fails, the method returns null and no file is written.
			if(response.ErrorMsg.equals("pass")) {
				try {
					response.Content = CryptoUtils.decrypt(response.Content, ApiConstants.signKey);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			
			// Writing the file is what makes later calls with puired false succeed locally.
			if (response.Success
					&& (StringUtils.isEmpty(response.ErrorMsg) || response.ErrorMsg
							.equals("pass"))) {				
				FileUtils.writeFile(path, menuId + ".t", response.Content, false);
			}
		} else {
			// A local hit carries no Content; the chapter text stays in the file.
			response = new ApiResponse();
			response.Success = true;
			return response;
		}

		return response;
	}

	/**
	 * Returns the cached menu when usable. Offline with no cache, it returns the single-book asset
	 * menu, which is null in other builds. Otherwise it returns the parsed server list, or null
	 * when the server gives no response, fails, or sends empty content.
	 */
	@SuppressWarnings("unchecked")
	public List<MenuItem> getMenu(Context context, int bookId,
			boolean forceRefresh, String ignoreFortest, boolean isOnline) {
		AppEnvironment env = AppEnvironment.getInstance();
		PackageInfo packageInfo = env.getPackageInfo2();
		int versionCode = packageInfo.versionCode;

		String midKey = env.getAndroidId(0);
		int appId = env.getAppId();
		String cacheKey = "bookmenu_" + bookId;
		List<MenuItem> result = new ArrayList<MenuItem>();
		Gson g = new GsonBuilder().create();
		String json = null;

		UserSession session = UserSession.getInstance();
		try {
			if (!isOnline) {
				json = session.getString(cacheKey);
			} else if (!forceRefresh && !session.isExpired(cacheKey, 120)) {
				json = session.getString(cacheKey);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!StringUtils.isEmpty(json)) {
			Type token = new MenuCacheToken(this).getType();

			result = g.fromJson(json, token);
			// A cached string that parses to null falls through to the offline fallback or the
			// network.
			if (result != null) {
				return result;
			}
		}

		if (!isOnline) {// 单本书直接读assets下的目录
			return loadSingleBookMenu(context, bookId);
		}

		// Unlike requestOrder, this pass hash has no menu id: it covers bookId, midKey, appId and
		// saltSuffix.
		HashUtil h1 = new HashUtil();
		String hash = h1.hash(bookId + midKey + Integer.toString(appId)
				+ ApiConstants.saltSuffix);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(ApiConstants.bookIdKey, bookId);
		params.put(ApiConstants.pnKey, 1);
		params.put(ApiConstants.psKey, 0);
		params.put(ApiConstants.passKey, hash);
		params.put(ApiConstants.pidKey, appId);
		params.put(ApiConstants.midKey, midKey);
		params.put(ApiConstants.versionCodeKey, versionCode);

		ApiResponse response = null;
		try {
			// Here ggid is URL-encoded as UTF-8; any exception leaves response null, so the method
			// returns null.
			params.put(ApiConstants.ggidKey,
					URLEncoder.encode(UserSession.getInstance().getString("ggid"), "UTF-8"));
			response = BookRequest.getRequest(ApiConstants.menuListPath,
					params, false, false);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if (response == null) {
			return null;
		}

		if (response.Success && response.Content != null
				&& !response.Content.equals("")) {
			try {
				Type type = new MenuRemoteToken(this)
						.getType();
				result = g.fromJson(response.Content, type);
				// The raw content is cached only after parsing succeeds. If parsing throws,
				// nothing is cached and result keeps its earlier value: the empty list, or null if
				// a cached string parsed to null.
				session.putString(cacheKey, response.Content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			return null;
		}

		return result;
	}

	@SuppressWarnings("unchecked")
	public void markOrdered(Context context, int bookId, int menuId) {
		// Passing isOnline false keeps this off the network: the list comes from the cache or, in
		// single-book builds, from assets.
		List<MenuItem> menuList = this.getMenu(context, bookId, false, "",
				false);
		if (menuList != null && menuList.size() > 0) {
			boolean dirty = false;
			for (int i = 0; i < menuList.size(); i++) {
				// Every entry with this MenuId is flagged, and the whole list is rewritten to the
				// cache only when at least one entry changed.
				if (menuList.get(i).MenuId == menuId) {
					menuList.get(i).HasOrder = true;
					dirty = true;
				}
			}

			if (dirty) {
				Gson g = null;
				try {
					String cacheKey = "bookmenu_" + bookId;
					Type type = (new MenuUpdateToken(this))
							.getType();
					g = (new GsonBuilder()).create();
					String json = g.toJson(menuList, type);
					UserSession session = UserSession.getInstance();
					session.putString(cacheKey, json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * requestOrder is called offline, so this never contacts the server. It returns true only when
	 * the chapter file exists and forceRefresh is false; otherwise the "nonet" failure gives
	 * false.
	 */
	public boolean isOrdered(boolean forceRefresh, int bookId, int menuId,
			String imeiKey) {
		ApiResponse response = requestOrder(forceRefresh, imeiKey, 0, bookId,
				menuId, false, "", 0, "", "2", "0");
		return response != null && response.Success;
	}


	/**
	 * Returns true at once when the chapter file exists. Otherwise, only in single-book builds
	 * with non-empty asset text, it creates the folder and file and copies the asset
	 * "<bookId>/<chapterId>.t" into it; other builds return false.
	 */
	public Boolean downloadChapter(Context context, int bookId, int chapterId) {
		InputStream in = null;
		FileOutputStream out = null;

		String path = AppPrefs.sdcardBookPath + "bookcon/" + bookId + "/";
		File file = new File(path + chapterId + ".t");
		if (file.exists())
			return true;

		String text = "";
		String type = context.getString(R.string.general_list_judge);
		if (type.equals("single_book")) {
			text = readChapterText(context, bookId, chapterId);
		}
		if (text == null || text == "") {
			return false;
		}

		File dir = new File(AppPrefs.sdcardBookPath + "bookcon/" + bookId);
		if (dir.exists() == false) {
			dir.mkdirs();
		}

		File file2 = new File(path + chapterId + ".t");

		if (!file2.exists()) {
			try {
				file2.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The asset is opened a second time and copied as raw bytes, not as the text read above.
		try {
			in = context.getAssets().open(bookId + "/" + chapterId + ".t");
			out = new FileOutputStream(path + chapterId + ".t");
			if (out != null) {
				int bytesRead;
				byte[] buffer = new byte[1024];
				// Copies 1024 bytes at a time until read returns -1 or 0.
				while ((bytesRead = in.read(buffer)) > 0) {
					out.write(buffer, 0, bytesRead);
				}
				return true;
			}
			return false;

		} catch (IOException e1) {

			e1.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException io) {
					io.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException io) {
					io.printStackTrace();
				}

			}
		}

	}


	/**
	 * In single-book builds, returns the whole asset "<bookId>/<chapterId>.t" as a string; other
	 * builds, or an IOException, give "".
	 */
	public String readChapterText(Context context, int bookId, int chapterId) {
		String jsonText = "";
		try {
			String type = context.getString(R.string.general_list_judge);
			if ("single_book".equals(type)) {
				InputStream in2 = context.getAssets().open(
						bookId + "/" + chapterId + ".t");
				if (in2 != null) {
					jsonText = FileUtils.readStream(in2);
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return jsonText;
	}

}
