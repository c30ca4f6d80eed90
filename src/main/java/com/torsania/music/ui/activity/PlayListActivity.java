/*
 * Shows the play queue held by MainActivity's play event and lets the user play a tapped track,
 * remove one track with a row's delete icon, or clear the whole queue from the menu. onCreate
 * reads the Playlist once and hands its track list to the nested adapter. Every removal goes first
 * to DbHelper, then to the Playlist object, then to the visible list. Emptying the queue also
 * hands the player a null playlist, stops playback and resets the mini player bar. The inner
 * adapter uses this activity's db, miniPlayrBar and mAdapter fields, so it depends on onCreate
 * having set them.
 */
package com.torsania.music.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.base.BasePlayerActivity;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.db.DbHelper;
import com.torsania.music.model.Music;
import com.torsania.music.model.Playlist;
import com.torsania.music.ui.dialog.BaseDialog;
import com.torsania.music.util.LogHelper;
import com.torsania.music.widget.MiniPlayrBar;

import java.util.ArrayList;

public class PlayListActivity extends BasePlayerActivity implements
		AdapterView.OnItemClickListener {
	private MPlayListAdapter mAdapter = null;
	/**
	 * Starts as an empty list, so the adapter still gets a list when the play event has no
	 * playlist.
	 */
	private ArrayList<Music> musics = new ArrayList<Music>();
	private ListView mListView = null;
	private Context context;
	private DbHelper db;
	private Playlist fetchPlaylist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_list);

		context = this;
		setActionBarTitle(R.string.playlist);
		db = new DbHelper(this);
		fetchPlaylist = MainActivity.getPlayEvent()
				.getPlaylist();
		if (fetchPlaylist != null) {
			musics = fetchPlaylist.getPlaylist();
		}
		mListView = (ListView) findViewById(R.id.list_play);
		miniPlayrBar = (MiniPlayrBar) findViewById(R.id.miniPlay);
		// The adapter receives this same list object, and deletePlayList later clears it in place.
		mAdapter = new MPlayListAdapter(context, musics);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Ignores positions past the end of the list, such as a row that no longer has a track
		// behind it.
		if (position < musics.size()) {
			playMusic(musics.get(position));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.play_list, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			defaultFinish();
			break;
		case R.id.menu_delete:
			deletePlayList();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void deletePlayList() {
		// Only a toast is shown when the application reports no playlist, and nothing is removed.
		if (MusicApplication.getInstance().fetchPlaylist() == null) {
			Toast.makeText(this, R.string.no_tracks, Toast.LENGTH_LONG).show();
		} else {
			BaseDialog.getDialog(
					context,
					getResources().getString(R.string.alert),
					getResources().getString(
							R.string.confirm_remove_playlist),
					getResources().getString(R.string.app_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Rows leave the database first. The player then gets a null playlist
							// and is stopped, the mini bar is reset, and only after that is the
							// shared list emptied and redrawn.
							db.removePlayList();
							MainActivity.getPlayEvent().openPlaylist(null);
							MainActivity.getPlayEvent().stop();
							miniPlayrBar.defaultMusicInfo();
							musics.clear();
							mAdapter.notifyDataSetChanged();
							dialog.cancel();
						}
					},
					getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
						}
					}).show();

		}

	}

	/**
	 * Builds each row with a title, an "author-album" subtitle and a delete icon. The Playlist
	 * reference is taken once, when the adapter is built.
	 */
	public class MPlayListAdapter extends NormalListAdapter<Music> {

		private final String TAG = "PlayListAdapter";
		/**
		 * Used for the size log and replaced after each delete. The rows themselves are read from
		 * the base class's itemContent.
		 */
		private ArrayList<Music> musics;
		private Playlist fetchPlaylist;

		public MPlayListAdapter(Context context, ArrayList<Music> musics) {
			super(context, musics);
			this.musics = musics;
			fetchPlaylist = MainActivity.getPlayEvent().getPlaylist();

		}

		/**
		 * A null argument is ignored and the current list is kept.
		 */
		public void setMusics(ArrayList<Music> musics) {
			if (musics != null) {
				this.musics = musics;
			}
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LogHelper.d("获取播放列表中的数据", "getView（）-----" + musics.size());
			LogHelper.d("获取播放列表中的数据 id ", "getView（）-----" + musics.size());
			// The row's data comes from itemContent at the bound position. The delete listener
			// below keeps this Music and this position.
			final Music music = itemContent.get(position);
			final int fposition = position;
			final int musicId = music.getId();
			ViewHolder holder;
			// A recycled row keeps its holder in the view tag, so findViewById runs only when the
			// row is first inflated.
			if (convertView == null) {
				// 填充播放列表 播放列表的布局
				convertView = inflater.inflate(R.layout.item_play_list, null);
				holder = new ViewHolder();
				// 标题、子标题、删除按钮 存入ViewHolder
				holder.textV_title = (TextView) convertView
						.findViewById(R.id.online_m_list_item_title);
				holder.textV_sub = (TextView) convertView
						.findViewById(R.id.online_m_list_item_sub);
				holder.imgV_del = (ImageView) convertView
						.findViewById(R.id.online_m_list_item_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String sub = music.getAuthor();
			// An empty or blank author becomes the "unknown" string. For example, an author of "
			// " with album "X" shows "<unknown>-X", and without an album only the author part is
			// shown.
			if (sub == null || "".equals(sub.trim())) {
				sub = context.getString(R.string.unknown);
			}

			String album = music.getAlbum();
			if (album == null || "".equals(album.trim())) {
				holder.textV_sub.setText(sub);
			} else {
				holder.textV_sub.setText(sub + "-" + album);
			}

			String title = music.getName();
			if (title == null || "".equals(title.trim())) {
				title = context.getString(R.string.unknown);
			}
			holder.textV_title.setText(title);


			holder.imgV_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 删除正在播放的曲目时先切到下一首；本地曲目(id为0)按路径比较
					if (musicId == 0) {

						// Local tracks are matched to the selected track by path.
						if (music.getPath().equals(
								fetchPlaylist.getSelectedTrack().getPath())) {
							MainActivity.getPlayEvent().next();
							delMusic(music, fposition);
						} else {
							delMusic(music, fposition);
						}

					} else {
						// Other tracks are matched to the selected track by id. Both branches
						// remove the row at the position captured when the view was bound.
						if (musicId == fetchPlaylist.getSelectedTrack().getId()) {
							MainActivity.getPlayEvent().next();
							delMusic(music, fposition);
						} else {
							delMusic(music, fposition);
						}
					}
				}
			});
			return convertView;
		}

		/**
		 * Removes the track from the database and from the playlist by position, then reads the
		 * playlist's track list again. If the list is now empty, it resets the player and mini bar
		 * the same way deletePlayList does. It always redraws the rows and shows a short success
		 * toast.
		 */
		private void delMusic(Music music, int fposition) {
			db.removePlayList(music);
			fetchPlaylist.remove(fposition);
			musics = fetchPlaylist.getPlaylist();
			if (musics.size() == 0) {
				MainActivity.getPlayEvent().openPlaylist(null);
				MainActivity.getPlayEvent().stop();
				miniPlayrBar.defaultMusicInfo();
				musics.clear();
			}
			mAdapter.notifyDataSetChanged();
			((BaseActivity) context).showShortToast(R.string.delete_success);
		}

		/**
		 * A confirmation dialog that always moves to the next track before deleting, whichever
		 * track is selected.
		 */
		private void myDialog(final Music music, final int fposition) {
			BaseDialog.getDialog(
					context,
					getResources().getString(R.string.alert),
					getResources().getString(
							R.string.confirm_remove_play_music),
					getResources().getString(R.string.app_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							MainActivity.getPlayEvent().next();
							delMusic(music, fposition);
							dialog.cancel();
						}
					},
					getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
						}
					}).show();
		}

	}

	/**
	 * Holds a row's three child views, so a recycled row skips the lookups.
	 */
	private static class ViewHolder {
		TextView textV_title;
		TextView textV_sub;
		ImageView imgV_del;
	}

}
