/*
 * Puts each read and write on the music database behind a method of its own. Each method takes the
 * writable database from the shared DBOpenHelper, runs its SQL, closes the database and returns
 * plain model objects. Builder classes turn cursor rows into Music, FavList and group objects, and
 * turn model objects back into ContentValues. Most add methods are upserts: they try an update
 * keyed on path or sid and insert only when no row changed. Several methods identify a song with
 * id 0 by path and any other song by sid.
 */
package com.torsania.music.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.torsania.music.model.FavList;
import com.torsania.music.model.FavListMusic;
import com.torsania.music.model.Music;
import com.torsania.music.model.MusicGroup;

import java.util.ArrayList;
import java.util.List;

public class DbHelper implements DBName {

	private static final String TAG = "DbHelper";

	/**
	 * Shared for the life of this object: getWritableDatabase returns the cached connection, or
	 * reopens it after a method here has closed it.
	 */
	private DBOpenHelper helper;
	/**
	 * 本地歌曲
	 */
	public static final int FLAG_LOCAL_SONG = 0;
	/**
	 * 本地歌手
	 */
	public static final int FLAG_LOCAL_SINGER = 1;
	/**
	 * 本地专辑
	 */
	public static final int FLAG_LOCAL_ALBUM = 2;
	/**
	 * 本地文件夹
	 */
	public static final int FLAG_LOCAL_FOLDER = 3;
	/**
	 * 正在播放列表
	 */
	public static final int FLAG_PLAY_LIST = 4;
	/**
	 * 下载列表
	 */
	public static final int FLAG_DOWN_LIST = 5;
	/**
	 * 历史列表
	 */
	public static final int FLAG_MUSIC_HISTORY_LIST = 6;

	/**
	 * 收藏歌曲
	 */
	public static final int FLAG_FAV_SONG = 0;

	/**
	 * 收藏专辑
	 */
	public static final int FLAG_FAV_Album = 1;


	/**
	 * Only builds the open helper; nothing is opened or created until the first getDb call.
	 */
	public DbHelper(Context context) {
		helper = new DBOpenHelper(context);
	}

	/**
	 * Each public method gets its connection here and closes it before returning, so a method that
	 * calls another must fetch it again before writing further.
	 */
	private SQLiteDatabase getDb() {
		return helper.getWritableDatabase();
	}

	/**
	 * Returns 0 when the song was inserted and -1 when a row with the same name and phone already
	 * exists; duplicates are judged by name and phone only, not by path or id.
	 */
	public int addCollectSong(Music music, String phone) {
		SQLiteDatabase db = getDb();
		ContentValues values = new SongBuilder().deconstruct(music, phone);
		// Concatenation turns a null name into the text "null", which is matched literally;
		// removeCollectSong builds its argument the same way, so both find the same row.
		String[] where_args = { "" + music.getName(), phone };
		Cursor cursor = db.rawQuery(
				"SELECT COUNT(*) FROM fav_song WHERE name = ? AND phone = ?",
				where_args);
		int res = 0;
		// COUNT(*) yields exactly one row, so this body runs once.
		while (cursor.moveToNext()) {
			int rowCount = (int) cursor.getLong(0);
			if (rowCount == 0) {
				db.insert("fav_song", null, values);
			} else {
				res = -1;
			}
		}
		cursor.close();
		db.close();
		return res;
	}

	public void removeCollectSong(Music music, String phone) {
		SQLiteDatabase db = getDb();
		String[] where_args = { "" + music.getName(), phone };
		db.delete("fav_song", "name = ? and phone = ?", where_args);
		db.close();
	}

	/**
	 * Folder entries are keyed by the img column, the column getLocalGroup groups on for
	 * FLAG_LOCAL_FOLDER, so every local song whose img equals path is removed.
	 */
	public void removeFolder(String path) {
		SQLiteDatabase db = getDb();
		String[] where_args = { path };
		db.delete("music_local", "img = ?", where_args);
		db.close();
	}

