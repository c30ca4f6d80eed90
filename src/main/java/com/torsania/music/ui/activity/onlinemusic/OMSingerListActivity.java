/*
 * Lists singers in OMListActivity's paged list, with SingerListAdapter rows over the shared
 * dataList; a row tap opens SingerInfoActivity with the singer's id under singer_id.
 */
package com.torsania.music.ui.activity.onlinemusic;

import android.content.Intent;

import com.torsania.music.R;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.model.Singer;
import com.torsania.music.rss.SingerOnActionClickListener;
import com.torsania.music.ui.activity.SingerInfoActivity;
import com.torsania.music.ui.adapter.SingerListAdapter;

/**
 * 歌手列表 (歌手推荐, 歌手分类): a tap opens the singer.
 */
public class OMSingerListActivity extends OMListActivity<Singer> {

	@Override
	protected NormalListAdapter<Singer> getAdapter() {
		return new SingerListAdapter(this, dataList);
	}

	@Override
	protected void addListener() {
		// The listener reads the same dataList, so it sees rows appended by later pages; it
		// handles the share, collect, recommend and btn_attention buttons of the row.
		mListOnlineMusic.setItemActionListener(new SingerOnActionClickListener(this, dataList),
				R.id.btn_share, R.id.btn_collect, R.id.btn_recommend, R.id.btn_attention);
	}

	@Override
	protected void onItemClick(int position) {
		Intent intent = new Intent(this, SingerInfoActivity.class);
		intent.putExtra("singer_id", dataList.get(position).getId());
		startActivity(intent);
	}
}
