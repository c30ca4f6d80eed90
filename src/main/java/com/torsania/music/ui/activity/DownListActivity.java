/*
 * Lists songs from DbHelper's download records in a slide-expandable list with a mini player bar.
 * Tapping a row plays it through the inherited playMusic, and each row's three action buttons add
 * the song to a favourite list, show its properties or delete it. refreshList rebuilds the list
 * and its adapter from the database; it runs at start and after each delete. Listener indexes the
 * same downloadList that the adapter shows, so both must come from the same refresh.
 */
package com.torsania.music.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.view.MenuItem;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.base.BasePlayerActivity;
import com.torsania.music.db.DbHelper;
import com.torsania.music.model.Music;
import com.torsania.music.ui.adapter.DownLoadListAdapter;
import com.torsania.music.widget.MiniPlayrBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownListActivity extends BasePlayerActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Holds this activity; Listener uses it to show toasts.
	 */
	BaseActivity mactivity;
	private DownLoadListAdapter downloadAdapter = null;
	private List<Music> downloadList = new ArrayList<Music>();
	private DbHelper db;
	private ActionSlideExpandableListView lv_loadList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mactivity = this;
		setActionBarTitle(R.string.my_download);

		db = new DbHelper(this);

		setContentView(R.layout.activity_download_list);
		// Assigns the mini player bar field inherited from BasePlayerActivity.
		miniPlayrBar = (MiniPlayrBar) findViewById(R.id.miniPlay);

		downloadAdapter = new DownLoadListAdapter(DownListActivity.this, downloadList);
		lv_loadList = (ActionSlideExpandableListView) findViewById(R.id.download_list);
		lv_loadList.setAdapter(downloadAdapter);
		lv_loadList.setOnItemClickListener(this);

		// extra argument are all button ids in your list item layout
		lv_loadList.setItemActionListener(new Listener(),
				R.id.btn_add_to_favlist, R.id.btn_music_property,
				R.id.btn_delete_music);

		refreshList();

		SysApplication.getInstance().addActivity(this);
	}

	/**
	 * 刷新list
	 */
	private void refreshList() {
		if (downloadList.size() != 0) {
			downloadList.clear();
		}
		// Swaps in a fresh list from the database and builds a new adapter for it, because the old
		// adapter still points at the old list.
		downloadList = db.getDownList(5);
		downloadAdapter = new DownLoadListAdapter(DownListActivity.this, downloadList);
		lv_loadList.setAdapter(downloadAdapter);
		downloadAdapter.notifyDataSetChanged();
	}

	@Deprecated
	public static List<File> FindFile(File dir, final String key_search) {
		List<File> musicList = new ArrayList<File>();
		if (dir.isDirectory()) {
			File all_file[] = dir.listFiles();
			if (all_file != null) {
				for (File tempf : all_file) {
					if (tempf.isDirectory())
						musicList.addAll(FindFile(tempf, key_search));
					else if (tempf.getName().endsWith(".mp3")) {
						long minLength = 2048000;
						long maxLength = 8192000;
						if (tempf.length() > minLength && tempf.length() < maxLength) {
							musicList.add(tempf);
						}
					}
				}
				return musicList;
			}
		}
		return musicList;
	}

	/**
	 * Builds one message of name, album and singer, each after its label string, and shows it in
	 * an alert dialog.
	 */
	private void showMusicProperty(Music music) {
		String message = new StringBuilder()
				.append(getString(R.string.song_name)).append(music.getName())
				.append(getString(R.string.wrap_album))
				.append(music.getAlbum()).append(getString(R.string.wrap_singer))
				.append(music.getAuthor()).toString();
		
		showAlertDialog(getString(R.string.song_property), message);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores a tap on a position past the end of the current list.
		if (downloadList.size() > position) {
			playMusic(downloadList.get(position));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			defaultFinish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	class Listener implements ActionSlideExpandableListView.OnActionClickListener {

		@Override
		public void onClick(View itemView, View clickedView, int position) {
			// The position picks from downloadList, the list behind the adapter.
			Music music = downloadList.get(position);
			switch (clickedView.getId()) {
			case R.id.btn_add_to_favlist: {// add song to favlist
				Intent intent = new Intent(DownListActivity.this, AddMusicToFavListActivity.class);
				intent.putExtra("music", (Parcelable) music);
				startActivity(intent);
				
				break;
			}
			case R.id.btn_music_property: //show music property
				showMusicProperty(music);
				
				break;
			case R.id.btn_delete_music: //delete download music
				// Removes the song from both database lists, deletes its file if it is still on
				// disk, then rebuilds the list so the row disappears.
				db.removeDownMusic(music);
				db.removeLocalList(music);
				
				File f = new File(music.getPath());
				if(f.exists()){
					f.delete();
				}
				mactivity.showShortToast(R.string.delete_success);
				refreshList();
				break;
			}

		}
	}
}
