package com.torsania.music.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.torsania.music.model.Music;

/**
 * Music ⇄ a row of the song tables (fav_song, music_local, music_playlist, tb_down_list,
 * tb_music_history, tb_favlist_music). Columns the query did not select are skipped; sid is the
 * song id (0 when NULL).
 */
public class SongBuilder extends DBBuilder<Music> {

	@Override
	public Music build(Cursor c) {
		Music music = new Music();
		int sid = c.getColumnIndex("sid");
		if (sid >= 0 && !c.isNull(sid)) {
			music.setId(c.getInt(sid));
		}
		music.setName(string(c, "name"));
		music.setAuthor(string(c, "author"));
		music.setAuthorId(string(c, "authorId"));
		music.setAlbum(string(c, "album"));
		music.setImg(string(c, "img"));
		music.setPath(string(c, "path"));
		music.setLyric(string(c, "lyric"));
		music.setLanguageid(string(c, "languageid"));
		return music;
	}

	/** The column's text, or null when the query has no such column. */
	static String string(Cursor c, String column) {
		int i = c.getColumnIndex(column);
		return i < 0 ? null : c.getString(i);
	}

	@Override
	public ContentValues deconstruct(Music music) {
		ContentValues values = new ContentValues();
		values.put("sid", music.getId() + "");
		values.put("name", music.getName());
		values.put("author", music.getAuthor());
		values.put("authorId", music.getAuthorId());
		values.put("album", music.getAlbum());
		values.put("img", music.getImg());
		values.put("path", music.getPath());
		values.put("lyric", music.getLyric());
		values.put("languageid", music.getLanguageid());
		return values;
	}

	/** The row of fav_song, which also keeps the user's phone. */
	public ContentValues deconstruct(Music music, String phone) {
		ContentValues values = deconstruct(music);
		values.put("phone", phone);
		return values;
	}
}
