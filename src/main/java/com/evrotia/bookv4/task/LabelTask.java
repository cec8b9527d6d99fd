/*
 * Keeps per-book reading labels, each a ReadProgress snapshot, in one JSON file under the user
 * directory, keyed by the book id as a string. Each file operation reloads the whole file through
 * loadLabels, changes the map and writes it all back, so the file is the only state shared between
 * calls. As a background task it saves or looks up the progress built in the constructor, chosen
 * by the code passed to execute, and posts the result to the Handler as message 12002. Loading,
 * listing and removal are plain method calls.
 */
package com.evrotia.bookv4.task;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.common.FileUtils;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ReadProgress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class LabelTask extends BaseTask<Integer, Void, Integer>{
	ReadProgress progress = null;
	/**
	 * Static and shared by all instances; the label file is userDir plus labelFileName.
	 */
	private static String userDir = AppPrefs.sdcardBookPath + "/user/";
	private static String labelFileName = "book_label.dat";
	int bookId;
	Handler handler;
	

	/**
	 * Leaves progress and handler null; execute needs the other constructor, because
	 * doInBackground and onPostExecute use both fields.
	 */
	public LabelTask() {
		
	}
	
	public LabelTask(int book_id, String book_name, String image_url, String author_name,
				int menu_id, String menu_name, int buf_begin, int buf_end, String percent,String read_content, Handler handler)
	{
		// read_time is stamped when the task is built, not when it runs.
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		progress = new ReadProgress();
		progress.author_name = author_name;
		progress.book_id = book_id;
		progress.book_name = book_name;
		progress.image_url = image_url;
		progress.menu_id = menu_id;
		progress.menu_name = menu_name;
		progress.read_time = formatter.format(new Date());
		progress.buf_begin = buf_begin;
		progress.buf_end = buf_end;
		progress.percent = percent;	
		progress.read_content = read_content;
		bookId = book_id;
		this.handler = handler;
	}
	
	/**
	 * An empty read yields an empty map; otherwise Gson's result is returned as is, possibly null,
	 * which is why callers check for null.
	 */
	public static LinkedHashMap<String,List<ReadProgress>> loadLabels() {
		LinkedHashMap<String,List<ReadProgress>> labels = new LinkedHashMap<String,List<ReadProgress>>();
		String bookLabelString = FileUtils.readFile(userDir + labelFileName);
		if(!StringUtils.isEmpty(bookLabelString)){					
			java.lang.reflect.Type type =  new LabelLoadType().getType();
			Gson gson = new Gson();
			labels = gson.fromJson(bookLabelString, type);
		}	
		return labels;
	}
	
	/**
	 * Adds label under bookId unless a label with the same menu_id and buf_begin already exists;
	 * returns 1 when it is added and -1 for a duplicate.
	 */
	private int saveLabel(int bookId, ReadProgress label)
	{
		int res = -1;
		LinkedHashMap<String,List<ReadProgress>> labels = loadLabels();
		
		if(labels == null || labels.size() <= 0){
			labels = new LinkedHashMap<String,List<ReadProgress>>();
		}

		List<ReadProgress> menuLabels = labels.get(Integer.toString(bookId));

		if (menuLabels == null) {
			List<ReadProgress> labellist = new ArrayList<ReadProgress>();			
			labellist.add(label);
			labels.put(Integer.toString(bookId), labellist);
			res = 1;
		}else{
			// find stays true only if no stored label has the same menu_id and buf_begin.
			boolean find = true;
			for (ReadProgress item : menuLabels) {
				if (item.menu_id == label.menu_id&& item.buf_begin == label.buf_begin) {	
					find = false;
					res = -1;
				}
			}
			if (find) {
				menuLabels.add(label);
				// menuLabels is the list held in the map, so add already updated it; put stores
				// the same reference again.
				labels.put(Integer.toString(bookId), menuLabels);
				res = 1;
			}
		}

		Gson gson = new GsonBuilder().create();
		String contens = gson.toJson(labels,new LabelSaveType().getType());
		// The whole map is serialized and written back, even when a duplicate meant nothing was
		// added.
		FileUtils.writeFile(userDir, labelFileName, contens, false);
		return res;
	}
	
	/**
	 * 查询是否收藏
	 */
	public int findLabel(int bookId,ReadProgress label) {
		// Returns 2 when the book has a label with the same menu_id and buf_begin, else -2; the
		// file is only read.
		int res = -2;
		LinkedHashMap<String,List<ReadProgress>> labels = loadLabels();
		
		if(labels == null || labels.size() <= 0){
			labels = new LinkedHashMap<String,List<ReadProgress>>();
		}

		List<ReadProgress> menuLabels = labels.get(Integer.toString(bookId));
		
		if (menuLabels != null) {
			for (ReadProgress rp : menuLabels) {
				if (rp.menu_id == label.menu_id&& rp.buf_begin == label.buf_begin) {	
					res = 2;
				}
			}
		}
		
		return res;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		// 12001 saves the constructor's progress and 12000 looks it up; any other code returns
		// null, which onPostExecute still posts. At least one argument is required.
		if (12001 == params[0])
		{
			return saveLabel(bookId, progress);
		}
		else if (12000 == params[0])
		{
			return findLabel(bookId,progress);
		}
		
		return null;
	}
	
	/**
	 * Returns the book's stored list, or null when the file has no entry for it.
	 */
	public List<ReadProgress> getLabels(int bookId) {
		List<ReadProgress> bookLabels = null;
		LinkedHashMap<String,List<ReadProgress>> labels = loadLabels();
		if(labels != null && labels.size() > 0){
			if(labels.containsKey(Integer.toString(bookId))) {
				bookLabels = labels.get(Integer.toString(bookId));
			}
		}
		return bookLabels;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		// The result goes out as 12002 whichever operation ran: 1 or -1 from a save, 2 or -2 from
		// a lookup, null otherwise.
		handler.obtainMessage(12002,result).sendToTarget();
		super.onPostExecute(result);
	}
	
	/**
	 * Removes the book's first label whose buf_begin equals bufBegin, matching on the offset
	 * alone, not on menu_id. Returns true and rewrites the file whenever the book has an entry,
	 * even if no label matched; false means the file was left untouched.
	 */
	public boolean removeLabel(int bookId,int bufBegin){
		boolean result = false;
		LinkedHashMap<String,List<ReadProgress>> labels = loadLabels();
		if(labels != null && labels.size() > 0){
			if(labels.containsKey(Integer.toString(bookId))) {

				List<ReadProgress> menuLabels = labels.get(Integer.toString(bookId));
				
				ReadProgress label = null;
				for (ReadProgress rp : menuLabels) {
					if (rp.buf_begin == bufBegin) {
						label = rp;
						break;
					}
				}			
				
				if (menuLabels != null && label != null) {
					menuLabels.remove(label);
				}
			
				// Stores the same list again without the removed label, so a list that became
				// empty stays in the file as an empty array under the book id.
				labels.put(Integer.toString(bookId), menuLabels);
					
				Gson gson = new GsonBuilder().create();
				String contens = gson.toJson(labels,new LabelRemoveType().getType());
				FileUtils.writeFile(userDir, labelFileName, contens, false);
				result = true;
				
			}
		}
		return result;
	}
	
}