	/**
	 * Inserts nothing when any list already has this name; the caller is not told which case
	 * happened.
	 */
	public void createFavList(FavList favList) {
		SQLiteDatabase db = getDb();
		String[] columns = { BaseColumns._ID };
		Cursor c = db.query(TABLE_FAVLIST, columns, "name = ?",
				new String[] { favList.getName() }, null, null, null);
		if (c.getCount() == 0) {
			c.close();
		} else {
			db.close();
			c.close();
			return;
		}
		ContentValues values = new FavListBuilder().deconstruct(favList);
		db.insert(TABLE_FAVLIST, null, values);
		db.close();
	}

	/**
	 * Returns local songs whose path is not stored in list fid. The middle subquery re-selects
	 * only paths that already appear under fid, so exactly fid's paths are excluded; with fid 3
	 * and list 3 holding /a.mp3, the local song at /a.mp3 is left out.
	 */
	public List<Music> getMusicByNotInFavlist(int fid) {
		ArrayList<Music> res = new ArrayList<Music>();
		SQLiteDatabase db = getDb();
		String sql = "SELECT * FROM music_local WHERE path NOT IN "
				+ "(SELECT path FROM tb_favlist_music WHERE path IN (SELECT path FROM tb_favlist_music WHERE fid = ?) )";
		Cursor c = db.rawQuery(sql, new String[] { fid + "" });
		while (c.moveToNext()) {
			Music music = new SongBuilder().build(c);
			res.add(music);
		}
		c.close();
		db.close();
		return res;
	}

	/**
	 * Returns 0 when the list holds no songs or does not exist.
	 */
	public int getFavMusicNum(int fid) {
		SQLiteDatabase db = getDb();
		String sql = "Select count(*) from tb_favlist_music where fid = ?";
		Cursor c = db.rawQuery(sql, new String[] { fid + "" });
		int count = 0;
		while (c.moveToNext()) {
			count = (int) c.getLong(0);
			break;
		}
		c.close();
		db.close();
		return count;
	}

	/**
	 * Refuses with false, without writing, when any list already uses the name, this one included,
	 * so an update that keeps the same name returns false; otherwise the row with the matching _id
	 * is overwritten.
	 */
	public boolean updateFavList(FavList favList) {
		SQLiteDatabase db = getDb();
		String sql = "Select count(*) from tb_fav_list where name = ?";
		Cursor c = db.rawQuery(sql, new String[] { favList.getName() });
		if (c.moveToNext()) {
			int count = c.getInt(0);
			if (count != 0) {
				db.close();
				c.close();
				return false;
			}
		}
		c.close();
		ContentValues values = new FavListBuilder().deconstruct(favList);
		db.update(TABLE_FAVLIST, values, "_id = ?",
				new String[] { favList.getId() + "" });
		db.close();
		return true;
	}

