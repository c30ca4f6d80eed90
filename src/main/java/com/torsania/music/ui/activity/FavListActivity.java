package com.torsania.music.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.base.BasePlayerActivity;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.model.FavList;
import com.torsania.music.model.Music;
import com.torsania.music.ui.adapter.LocalMusicDetailAdapter;
import com.torsania.music.widget.MiniPlayrBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 自建歌单
 * Without the extra "fid" it lists the song lists (create, rename, delete, open one); with it, the
 * songs of that list (play, play all, remove, add songs).
 */
public class FavListActivity extends BasePlayerActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/** 歌单ID; 0 shows all song lists */
	public static final String KEY_FID = "fid";
	/** 歌单名称 (title of an opened list) */
	public static final String KEY_NAME = "name";

	private ActionSlideExpandableListView mListView;
	private int fid;
	private List<FavList> favLists = new ArrayList<FavList>();
	private List<Music> musics = new ArrayList<Music>();
	private FavListAdapter mFavListAdapter;
	private LocalMusicDetailAdapter mMusicAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_music_detail);
		miniPlayrBar = (MiniPlayrBar) findViewById(R.id.miniPlay);
		mListView = (ActionSlideExpandableListView) findViewById(R.id.lv_song);
		View allListen = findViewById(R.id.all_listen);
		fid = getIntent().getIntExtra(KEY_FID, 0);
		if (fid == 0) {
			setActionBarTitle(R.string.create_songlist);
			allListen.setVisibility(View.GONE);
			mFavListAdapter = new FavListAdapter(this, favLists, R.layout.item_fav_list);
			mListView.setAdapter(mFavListAdapter);
			mListView.setItemActionListener(new FavListAction(), R.id.btn_rename, R.id.btn_delete);
		} else {
			setActionBarTitle(getIntent().getStringExtra(KEY_NAME));
			allListen.setOnClickListener(this);
			mMusicAdapter = new LocalMusicDetailAdapter(this);
			mListView.setAdapter(mMusicAdapter);
			mListView.setItemActionListener(new MusicAction(), R.id.btn_add_to_favlist,
					R.id.btn_music_property, R.id.delete_favlist);
		}
		mListView.setOnItemClickListener(this);
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// SelectMusicToFavlistActivity sets no result, so the lists are read again on every return.
		refresh();
	}

	private void refresh() {
		if (fid == 0) {
			favLists = db.getFavList();
			mFavListAdapter.setItemContent(favLists);
			mFavListAdapter.notifyDataSetChanged();
		} else {
			musics = db.getFavListMusic(fid);
			mMusicAdapter.setMusics(musics);
			mMusicAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == CreateOrUpdateFavListActivity.BACK_CODE_CREATE_FAVLIST
				|| resultCode == CreateOrUpdateFavListActivity.BACK_CODE_UPDATE_FAVLIST) {
			refresh();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (fid == 0) {
			if (position < favLists.size()) {
				FavList favList = favLists.get(position);
				startActivity(new Intent(this, FavListActivity.class).putExtra(KEY_FID, favList.getId())
						.putExtra(KEY_NAME, favList.getName()));
			}
		} else if (position < musics.size()) {
			playMusic(musics.get(position));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.all_listen) {
			addMusicAllPlayList(musics);
		}
	}

	/** 重命名、删除歌单 */
	private class FavListAction implements ActionSlideExpandableListView.OnActionClickListener {
		@Override
		public void onClick(View itemView, View clickedView, int position) {
			FavList favList = favLists.get(position);
			switch (clickedView.getId()) {
			case R.id.btn_rename:
				Intent intent = new Intent(FavListActivity.this, CreateOrUpdateFavListActivity.class);
				intent.putExtra(CreateOrUpdateFavListActivity.KEY_TYPE, 1);
				intent.putExtra(CreateOrUpdateFavListActivity.KEY_FAV_LIST, (Parcelable) favList);
				startActivityForResult(intent, CreateOrUpdateFavListActivity.BACK_CODE_UPDATE_FAVLIST);
				break;
			case R.id.btn_delete:
				db.deleteFavList(favList.getId());
				refresh();
				showShortToast(R.string.delete_success);
				break;
			}
		}
	}

	/** 歌单中的歌曲：加入其他歌单、属性、移出歌单 */
	private class MusicAction implements ActionSlideExpandableListView.OnActionClickListener {
		@Override
		public void onClick(View itemView, View clickedView, int position) {
			Music music = musics.get(position);
			switch (clickedView.getId()) {
			case R.id.btn_add_to_favlist:
				startActivity(new Intent(FavListActivity.this, AddMusicToFavListActivity.class)
						.putExtra("music", (Parcelable) music));
				break;
			case R.id.btn_music_property:
				LocalMusicDetailActivity.showMusicProperty(FavListActivity.this, music);
				break;
			case R.id.delete_favlist:
				db.removeFansMusic(fid, music);
				refresh();
				showShortToast(R.string.delete_success);
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.fav_list, menu);
		menu.findItem(fid == 0 ? R.id.add_music : R.id.add).setVisible(false);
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
			startActivityForResult(new Intent(this, CreateOrUpdateFavListActivity.class)
					.putExtra(CreateOrUpdateFavListActivity.KEY_TYPE, 0),
					CreateOrUpdateFavListActivity.BACK_CODE_CREATE_FAVLIST);
			break;
		case R.id.add_music:
			startActivity(new Intent(this, SelectMusicToFavlistActivity.class)
					.putExtra(SelectMusicToFavlistActivity.KEY_FID, fid));
			break;
		}
		return true;
	}

	/** 歌单列表：名称和歌曲数; also used by AddMusicToFavListActivity. */
	static class FavListAdapter extends NormalListAdapter<FavList> {
		private final int layout;

		FavListAdapter(Context context, List<FavList> favLists, int layout) {
			super(context, favLists);
			this.layout = layout;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(layout, null);
			}
			FavList favList = itemContent.get(position);
			((TextView) convertView.findViewById(R.id.txt_music_title)).setText(favList.getName());
			((TextView) convertView.findViewById(R.id.txt_music_num))
					.setText(favList.getNum() + context.getString(R.string.num_songs));
			return convertView;
		}
	}
}
