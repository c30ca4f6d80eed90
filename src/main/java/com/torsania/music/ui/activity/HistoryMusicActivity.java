package com.torsania.music.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.base.BasePlayerActivity;
import com.torsania.music.model.Music;
import com.torsania.music.ui.adapter.LocalMusicDetailAdapter;
import com.torsania.music.widget.MiniPlayrBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近播放
 * Lists the songs played (db.getHistoryList(), newest first); a tap plays one, a row removes one,
 * the menu clears them all.
 */
public class HistoryMusicActivity extends BasePlayerActivity implements AdapterView.OnItemClickListener,
		ActionSlideExpandableListView.OnActionClickListener {

	private ActionSlideExpandableListView mListView;
	private LocalMusicDetailAdapter mAdapter;
	private List<Music> musics = new ArrayList<Music>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_music_detail);
		miniPlayrBar = (MiniPlayrBar) findViewById(R.id.miniPlay);
		setActionBarTitle(R.string.historymusic);
		findViewById(R.id.all_listen).setVisibility(View.GONE);
		mListView = (ActionSlideExpandableListView) findViewById(R.id.lv_song);
		mAdapter = new LocalMusicDetailAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setItemActionListener(this, R.id.btn_add_to_favlist, R.id.btn_music_property, R.id.delete_favlist);
		mListView.setOnItemClickListener(this);
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	private void refresh() {
		musics = db.getHistoryList();
		mAdapter.setMusics(musics);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < musics.size()) {
			playMusic(musics.get(position));
		}
	}

	@Override
	public void onClick(View itemView, View clickedView, int position) {
		Music music = musics.get(position);
		switch (clickedView.getId()) {
		case R.id.btn_add_to_favlist:
			startActivity(new Intent(this, AddMusicToFavListActivity.class).putExtra("music", (Parcelable) music));
			break;
		case R.id.btn_music_property:
			LocalMusicDetailActivity.showMusicProperty(this, music);
			break;
		case R.id.delete_favlist:
			db.removeHistoryMusic(music);
			refresh();
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.history_music, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			defaultFinish();
			break;
		case R.id.menu_delete:
			db.removeAllHistoryList();
			refresh();
			break;
		}
		return true;
	}
}