	/**
	 * The list and its songs are removed in one transaction: if either statement throws
	 * SQLException, setTransactionSuccessful is skipped and endTransaction rolls both back. fid is
	 * an int, so concatenating it into the SQL yields only a number.
	 */
	public void deleteFavList(int fid) {
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		try {
			db.delete(TABLE_FAVLIST, "_id = ?", new String[] { fid + "" });
			String sql = "DELETE FROM " + TABLE_FAVLIST_MUSIC
					+ " WHERE fid = " + fid;
			db.execSQL(sql);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	public List<FavList> getFavList() {
		List<FavList> res = new ArrayList<FavList>();
		SQLiteDatabase db = getDb();
		// The correlated subquery adds a num column holding each list's song count, which
		// FavListBuilder reads together with _id, name and description.
		String sql = "SELECT a._id,a.name,a.description,"
				+ "(SELECT COUNT(*) FROM  tb_favlist_music AS b  WHERE b.fid = a._id ) as num "
				+ "FROM " + TABLE_FAVLIST + " AS a";
		Cursor c = db.rawQuery(sql, null);
		FavListBuilder favListBuilder = new FavListBuilder();
		while (c.moveToNext()) {
			FavList favList = favListBuilder.build(c);
			res.add(favList);
		}
		c.close();
		db.close();
		return res;
	}

	/**
	 * 
	 * @return 收藏夹是否存在
	 */
	public boolean fansIsPresence(String fansName) {
		boolean res = false;
		SQLiteDatabase db = getDb();
		// Existence is decided by name alone; a null fansName is sent as the text "null" because
		// of the + "" concatenation.
		String sql = "select count(*) from " + DBName.TABLE_FAVLIST
				+ " where name = ? ";
		Cursor cursor = db
				.rawQuery(sql, new String[] { fansName + "" });
		while (cursor.moveToNext()) {
			if (cursor.getLong(0) != 0) {
				res = true;
				cursor.close();
				db.close();
				break;
			}
		}
		return res;
	}

	/**
	 * 
	 * @return 是否已加入收藏夹（已存在时为 false）
	 */
	public boolean fansMusic(int fid, Music music) {
		boolean res = true;
		SQLiteDatabase db = getDb();
		String sql;
		Cursor cursor;
		// A song with a nonzero id is matched on sid and otherwise on path; removeFansMusic uses
		// the same rule, so both find the same row.
		if (music.getId() != 0) {
			sql = "select count(*) from " + DBName.TABLE_FAVLIST_MUSIC
					+ " where fid = ? and sid = ? ";

			cursor = db.rawQuery(sql, new String[] { fid + "",
					music.getId() + "" });
		} else {
			sql = "select count(*) from " + DBName.TABLE_FAVLIST_MUSIC
					+ " where fid = ? and path = ? ";

			cursor = db.rawQuery(sql, new String[] { fid + "",
					music.getPath() + "" });
		}

		// Inserts only when the count is zero; a song already in this list makes the method return
		// false without writing.
		if (cursor.moveToNext() && cursor.getLong(0) == 0) {
			// Copies the song's fields into a list entry tagged with fid, so FavListMusicBuilder
			// can turn it into a tb_favlist_music row.
			FavListMusic favListMusic = new FavListMusic();
			favListMusic.setFid(fid);
			favListMusic.setSid(music.getId());
			favListMusic.setPath(music.getPath());
			favListMusic.setName(music.getName());
			favListMusic.setAuthor(music.getAuthor());
			favListMusic.setAuthorId(music.getAuthorId());
			favListMusic.setAlbum(music.getAlbum());
			favListMusic.setImg(music.getImg());
			favListMusic.setLyric(music.getLyric());
			favListMusic.setLanguageid(music.getLanguageid());

			ContentValues values = new FavListMusicBuilder()
					.deconstruct(favListMusic);
			db.insert(DBName.TABLE_FAVLIST_MUSIC, null, values);
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
			res = false;
		}
		return res;
	}

	/**
	 * 
	 * @return 收藏夹数量
	 */
	public int getFavListCount() {
		SQLiteDatabase db = getDb();
		String sql = "select count(*) from " + DBName.TABLE_FAVLIST;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			return (int) cursor.getLong(0);
		}
		cursor.close();
		db.close();
		return 0;
	}

	/**
	 * 删除收藏夹音乐
	 */
	public boolean removeFansMusic(int fid, Music music) {
		// Returns true only when exactly one row was deleted, so a song stored twice reports
		// false. As in fansMusic, a song with id 0 is found by path.
		boolean res = false;
		SQLiteDatabase db = getDb();
		if (db.delete(DBName.TABLE_FAVLIST_MUSIC,
				music.getId() != 0 ? "fid = ? and sid = ?" : "fid = ? and path = ?",
				new String[] { fid + "",
						music.getId() != 0 ? music.getId() + "" : music.getPath() }) == 1) {
			res = true;
		}
		db.close();

		return res;
	}

	/**
	 * Reads whole tb_favlist_music rows with SELECT * and builds each one as a Music; with no
	 * ORDER BY, row order is unspecified.
	 */
	public List<Music> getFavListMusic(int fid) {
		List<Music> res = new ArrayList<Music>();
		SQLiteDatabase db = getDb();
		String sql = "SELECT * from tb_favlist_music where fid = ?";
		Cursor c = db.rawQuery(sql, new String[] { fid + "" });
		while (c.moveToNext()) {
			Music music = new SongBuilder().build(c);
			res.add(music);
		}
		c.close();
		db.close();
		return res;
	}
	
	/**
	 * 按手机号获取本地数据库中收藏的音乐
	 */
	public List<Music> getCollectMusic(String phone) {
		List<Music> res = new ArrayList<Music>();
		SQLiteDatabase db = getDb();
		// Returns only rows stored under this phone value, as written by addCollectSong.
		String sql = "SELECT * FROM " + TABLE_SONG + " WHERE phone = ?";
		Cursor c = db.rawQuery(sql, new String[] { phone });
		while (c.moveToNext()) {
			Music music = new SongBuilder().build(c);
			res.add(music);
		}
		c.close();
		db.close();
		return res;
	}

	/**
	 * Upserts by path into fav_song: rows with the same path are overwritten, and the song is
	 * inserted only when none matched.
	 */
	public void addLocalSong(Music song) {
		SQLiteDatabase db = getDb();
		ContentValues values = new SongBuilder().deconstruct(song);
		String[] where_args = { song.getPath() };
		int row_count = db.update(TABLE_SONG, values, "path=?", where_args);
		if (row_count == 0) {
			db.insert(TABLE_SONG, null, values);
		}
		db.close();
	}

	public void addLocalSong(List<Music> songList, int flag) {
		SQLiteDatabase db = getDb();
		String[] columns;
		Cursor cursor;
		List<Music> l = new ArrayList<Music>();
		switch (flag) {
		case FLAG_LOCAL_SONG:
			columns = new String[] { "sid", "name", "author",
					"authorId", "album", "img", "path", "lyric", "languageid" };
			cursor = db.query(TABLE_MUSIC_LOCAL_SONG, columns, null, null,
					null, null, "name asc");
			while (cursor.moveToNext()) {
				Music localsong = new SongBuilder().build(cursor);
				l.add(localsong);
			}
			break;
		}

		// Only the sizes are compared: with 5 stored rows and a 5-song list nothing is written,
		// even if the songs differ. With a flag other than FLAG_LOCAL_SONG, l stays empty, so only
		// an empty songList returns here.
		if (l.size() == songList.size()) {
			db.close();
			return;
		}

		for (Music song : songList) {
			ContentValues values = new SongBuilder().deconstruct(song);
			// A song with id 0 is upserted by path; other songs are upserted by sid.
			if (song.getId() == 0) {
				// Each song is a separate write with no transaction, so a failure part-way leaves
				// the songs written so far saved.
				if (db.update(TABLE_MUSIC_LOCAL_SONG, values, "path=?",
						new String[] { song.getPath() }) == 0) {
					db.insert(TABLE_MUSIC_LOCAL_SONG, null, values);
				}
			} else {
				int row_count = db.update(TABLE_MUSIC_LOCAL_SONG, values,
						"sid=?", new String[] { song.getId() + "" });
				if (row_count == 0) {
					db.insert(TABLE_MUSIC_LOCAL_SONG, null, values);
				}
			}
		}

		db.close();
	}

	/**
	 * Only FLAG_LOCAL_SONG returns rows, sorted by name; any other flag yields an empty list.
	 */
	public List<Music> getLocalList(int flag) {
		List<Music> list = new ArrayList<Music>();
		SQLiteDatabase db = getDb();
		String[] columns;
		Cursor cursor;
		switch (flag) {
		case FLAG_LOCAL_SONG:
			columns = new String[] { "sid", "name", "author",
					"authorId", "album", "img", "path", "lyric", "languageid" };
			cursor = db.query(TABLE_MUSIC_LOCAL_SONG, columns, null, null,
					null, null, "name asc");
			while (cursor.moveToNext()) {
				Music music = new SongBuilder().build(cursor);
				list.add(music);
			}
			cursor.close();
			break;
		}
		db.close();
		return list;
	}

	/**
	 * Deletes by path when the song's id is 0; otherwise deletes every local row whose sid equals
	 * the id.
	 */
	public void removeLocalList(Music song) {
		SQLiteDatabase db = getDb();
		String[] where_args;
		if (song.getId() == 0) {
			where_args = new String[] { song.getPath() };
			db.delete(TABLE_MUSIC_LOCAL_SONG, "path = ?", where_args);
		} else {
			where_args = new String[] { song.getId() + "" };
			db.delete(TABLE_MUSIC_LOCAL_SONG, "sid = ?", where_args);
		}
		db.close();
	}

	/**
	 * Groups local songs by author, album or img (folder) and counts each group as cou. The album
	 * and img columns are aliased to author, so SongGroupBuilder reads the same column names in
	 * all three cases; any other flag yields an empty list.
	 */
	public List<MusicGroup> getLocalGroup(int flag) {
		List<MusicGroup> list = new ArrayList<MusicGroup>();
		SQLiteDatabase db = getDb();
		String[] columns;
		Cursor cursor;
		MusicGroup group;
		switch (flag) {
		case FLAG_LOCAL_SINGER:
			columns = new String[] { "author,count(*) as cou" };
			cursor = db.query(TABLE_MUSIC_LOCAL_SONG, columns, null, null,
					"author", null, "author asc");
			while (cursor.moveToNext()) {
				group = new SongGroupBuilder().build(cursor);
				// Groups whose title is empty or only spaces are skipped for singers and albums;
				// the folder case below keeps every group.
				if (!group.equals(null) && !group.getGrp_title().equals(null)
						&& !group.getGrp_title().trim().equals(""))
					list.add(group);
			}
			cursor.close();
			break;
		case FLAG_LOCAL_ALBUM:
			columns = new String[] { "album AS author,count(*) as cou" };
			cursor = db.query(TABLE_MUSIC_LOCAL_SONG, columns, null, null,
					"album", null, "author asc");
			while (cursor.moveToNext()) {
				group = new SongGroupBuilder().build(cursor);
				if (!group.equals(null) && !group.getGrp_title().equals(null)
						&& !group.getGrp_title().trim().equals(""))
					list.add(group);
			}
			cursor.close();
			break;
		case FLAG_LOCAL_FOLDER:
			columns = new String[] { "img as author,count(*) as cou" };
			cursor = db.query(TABLE_MUSIC_LOCAL_SONG, columns, null, null,
					"img", null, "author asc");
			while (cursor.moveToNext()) {
				group = new SongGroupBuilder().build(cursor);
				list.add(group);
			}
			cursor.close();
			break;
		}
		db.close();
		return list;
	}

	/**
	 * backFlag takes the same values as FLAG_LOCAL_SINGER, FLAG_LOCAL_ALBUM and FLAG_LOCAL_FOLDER
	 * to pick the filter column. Any other value leaves selection empty, so the query has no WHERE
	 * clause and returns every local song.
	 */
	public List<Music> getLocalGroup(int backFlag, String strWhere) {
		List<Music> list = new ArrayList<Music>();
		SQLiteDatabase db = getDb();

		String selection = "";
		String[] selectionArgs = null;
		if (backFlag == 1) {
			selection = "author=?";
			// String.valueOf turns a null strWhere into the text "null", which is matched
			// literally rather than against NULL columns.
			selectionArgs = new String[] { String.valueOf(strWhere) };
		} else if (backFlag == 2) {
			selection = "album=?";
			selectionArgs = new String[] { String.valueOf(strWhere) };
		} else if (backFlag == 3) {
			selection = "img=?";
			selectionArgs = new String[] { String.valueOf(strWhere) };
		}
		String[] columns = new String[] { "sid", "name", "author", "album",
				"img", "path", "lyric", "languageid" };
		Cursor cursor = db.query(TABLE_MUSIC_LOCAL_SONG, columns, selection,
				selectionArgs, null, null, "name asc");

		while (cursor.moveToNext()) {
			Music music = new SongBuilder().build(cursor);
			list.add(music);
		}
		cursor.close();

		db.close();
		return list;
	}

	/**
	 * Keeps at most 60 history rows. A path already present is updated in place and keeps its old
	 * _id, so its position in getHistoryList does not change. A new path is inserted, after one
	 * row is evicted first when 60 are already stored.
	 */
	public void addHistoryList(Music music) {
		SQLiteDatabase db = getDb();
		ContentValues values = new SongBuilder().deconstruct(music);
		String[] where_args = { music.getPath() };
		int row_count = db.update(TABLE_MUSIC_HISTORY_LIST, values, "path=?",
				where_args);
		if (row_count == 0) {			
            int hisCount = getHisListCount();
			if( hisCount < 60) {
				db.insert(TABLE_MUSIC_HISTORY_LIST, null, values);	
			} else {
				// 历史已满时移除最早的一条，相关调用会关闭数据库，需重新获取
				List<Music> list = getHistoryList();				
				// getHistoryList sorts by _id descending, so the last element is the oldest entry:
				// with 60 rows it is removed, leaving 59, and the insert brings the count back to
				// 60.
				removeHistoryMusic(list.get(list.size() - 1));
				db = getDb();
				db.insert(TABLE_MUSIC_HISTORY_LIST, null, values);	
			}
		}
		db.close();
	}

	/**
	 * Newest first: rows are ordered by _id descending, and AUTOINCREMENT keeps _id rising even
	 * after deletes.
	 */
	public List<Music> getHistoryList() {
		List<Music> list = new ArrayList<Music>();
		SQLiteDatabase db = getDb();
		String[] columns = new String[] { "sid", "name", "author", "authorId",
				"album", "img", "path", "lyric", "languageid" };
		Cursor cursor = db.query(TABLE_MUSIC_HISTORY_LIST, columns, null, null,
				null, null, "_id desc");
		cursor.getCount();
		while (cursor.moveToNext()) {
			Music music = new SongBuilder().build(cursor);
			list.add(music);
		}
		cursor.close();
		db.close();
		return list;
	}

	public int getHisListCount() {
		SQLiteDatabase db = getDb();
		String sql = "select count(*) from " + TABLE_MUSIC_HISTORY_LIST;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			return (int) cursor.getLong(0);
		}
		cursor.close();
		db.close();
		return 0;
	}

