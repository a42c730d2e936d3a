/*
 * Keeps per-picture usage stats in a single SQLite table, in a database named coloringStats at
 * schema version 1. saveStat inserts a StatRecord as a row, or replaces the existing row when the
 * record already has an id, and writes the row id back to the record. loadStat reads the rows for
 * a filename into a record.
 */
package com.fenvidex.colouring.gallery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Records usage stats for pictures completed.
 */
public class StatsDatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = StatsDatabaseHelper.class.getSimpleName();

	// Database table
	public static final String STATS_TABLE_NAME = "stats";
	public static final String STATS_COL_ID = "id";
	public static final String STATS_COL_FILENAME = "filename";
	public static final String STATS_COL_TOTAL_TIME = "totalTime";
	public static final String STATS_COL_PEN = "pen";
	public static final String STATS_COL_FLOOD = "flood";
	static {
		Map<String, String> projectionMap = new HashMap<String, String>();
		projectionMap.put(STATS_COL_ID, STATS_COL_ID);
		projectionMap.put(STATS_COL_FILENAME, STATS_COL_FILENAME);
		projectionMap.put(STATS_COL_TOTAL_TIME, STATS_COL_TOTAL_TIME);
		projectionMap.put(STATS_COL_PEN, STATS_COL_PEN);
		projectionMap.put(STATS_COL_FLOOD, STATS_COL_FLOOD);
	}

	public StatsDatabaseHelper(Context context) {
		super(context, "coloringStats", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Create stats table
		db.execSQL("CREATE TABLE " + STATS_TABLE_NAME + " (" + STATS_COL_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + STATS_COL_FILENAME
				+ " STRING, " + STATS_COL_TOTAL_TIME + " INTEGER, " + STATS_COL_PEN
				+ " INTEGER, " + STATS_COL_FLOOD + " INTEGER);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * @param db The database
	 * @param stat The new stat
	 */
	public static void saveStat(SQLiteDatabase db, StatRecord stat) {
		// The insert runs in a transaction: if anything throws, setTransactionSuccessful is
		// skipped and endTransaction rolls back.
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put(STATS_COL_FILENAME, stat.filename);
			values.put(STATS_COL_TOTAL_TIME, stat.totalTime);
			values.put(STATS_COL_PEN, stat.pen);
			values.put(STATS_COL_FLOOD, stat.flood);
			// Without an id, the row gets the next AUTOINCREMENT value; with one, CONFLICT_REPLACE
			// swaps out the existing row that has that id.
			if (stat.id != null) {
				values.put(STATS_COL_ID, stat.id);
			}
			// insertWithOnConflict returns the row id, or -1 on error. Storing it means a second
			// saveStat of the same record replaces its row instead of adding a new one.
			stat.id = db.insertWithOnConflict(STATS_TABLE_NAME, null,
					new ContentValues(values),	SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * @param db The database
	 * @param filename The filename to match
	 * @return The last matching stat, or null if there is none
	 */
	public static StatRecord loadStat(SQLiteDatabase db, String filename) {
		Cursor cursor = db.rawQuery("SELECT " + STATS_COL_ID
				+ ", " + STATS_COL_FILENAME 
				+ ", " + STATS_COL_TOTAL_TIME
				+ ", " + STATS_COL_PEN 
				+ ", " + STATS_COL_FLOOD
				+ " FROM " + STATS_TABLE_NAME
				+ " where " + STATS_COL_FILENAME + " = ?"
				, new String[] {filename} );
		StatRecord newStat = null;
		if (cursor != null) {
			try {
				// Each row overwrites newStat, so the result is whichever row the cursor yields
				// last, and the query sets no ORDER BY.
				while (cursor.moveToNext()) {
					newStat = new StatRecord();
					newStat.filename = filename;
					Long id = cursor.getLong(0);
					String storedFilename = cursor.getString(1);
	
					newStat.totalTime = cursor.getInt(2);
					// On a fresh record, pen and flood start at 0, so setPen and setFlood store
					// the values read from the row unchanged.
					newStat.setPen(cursor.getInt(3));
					newStat.setFlood(cursor.getInt(4));
					newStat.filename = storedFilename;
					newStat.id = id;
				}
			} finally {
				cursor.close();
			}
		}
		return newStat;
	}
}
