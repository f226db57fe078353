/*
 * Holds the table and column names of the app's local SQLite database and builds its five tables.
 * onCreate creates each table only if absent, then checks tab_waste's column names and adds
 * savetime, board_name and cover_image when they are missing. onUpgrade reruns the same steps, so
 * raising VERSION extends an existing database file with no table dropped.
 */
package cn.evlenix.yuntumizhi.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "database.db";
	public static final int VERSION = 4;

	public static final String TABLE_CHANNEL = "tab_waste";
	public static final String ID = "uid";
	public static final String TYPE = "type";
	public static final String FID = "fid";
	public static final String TYPE_TID = "t_id";
	public static final String TITLE = "title";
	public static final String PATH = "path";
	public static final String NAME = "content";
	public static final String SAVE_TIME = "savetime";
	/**
	 * These three columns are not in the create statement; onCreate adds them afterwards with
	 * ALTER TABLE.
	 */
	public static final String BOARD_NAME = "board_name",COVER_IMAGE = "cover_image";

	public static final String TABLE_TYPE = "tab_type";
	public static final String TYPE_RID = "rid", TYPE_ID = "tid",
			TYPE_NAME = "tname";

	public static final String TABLE_ID = "tab_id";

	/**
	 * ID_ uses the same column name as TYPE_ID, but it belongs to tab_id.
	 */
	public static final String ID_ = "tid", ID_KEY = "key", ID_VALUE = "value";

	public static final String TABLE_BODY = "tab_body";
	public static final String BODY_BID = "bid", BODY_TAG = "tag",
			BODY_AID = "aid", BODY_EDIT_STRING = "edit_string",
			BODY_PATH = "body_path";

	public static final String TABLE_GAMBIT = "tab_gambit";
	public static final String GAMBIT_GID = "gid", GAMBIT_ID = "tagid",
			GAMBIT_NAME = "tagname", GAMBIT_PIC = "tagpic";

	private Context context;

	public SQLHelper(Context context) {
		// On first open, the platform compares VERSION 4 with the version stored in the file and
		// calls onUpgrade when the stored one is lower.
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every table gets an autoincrement _id key and only TEXT data columns.
		db.execSQL("create table if not exists " + TABLE_CHANNEL + "(_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + ID + " TEXT , "
				+ TYPE + " TEXT ," + FID + " TEXT ," + TYPE_TID + " TEXT ,"
				+ TITLE + " TEXT , " + PATH + " TEXT , " + NAME + " TEXT )");
		db.execSQL("create table if not exists " + TABLE_TYPE + "(_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + TYPE_RID + " TEXT , "
				+ TYPE_ID + " TEXT , " + TYPE_NAME + " TEXT)");
		db.execSQL("create table if not exists " + TABLE_ID + "(_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + ID_ + " TEXT , "
				+ ID_KEY + " TEXT , " + ID_VALUE + " TEXT)");
		db.execSQL("create table if not exists " + TABLE_BODY + "(_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + BODY_BID
				+ " TEXT , " + BODY_TAG + " TEXT , " + BODY_AID + " TEXT , "
				+ BODY_EDIT_STRING + " TEXT , " + BODY_PATH + " TEXT)");
		db.execSQL("create table if not exists " + TABLE_GAMBIT + "(_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + GAMBIT_GID
				+ " TEXT , " + GAMBIT_ID + " TEXT , " + GAMBIT_NAME
				+ " TEXT , " + GAMBIT_PIC + " TEXT)");

		// The checks run after the create statements, so both a new table and an older one reach
		// the same columns; SQLite rejects ADD for a column that already exists, so each check
		// guards its ALTER.
		if(!checkIsExist(db)){
			db.execSQL("ALTER TABLE " + TABLE_CHANNEL + " ADD "
					+ SAVE_TIME + " varchar(20);");
			Log.i("SQLHelper-->", "加入新字段SAVE_TIME");
		}
		if(!checkBoardName(db)){
			db.execSQL("ALTER TABLE " + TABLE_CHANNEL + " ADD "
					+ BOARD_NAME + " varchar(20);");
			Log.i("SQLHelper-->", "加入新字段BOARD_NAME");
		}
		if(!checkCoverImage(db)){
			db.execSQL("ALTER TABLE " + TABLE_CHANNEL + " ADD "
					+ COVER_IMAGE + " varchar(20);");
			Log.i("SQLHelper-->", "加入新字段COVER_IMAGE");
		}
	}
	
	/**
	 * Reads the column names from the statement header, so the check works even on an empty table;
	 * the match is exact and case-sensitive.
	 */
	public boolean checkIsExist(SQLiteDatabase db) {

		Cursor cr = db.rawQuery("select * from " + TABLE_CHANNEL, null);
		String[] str = cr.getColumnNames();
		for (int i = 0; i < str.length; i++) {

			if (str[i].equals(SAVE_TIME)) {

				return true;

			}

		}
		return false;
	}
	/**
	 * Uses the same header scan as checkIsExist, looking for cover_image.
	 */
	public boolean checkCoverImage(SQLiteDatabase db) {

		Cursor cr = db.rawQuery("select * from " + TABLE_CHANNEL, null);
		String[] str = cr.getColumnNames();
		for (int i = 0; i < str.length; i++) {

			if (str[i].equals(COVER_IMAGE)) {

				return true;

			}

		}
		return false;
	}
	/**
	 * Uses the same header scan, looking for board_name.
	 */
	public boolean checkBoardName(SQLiteDatabase db) {

		Cursor cr = db.rawQuery("select * from " + TABLE_CHANNEL, null);
		String[] str = cr.getColumnNames();
		for (int i = 0; i < str.length; i++) {

			if (str[i].equals(BOARD_NAME)) {

				return true;

			}

		}
		return false;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Reusing onCreate works because each step is skipped when the table or column already
		// exists.
		onCreate(db);
	}
}
