/*
 * Lists songs in OMListActivity's paged list, with the adapter and the row-action listener sharing
 * dataList; a row tap plays the song through playMusic, and OMLRankActivity builds its chart list
 * on this class.
 */
package com.torsania.music.ui.activity.onlinemusic;

import com.torsania.music.R;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.model.Music;
import com.torsania.music.rss.MusicOnActionClickListener;
import com.torsania.music.ui.adapter.OnlineMusicListAdapter;

/**
 * 歌曲列表 (热门歌曲, 最新歌曲, 音乐分类): a tap plays the song.
 */
public class OMMusicListActivity extends OMListActivity<Music> {

	@Override
	protected NormalListAdapter<Music> getAdapter() {
		return new OnlineMusicListAdapter(this, dataList);
	}

	@Override
	protected void addListener() {
		mListOnlineMusic.setItemActionListener(new MusicOnActionClickListener(this, dataList),
				R.id.btn_add_playlist, R.id.btn_share, R.id.btn_collect, R.id.btn_recommend,
				R.id.btn_add, R.id.btn_down);
	}

	@Override
	protected void onItemClick(int position) {
		// Footer taps are filtered out in OMListActivity, so position is always a real row.
		playMusic(dataList.get(position));
	}
}
