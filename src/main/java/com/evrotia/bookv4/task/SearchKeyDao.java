/*
 * Stores search keywords in the t_search_key SQLite table and reads them back. Each method opens
 * its own database through a new DatabaseHelper, works inside a transaction and closes the
 * database in finally. findKeys does a substring LIKE search, ordered by rankId and capped at 20
 * rows. needsRefresh decides whether keys should be fetched again. saveKeys replaces rows one by
 * one and then calls deleteKeysBefore, which drops rows whose keyDate is at least a week before
 * the first saved key's keyDate.
 */
package com.evrotia.bookv4.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrotia.bookv4.cache.DatabaseHelper;
import com.evrotia.bookv4.cache.EntityMapper;
import com.evrotia.bookv4.model.RankKey;

import java.util.Date;
import java.util.List;

public class SearchKeyDao {

	private Context context;

	public SearchKeyDao(Context context) {
		this.context = context;
	}

	public List<RankKey> findKeys(String keyStr) {
		List<RankKey> keys= null;
		DatabaseHelper helper = new DatabaseHelper(context);

		SQLiteDatabase database=helper.getReadableDatabase();
		try {
			database.beginTransaction();
			// keyStr is bound as a parameter with % on both sides, so "abc" matches any keyword
			// containing "abc". A null keyStr becomes the text "%null%".
			Cursor cursor=database.rawQuery("select * from t_search_key where keyStr like ? order by rankId limit 20",new String[]{"%"+keyStr+"%"});
			keys=EntityMapper.fromCursor(cursor, RankKey.class);
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{

			if(database !=null){
				database.endTransaction();
				database.close();
			}

		}

		return keys;
	}

	public boolean needsRefresh() {
		long todayStamp = new Date().getTime();
		DatabaseHelper helper = new DatabaseHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		List<RankKey> keys = null;
		boolean hasKeys = true;
		try {
			db.beginTransaction();
			// Milliseconds become seconds, and then 604800 seconds (seven days) are subtracted;
			// for example, 1,000,000,000 s gives a cutoff of 999,395,200.
			long queryStamp = todayStamp / 1000;
			queryStamp = queryStamp - 60 * 60 * 24 * 7;
			Cursor cursor = db.rawQuery("select * from t_search_key where keyDate<="
											+ queryStamp + " limit 1", null);
			keys = EntityMapper.fromCursor(cursor, RankKey.class);
			cursor.close();

			// Counts every row, to tell an empty table apart from one with only recent keys.
			cursor = db.query("t_search_key", null, null, null, null, null,
					null);
			int count = cursor.getCount();
			cursor.close();
			hasKeys = count>0? true: false;

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			// Any database error reports that a refresh is needed.
			return true;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		
		// An empty table needs a refresh; otherwise a refresh is needed only when at least one row
		// has a keyDate at or before the cutoff.
		if(!hasKeys){
			return true;
		}else{
			return keys != null && !keys.isEmpty();
		}
	}

	public boolean deleteKeysBefore(long fuckingdate) {

		// The parameter is in keyDate's units; for example, 1,000,000,000 deletes rows with
		// keyDate <= 999,395,200.
		long queryStamp = fuckingdate - 60 * 60 * 24 * 7;
		DatabaseHelper helper = new DatabaseHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			db.beginTransaction();

			db.delete("t_search_key", "keyDate<=?",
					new String[] { String.valueOf(queryStamp) });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return true;
	}

	public boolean saveKeys(List<RankKey> keys) {
		DatabaseHelper helper = new DatabaseHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		boolean saved = true;
		try {
			db.beginTransaction();
			// A null or empty list commits nothing and still returns true.
			if (keys != null && !keys.isEmpty()) {
				for(RankKey key:keys){
					ContentValues values = EntityMapper.toContentValues(key);
					db.replace("t_search_key", null, values);
				}
				
				// The transaction is committed and the database closed before deleteKeysBefore
				// opens its own connection. finally then sees a closed database and skips a second
				// endTransaction.
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
				// The age cutoff comes only from the first key in the list.
				deleteKeysBefore(keys.get(0).keyDate);
			}
		} catch (Exception e) {
			saved = false;
			e.printStackTrace();
		} finally {
			if (db != null) {
				if (db.isOpen()) {
					db.endTransaction();
					db.close();
				}
			}
		}

		return saved;

	}
}
