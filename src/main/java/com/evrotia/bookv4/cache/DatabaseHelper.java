/*
 * Opens the SQLite database named in the constructor at schema version 2. On first creation it
 * runs the SQL that SqlBuilder derives from RankKey for t_search_key; on upgrade it runs
 * SqlBuilder's drop statement for that table, then recreates it.
 */
package com.evrotia.bookv4.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evrotia.bookv4.model.RankKey;

public class DatabaseHelper extends SQLiteOpenHelper
{


	public DatabaseHelper(Context context)
	{
		// SQLiteOpenHelper compares this version with the one stored in the database file, and
		// calls onUpgrade when the stored one is lower.
		super(context, "com.evrotia.reader", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(SqlBuilder.createTable("t_search_key",RankKey.class));
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.i("3data", "oldVersion-->"+oldVersion+",newVersion-->"+newVersion);
		// No migration is done: rows from the old schema are not copied into the recreated table.
		db.execSQL(SqlBuilder.dropTable("t_search_key"));
		db.execSQL(SqlBuilder.createTable("t_search_key",RankKey.class));
	}

	
}
