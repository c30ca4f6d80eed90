/*
 * Turns a FavListMusic into the ContentValues of one row. build always throws, so these rows have
 * to be read through SongBuilder.
 */
package com.torsania.music.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.torsania.music.model.FavListMusic;

/**
 * FavListMusic → a row of tb_favlist_music. Rows are read back as Music through SongBuilder.
 */
public class FavListMusicBuilder extends DBBuilder<FavListMusic> {

	@Override
	public FavListMusic build(Cursor c) {
		throw new UnsupportedOperationException("read tb_favlist_music with SongBuilder");
	}

	@Override
	public ContentValues deconstruct(FavListMusic music) {
		ContentValues values = new ContentValues();
		// The column names match the ones SongBuilder.build reads (sid, path, name and the rest),
		// which is what lets these rows be read back as Music.
		values.put("fid", music.getFid());
		values.put("sid", music.getSid());
		values.put("path", music.getPath());
		values.put("name", music.getName());
		values.put("author", music.getAuthor());
		values.put("authorId", music.getAuthorId());
		values.put("album", music.getAlbum());
		values.put("img", music.getImg());
		values.put("lyric", music.getLyric());
		values.put("languageid", music.getLanguageid());
		return values;
	}
}
