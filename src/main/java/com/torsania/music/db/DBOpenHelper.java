/*
 * Defines and maintains the on-device SQLite schema of seven music tables. SQLiteOpenHelper calls
 * onCreate when the database file is first created and onUpgrade when DB_VERSION is higher than
 * the stored version. Both go through create(), which builds each table with CREATE TABLE IF NOT
 * EXISTS. An upgrade drops all seven tables first, so any version bump discards every stored
 * favourite, list and history row.
 */
package com.torsania.music.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class DBOpenHelper extends SQLiteOpenHelper implements DBName {

	/** 数据库版本号 */
	private static final int DB_VERSION = 10;

	/**
	 * Name of the database file; changing it makes the helper start a new, empty database.
	 */
	private static final String DB_NAME = "ttcy_smh_db";

	public DBOpenHelper(Context context) {
		// No cursor factory is passed, so queries return default cursors, and the file is only
		// opened on the first getWritableDatabase call.
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * SQLiteOpenHelper calls this only when the database has no stored version yet.
	 */
	public void onCreate(SQLiteDatabase db) {
		create(db);
	}

	private void create(SQLiteDatabase db) {
		// Only fav_song has a phone column, which DbHelper uses to keep favourites separate per
		// phone value.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SONG + " ("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "sid VARCHAR,"
				+ "name VARCHAR,"
				+ "author VARCHAR,"
				+ "authorId VARCHAR,"
				+ "album VARCHAR,"
				+ "img VARCHAR,"
				+ "path VARCHAR,"
				+ "lyric VARCHAR,"
				+ "languageid VARCHAR,"
				+ "phone VARCHAR"
				+ ");"); // fav_song

		// When an insert leaves them out, f_id defaults to 0 and addtime to the local time of
		// insertion.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MUSIC_LOCAL_SONG + " ("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "sid VARCHAR,"
				+ "name VARCHAR,"
				+ "author VARCHAR,"
				+ "authorId VARCHAR,"
				+ "album VARCHAR,"
				+ "img VARCHAR,"
				+ "path VARCHAR,"
				+ "lyric VARCHAR,"
				+ "languageid VARCHAR,"
				+ "f_id INTEGER DEFAULT (0) ,"
				+ "addtime DATETIME DEFAULT (datetime('now','localtime'))"
				+ ");"); // music_local

		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MUSIC_PLAY_LIST + " ("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "sid VARCHAR,"
				+ "name VARCHAR,"
				+ "author VARCHAR,"
				+ "authorId VARCHAR,"
				+ "album VARCHAR,"
				+ "img VARCHAR,"
				+ "path VARCHAR,"
				+ "lyric VARCHAR,"
				+ "languageid VARCHAR,"
				+ "addtime DATETIME DEFAULT (datetime('now','localtime'))"
				+ ");");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DOWN_LIST + " ("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "sid VARCHAR,"
				+ "name VARCHAR,"
				+ "author VARCHAR,"
				+ "authorId VARCHAR,"
				+ "album VARCHAR,"
				+ "img VARCHAR,"
				+ "path VARCHAR,"
				+ "lyric VARCHAR,"
				+ "languageid VARCHAR,"
				+ "addtime DATETIME DEFAULT (datetime('now','localtime'))"
				+ ");");

		// sid, fid and path are NOT NULL, so an insert that leaves any of them out fails.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FAVLIST_MUSIC
				+ " ("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "sid INTEGER NOT NULL,"
				+ "fid INTEGER NOT NULL,"
				+ "path INTEGER NOT NULL,"
				+ "name VARCHAR,"
				+ "author VARCHAR,"
				+ "authorId VARCHAR,"
				+ "album VARCHAR,"
				+ "img VARCHAR,"
				+ "lyric VARCHAR,"
				+ "languageid VARCHAR,"
				+ "addtime DATETIME DEFAULT (datetime('now','localtime'))"
				+ ");"); // tb_favlist_music

		// A list row holds only a name and a description; its songs are the tb_favlist_music rows
		// whose fid equals this _id.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + DBName.TABLE_FAVLIST
				+ " ("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "name VARCHAR,"
				+ "description VARCHAR"
				+ ");"); // tb_fav_list

		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MUSIC_HISTORY_LIST
				+ " ("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "sid INTEGER NOT NULL,"
				+ "name VARCHAR,"
				+ "author VARCHAR,"
				+ "authorId VARCHAR,"
				+ "album VARCHAR,"
				+ "img VARCHAR,"
				+ "path VARCHAR,"
				+ "lyric VARCHAR,"
				+ "languageid VARCHAR,"
				+ "addtime DATETIME DEFAULT (datetime('now','localtime'))"
				+ ");");
	}

	/**
	 * There is no per-version migration: every table is dropped and rebuilt whatever oldVersion
	 * is, so all stored rows are lost.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + DBName.TABLE_FAVLIST);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVLIST_MUSIC);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MUSIC_LOCAL_SONG);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MUSIC_PLAY_LIST);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SONG);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWN_LIST);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MUSIC_HISTORY_LIST);
	    create(db);
	}
}
