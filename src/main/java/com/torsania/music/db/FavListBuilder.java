package com.torsania.music.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.torsania.music.model.FavList;

/**
 * FavList ⇄ a row of tb_fav_list; num (the song count) is read when the query selects it.
 */
public class FavListBuilder extends DBBuilder<FavList> {

	@Override
	public FavList build(Cursor c) {
		FavList favList = new FavList();
		favList.setId(c.getInt(c.getColumnIndex(BaseColumns._ID)));
		favList.setName(SongBuilder.string(c, "name"));
		favList.setDescription(SongBuilder.string(c, "description"));
		int num = c.getColumnIndex("num");
		if (num >= 0) {
			favList.setNum(c.getInt(num));
		}
		return favList;
	}

	/** Name and description; the _id is the table's. */
	@Override
	public ContentValues deconstruct(FavList favList) {
		ContentValues values = new ContentValues();
		values.put("name", favList.getName());
		values.put("description", favList.getDescription());
		return values;
	}
}
