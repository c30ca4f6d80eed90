package com.torsania.music.ui.adapter;

import android.content.Context;

import com.torsania.music.R;
import com.torsania.music.model.Singer;

import java.util.List;

/**
 * List adapter for collected singers, showing name and photo; the row's buttons are share,
 * recommend and delete.
 */
public class CollectSingerListAdapter extends SingerListAdapter {

	public CollectSingerListAdapter(Context context, List<Singer> singers) {
		super(context, singers, R.layout.item_list_collect_singer);
	}
}
