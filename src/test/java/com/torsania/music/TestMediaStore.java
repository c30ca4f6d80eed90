package com.torsania.music;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Test helper: the device's MediaStore audio table for tests (Robolectric has none). A test registers it
 * with {@link #install()} and puts songs in through the content resolver, as a media scanner would.
 */
public class TestMediaStore extends ContentProvider {
	/** The cursors the store has handed out since install, so a test can see that each was closed. */
	public static final List<Cursor> QUERIED = new ArrayList<Cursor>();
	private SQLiteDatabase db;

	/** Registers a fresh, empty store for the authority "media". */
	public static void install() {
		QUERIED.clear();
		Robolectric.buildContentProvider(TestMediaStore.class).create("media");
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title, title_key, _display_name, artist, album, duration, _data)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		Cursor cursor = db.query("audio", projection, selection, args, null, null, sortOrder);
		QUERIED.add(cursor);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return Uri.withAppendedPath(uri, String.valueOf(db.insert("audio", null, values)));
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete("audio", selection, args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update("audio", values, selection, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
