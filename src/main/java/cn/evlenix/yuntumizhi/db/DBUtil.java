/*
 * Lazily creates one shared wrapper that opens a writable database through SQLHelper and sends
 * every insert, update, delete and query to the tab_waste table. close() releases the helper and
 * database and clears the shared instance, so the next getInstance call opens a fresh connection.
 */
package cn.evlenix.yuntumizhi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBUtil {

	private SQLiteDatabase mSQLiteDatabase;
	private SQLHelper mSQLHelp;
	private Context mContext;

	private static DBUtil mInstance;

	/**
	 * Opening the writable database here makes SQLHelper create or upgrade the schema before any
	 * data method can run.
	 */
	private DBUtil(Context context) {
		mContext = context;
		mSQLHelp = new SQLHelper(mContext);
		mSQLiteDatabase = mSQLHelp.getWritableDatabase();
	}

	/**
	 * Once an instance exists, the context passed on later calls is ignored.
	 */
	public static DBUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DBUtil(context);
		}
		return mInstance;
	}

	public void close() {
		mSQLHelp.close();
		mSQLHelp = null;
		mSQLiteDatabase.close();
		mSQLiteDatabase = null;
		// Clearing the instance means callers must fetch a new one with getInstance after close
		// rather than keep the old reference.
		mInstance = null;
	}

	public void insertData(ContentValues cValues) {
		mSQLiteDatabase.insert(SQLHelper.TABLE_CHANNEL, null, cValues);
	}
	public void updateData(ContentValues cValues, String whereClause,
			String[] whereArgs) {
		mSQLiteDatabase.update(SQLHelper.TABLE_CHANNEL, cValues, whereClause,
				whereArgs);
	}
	public void deleteData(String whereClause, String[] whereArgs) {
		mSQLiteDatabase.delete(SQLHelper.TABLE_CHANNEL, whereClause, whereArgs);
	}
	public Cursor selectData(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		return mSQLiteDatabase.query(SQLHelper.TABLE_CHANNEL, columns,
				selection, selectionArgs, groupBy, having, orderBy);
	}
}
