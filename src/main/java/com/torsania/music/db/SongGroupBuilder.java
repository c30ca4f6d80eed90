package com.torsania.music.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.torsania.music.model.MusicGroup;

/**
 * One group of local songs: the column "author" (the singer, album or folder) is the title, "cou"
 * the number of songs. A NULL title becomes "".
 */
public class SongGroupBuilder extends DBBuilder<MusicGroup> {

	@Override
	public MusicGroup build(Cursor c) {
		MusicGroup group = new MusicGroup();
		String title = SongBuilder.string(c, "author");
		group.setGrp_title(title == null ? "" : title);
		String count = SongBuilder.string(c, "cou");
		group.setGrp_sub(count == null ? "" : count);
		return group;
	}

	@Override
	public ContentValues deconstruct(MusicGroup group) {
		throw new UnsupportedOperationException("groups are computed, not stored");
	}
}