	/**
	 * Deletes every history row with this sid, whatever its path.
	 */
	public void removeHistoryMusic(int sid) {
		SQLiteDatabase db = getDb();
		db.delete(TABLE_MUSIC_HISTORY_LIST, "sid = ?",
				new String[] { sid + "" });
		db.close();
	}

	/**
	 * Deletes by path when the id is 0 and otherwise by sid; addHistoryList calls this to evict
	 * the oldest entry.
	 */
	public void removeHistoryMusic(Music music) {
		SQLiteDatabase db = getDb();
		String[] where_args;
		if (music.getId() == 0) {
			where_args = new String[] { music.getPath() };
			db.delete(TABLE_MUSIC_HISTORY_LIST, "path = ?", where_args);
		} else {
			where_args = new String[] { music.getId() + "" };
			db.delete(TABLE_MUSIC_HISTORY_LIST, "sid = ?", where_args);
		}
		db.close();
	}

	/**
	 * Clears the table; AUTOINCREMENT carries on from the highest _id used so far, so newest-first
	 * order still holds for later inserts.
	 */
	public void removeAllHistoryList() {
		SQLiteDatabase db = getDb();
		db.delete(TABLE_MUSIC_HISTORY_LIST, null, null);
		db.close();
	}

	/**
	 * Upserts each song by path, so a list that holds the same path twice stores a single row with
	 * the later song's values.
	 */
	public void addPlayList(List<Music> songList) {
		SQLiteDatabase db = getDb();
		for (Music song : songList) {
			ContentValues values = new SongBuilder().deconstruct(song);
			String[] where_args = { song.getPath() };
			int row_count = db.update(TABLE_MUSIC_PLAY_LIST, values, "path=?",
					where_args);
			if (row_count == 0) {
				db.insert(TABLE_MUSIC_PLAY_LIST, null, values);
			}
		}
		db.close();
	}

