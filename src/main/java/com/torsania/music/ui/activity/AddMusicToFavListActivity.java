/*
 * Reads the Music from the "music" extra and shows the song lists from db through
 * FavListActivity's adapter. A tap stores the song in that list, shows a toast and closes the
 * screen. The add menu item opens CreateOrUpdateFavListActivity, and the list reloads when that
 * screen returns BACK_CODE_CREATE_FAVLIST as its result code.
 */
package com.torsania.music.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.model.FavList;
import com.torsania.music.model.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加到歌单-选择歌单
 * Puts the song of the extra "music" into the song list the user taps; the menu makes a new list.
 */
public class AddMusicToFavListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	public static final String KEY_MUSIC = "music";

	private Music music;
	/**
	 * Starts empty so the adapter has a list before refresh runs.
	 */
	private List<FavList> favLists = new ArrayList<FavList>();
	private FavListActivity.FavListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_music_to_favlist);
		setActionBarTitle(R.string.mymusic_add_favlist);
		music = getIntent().getParcelableExtra(KEY_MUSIC);
		mAdapter = new FavListActivity.FavListAdapter(this, favLists, R.layout.item_music_group);
		ListView listView = (ListView) findViewById(R.id.lv_song);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		refresh();
		SysApplication.getInstance().addActivity(this);
	}

	private void refresh() {
		// db hands back a new list object, so the adapter must be pointed at it with
		// setItemContent as well as notified.
		favLists = db.getFavList();
		mAdapter.setItemContent(favLists);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions past the end of favLists are ignored and the screen stays open.
		if (position < favLists.size()) {
			// The boolean picks the toast: true shows sucess_add2playlist, false
			// already_add2playlist; finish runs either way.
			if (db.fansMusic(favLists.get(position).getId(), music)) {
				showShortToast(R.string.sucess_add2playlist);
			} else {
				showShortToast(R.string.already_add2playlist);
			}
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Tests resultCode, not requestCode, so the list reloads only when the create screen sets
		// that result.
		if (resultCode == CreateOrUpdateFavListActivity.BACK_CODE_CREATE_FAVLIST) {
			refresh();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.fav_list, menu);
		// The shared fav_list menu also has an add_music item, which is hidden here.
		menu.findItem(R.id.add_music).setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			defaultFinish();
			break;
		case R.id.add:
			// BACK_CODE_CREATE_FAVLIST also serves as the request code, and KEY_TYPE is passed as
			// 0.
			startActivityForResult(new Intent(this, CreateOrUpdateFavListActivity.class)
					.putExtra(CreateOrUpdateFavListActivity.KEY_TYPE, 0),
					CreateOrUpdateFavListActivity.BACK_CODE_CREATE_FAVLIST);
			break;
		}
		// Returns true for every item, handled or not.
		return true;
	}
}
