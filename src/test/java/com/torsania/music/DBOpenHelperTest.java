package com.torsania.music;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torsania.music.db.DBOpenHelper;

/** The local library's database is created with the tables the app keeps its songs in. */
@RunWith(RobolectricTestRunner.class)
public class DBOpenHelperTest {
	@Test
	public void createsTheLibraryTables() {
		SQLiteDatabase db = new DBOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
		List<String> names = new ArrayList<String>();
		while (c.moveToNext()) names.add(c.getString(0));
		c.close();
		for (String t : new String[] { "fav_song", "music_local", "music_playlist", "tb_down_list", "tb_favlist_music", "tb_fav_list", "tb_music_history" })
			assertTrue(t + " in " + names, names.contains(t));
	}
}