	/**
	 * Only FLAG_PLAY_LIST returns rows; with no ORDER BY, row order is whatever SQLite returns.
	 */
	public ArrayList<Music> getPlayList(int flag) {
		ArrayList<Music> list = new ArrayList<Music>();
		SQLiteDatabase db = getDb();
		String[] columns;
		Cursor cursor;
		switch (flag) {
		case FLAG_PLAY_LIST:
			columns = new String[] { "sid", "name", "author", "authorId",
					"album", "img", "path", "lyric", "languageid" };
			cursor = db.query(TABLE_MUSIC_PLAY_LIST, columns, null, null, null,
					null, null);
			while (cursor.moveToNext()) {
				Music music = new SongBuilder().build(cursor);
				list.add(music);
			}
			cursor.close();
			break;
		}
		db.close();
		return list;
	}

	/**
	 * Upserts by path: an existing row with this path is overwritten, and otherwise a new row is
	 * inserted.
	 */
	public void addPlayList(Music song) {
		SQLiteDatabase db = getDb();
		ContentValues values = new SongBuilder().deconstruct(song);
		String[] where_args = { song.getPath() };
		int row_count = db.update(TABLE_MUSIC_PLAY_LIST, values, "path=?",
				where_args);
		if (row_count == 0) {
			db.insert(TABLE_MUSIC_PLAY_LIST, null, values);
		}
		db.close();
	}

