/*
 * Lists albums in OMListActivity's paged list. The base class calls getAdapter and addListener in
 * onCreate over the shared dataList, so each later page of albums reaches both the adapter and the
 * row-action listener. A tap opens AlbumInfoActivity with that album's id under album_id.
 */
package com.torsania.music.ui.activity.onlinemusic;

import android.content.Intent;

import com.torsania.music.R;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.model.Album;
import com.torsania.music.rss.AlbumOnActionClickListener;
import com.torsania.music.ui.activity.AlbumInfoActivity;
import com.torsania.music.ui.adapter.OnlineAlbumListAdapter;

/**
 * 专辑列表 (新碟上架, 专辑分类): a tap opens the album.
 */
public class OMAlbumListActivity extends OMListActivity<Album> {

	@Override
	protected NormalListAdapter<Album> getAdapter() {
		return new OnlineAlbumListAdapter(this, dataList);
	}

	@Override
	protected void addListener() {
		mListOnlineMusic.setItemActionListener(new AlbumOnActionClickListener(this, dataList),
				R.id.btn_share, R.id.btn_collect, R.id.btn_recommend);
	}

	@Override
	protected void onItemClick(int position) {
		Intent intent = new Intent(this, AlbumInfoActivity.class);
		// The base listener only passes positions below dataList.size(), so the load-more footer
		// never reaches this get.
		intent.putExtra("album_id", dataList.get(position).getId());
		startActivity(intent);
	}
}
