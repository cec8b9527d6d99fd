/*
 * Keeps a per-gender list of label groups as JSON in a file under userDir: label_boy.dat when sex
 * is "1", label_girl.dat otherwise. The groups are FileType entries holding SubType items with a
 * selected flag. execute runs on the caller's thread and branches on the action code fixed at
 * construction. Action 3 posts the local labels and then the server labels merged with local
 * selections. Action 5 writes one subtype's flag back to the file, and 6 posts the ids selected
 * across both gender files. Any other code posts nothing.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.FileUtils;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.FileType;
import com.evrotia.bookv4.model.SubType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LabelStore {
	private UserSession cache;
	private Handler handler;
	private int action;
	public String fileName;
	private Gson gson;
	public static final String userDir = AppPrefs.sdcardBookPath+"user/";
	

	/**
	 * sex must be non-null; any value other than "1" selects the girl file.
	 */
	public LabelStore(Context context, Handler handler, int what, String sex) {
		cache = UserSession.getInstance();
		this.handler = handler;
		action = what;
		gson = new GsonBuilder().create();
		if (sex.equals("1")) {
			fileName = "label_boy.dat";
		}else {
			fileName = "label_girl.dat";
		}
	}

	/**
	 * Returns null, never an empty list, for a missing, empty or "[]" file, unreadable JSON, or a
	 * file holding no groups.
	 */
	private List<FileType> loadLocalLabels() {
		try {
			List<FileType> list = new ArrayList<FileType>();
			String content = FileUtils.readFile(userDir+fileName);
			
			if (!StringUtils.isEmpty(content)&&!content.equals("[]")) {
				Type type = new LocalLabelListToken().getType();
				list = new Gson().fromJson(content, type);
			}
			
			return list==null?null:(list.isEmpty()?null:list);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	/**
	 * Reads both gender files whatever fileName is, boy ids first, each followed by a comma, e.g.
	 * "12,15,". With nothing selected it returns "", and an exception part way through keeps the
	 * ids gathered so far.
	 */
	private String getSelectedIds() {
		String ids = "";
		try {
			List<FileType> boy = null;
			List<FileType> girl = null;
			String contentBoy = FileUtils.readFile(userDir+"label_boy.dat");
			String contentGirl = FileUtils.readFile(userDir+"label_girl.dat");
			if (!StringUtils.isEmpty(contentBoy)&&!contentBoy.equals("[]")) {
				Type type = new BoyLabelListToken().getType();
				boy = new Gson().fromJson(contentBoy, type);
			}
			if (!StringUtils.isEmpty(contentGirl)&&!contentGirl.equals("[]")) {
				Type type = new GirlLabelListToken().getType();
				girl = new Gson().fromJson(contentGirl, type);
			}
			
			if (boy!=null&&!boy.isEmpty()) {//男
				for (FileType fileType:boy) {
					List<SubType> list = fileType.Stype;
					for (SubType type : list) {
						if (type.selected==1) {
							ids += type.StypeId+",";
						}
					}
				}
			}
			
			if (girl!=null&&!girl.isEmpty()) {
				for (FileType fileType:girl) {
					List<SubType> list = fileType.Stype;
					for (SubType type : list) {
						if (type.selected==1) {
							ids += type.StypeId+",";
						}
					}
				}
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		return ids;
	}

	
	/**
	 * Posts any local labels as 1002 first, then returns merged server labels only when the file
	 * is older than the 24 * 60 limit. Otherwise, or on a null response or an empty server list,
	 * it returns null, which execute posts as a second 1002.
	 */
	private List<FileType> fetchLabelsFromServer(String sex) {
		List<FileType> allLabels = loadLocalLabels();
		if (allLabels!=null&&!allLabels.isEmpty()) {
			handler.obtainMessage(1002, allLabels).sendToTarget();
		}
		String path = userDir+fileName;
		if (cache.isFileExpired(path, 24*60)) {
			Map<String, Object> params = ApiRequest.buildCommonParams();
			params.put("attr", sex);
			ApiResponse response = ApiRequest.requestWithCache(ApiConstants.bookStyleIndexPath, params, false, null);
			if (response==null) {
				return null;
			}
			try {
				// If parsing fails, allLabels still holds the local list, so mergeLabels is
				// reached and parses the server content a second time.
				allLabels = gson.fromJson(response.Content, new ServerLabelListToken().getType());
			}catch (Exception e) {
				e.printStackTrace();
			}
			return allLabels==null?null:(allLabels.isEmpty()?null:mergeLabels(response.Content));
		}
		return null;
	}
	
	
	/**
	 * Copies selected flags from the stored file onto the server labels, matching groups by
	 * FtypeId and subtypes by position and StypeId, then overwrites the file. With no stored file
	 * the server JSON is written unchanged. For example, local subtypes [A, B] against server [B,
	 * A] copy no flags. Any exception returns null and skips the write.
	 */
	public List<FileType> mergeLabels(String serverContent) {
		List<FileType> typeAll = null;
		try {
		String localContent = FileUtils.readFile(userDir+fileName);
		Type type = new MergeLabelListToken().getType();
		Gson gson = new Gson();
		typeAll = gson.fromJson(serverContent, type);
		if (!StringUtils.isEmpty(localContent)) {
			List<FileType> typeLocal = gson.fromJson(localContent, type);
			// carry the locally stored selections over to the server labels
			if (typeLocal!=null) {
				for (int i=0;i<typeLocal.size();i++) {
					for (int j=0;j<typeAll.size();j++) {
						if (typeAll.get(j).FtypeId.equals(typeLocal.get(i).FtypeId)) {
							// The index p runs over the local subtypes, so a server group with
							// fewer subtypes throws here and the whole merge returns null.
							for (int p=0;p<typeLocal.get(i).Stype.size();p++) {
								if (typeAll.get(j).Stype.get(p).StypeId.equals(typeLocal.get(i).Stype.get(p).StypeId)) {
									typeAll.get(j).Stype.get(p).selected = typeLocal.get(i).Stype.get(p).selected;
								}
							}
						}
					}
				}
			}
			
			String bookMerge = gson.toJson(typeAll);//json格式字符串
			FileUtils.writeFile(userDir, fileName, bookMerge, false);
		}else {
			FileUtils.writeFile(userDir, fileName, serverContent, false);
		}
		}catch (Exception e) {
			e.printStackTrace();
			typeAll = null;
		}
		
		return typeAll;
	}


	/**
	 * Only actions 3 and 6 post, as 1002 and 7.
	 */
	public void sendResult(Object result) {
		switch (action) {
		case 3:
			handler.obtainMessage(1002, result).sendToTarget();
			break;
			
		case 6:
			handler.obtainMessage(7, result).sendToTarget();
			break;

		default:
			break;
		}
		
	}


	public void execute(Object... params) {
		if (action == 3) {
			sendResult(fetchLabelsFromServer((String)params[0]));
		}else if (action==5) {
			updateSelected((String)params[0], (SubType)params[1]);
		}else if (action==6) {
			sendResult(getSelectedIds());
		}else {
			sendResult(null);
		}
	}

	/**
	 * Sets the selected flag on the first subtype whose StypeId matches, in each group whose
	 * FtypeId equals sid, then rewrites the whole file.
	 */
	public boolean updateSelected(String sid, SubType type) {
		try {
			String localContent = FileUtils.readFile(userDir+fileName);
			
			Type runType = new SelectedLabelListToken().getType();
			Gson gson = new Gson();
			List<FileType> list = gson.fromJson(localContent, runType);
			
			if (list!=null) {
				for (int i=0;i<list.size();i++) {
					if (sid.equals(list.get(i).FtypeId)) {
						for (int j=0;j<list.get(i).Stype.size();j++) {
							if (type.StypeId.equals(list.get(i).Stype.get(j).StypeId)) {
								list.get(i).Stype.get(j).selected = type.selected;
								break;
							}
						}
					}
				}
			}
			String json = gson.toJson(list);
			if (!json.equals("")) {
				FileUtils.writeFile(userDir, fileName, json, false);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