	/**
	 * Deletes by path when the id is 0 and otherwise by sid, following the same rule as
	 * removeLocalList.
	 */
	public void removePlayList(Music song) {
		SQLiteDatabase db = getDb();
		String[] where_args;
		if (song.getId() == 0) {
			where_args = new String[] { song.getPath() };
			db.delete(TABLE_MUSIC_PLAY_LIST, "path = ?", where_args);
		} else {
			where_args = new String[] { song.getId() + "" };
			db.delete(TABLE_MUSIC_PLAY_LIST, "sid = ?", where_args);
		}
		db.close();
	}

	/**
	 * Empties the whole play list table.
	 */
	public void removePlayList() {
		SQLiteDatabase db = getDb();
		db.delete(TABLE_MUSIC_PLAY_LIST, null, null);
		db.close();
	}

	/**
	 * Only FLAG_DOWN_LIST returns rows, sorted by name; any other flag yields an empty list.
	 */
	public List<Music> getDownList(int flag) {
		List<Music> list = new ArrayList<Music>();
		SQLiteDatabase db = getDb();
		String[] columns;
		Cursor cursor;
		switch (flag) {
		case FLAG_DOWN_LIST:
			columns = new String[] { "sid", "name", "author", "authorId",
					"album", "img", "path", "lyric", "languageid" };
			cursor = db.query(TABLE_DOWN_LIST, columns, null, null, null, null,
					"name asc");
			while (cursor.moveToNext()) {
				Music music = new SongBuilder().build(cursor);
				list.add(music);
			}
			cursor.close();
			break;
		}
		db.close();
		return list;
	}

	/**
	 * Upserts by path, like addPlayList.
	 */
	public void addDownMusic(Music music) {
		SQLiteDatabase db = getDb();
		ContentValues values = new SongBuilder().deconstruct(music);
		String[] where_args = { music.getPath() };
		int row_count = db.update(TABLE_DOWN_LIST, values, "path=?", where_args);
		if (row_count == 0) {
			db.insert(TABLE_DOWN_LIST, null, values);
		}
		db.close();
	}

	/**
	 * Matches on sid alone: a song whose id is 0 deletes every row stored with sid 0, not the row
	 * for its path.
	 */
	public void removeDownMusic(Music music) {
		SQLiteDatabase db = getDb();
		db.delete(TABLE_DOWN_LIST, "sid = ?", new String[] { music.getId() + "" });
		db.close();
	}
}
