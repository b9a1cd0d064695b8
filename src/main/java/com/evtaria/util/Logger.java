package com.evtaria.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes each log line to android.util.Log and to the log database.
 */
public enum Logger {
	INSTANCE;

	private SQLiteDatabase database;
	private String path;

	public synchronized void init(Context context) {
		if (database != null)
			database.close();
		File file = context.getDatabasePath("pg_logs.db");
		file.getParentFile().mkdirs();
		path = file.getPath();
		database = SQLiteDatabase.openOrCreateDatabase(file, null);
		database.execSQL("CREATE TABLE IF NOT EXISTS logs (time INTEGER, tag TEXT, message TEXT)");
	}

	public synchronized void log(String tag, String message) {
		Log.d(tag, message);
		ContentValues values = new ContentValues();
		values.put("time", System.currentTimeMillis());
		values.put("tag", tag);
		values.put("message", message);
		database.insert("logs", null, values);
	}

	public String getLogFilePath() {
		return path;
	}

	/** The logged lines, oldest first. */
	public synchronized List<String> getLines() {
		List<String> lines = new ArrayList<String>();
		Cursor cursor = database.query("logs", new String[] {"tag", "message"}, null, null, null, null, "rowid");
		while (cursor.moveToNext())
			lines.add(cursor.getString(0) + ": " + cursor.getString(1));
		cursor.close();
		return lines;
	}
}
