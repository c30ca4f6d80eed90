/*
 * Base class for screens: it opens a DbHelper in onCreate and wraps the action bar, toasts and one
 * reusable loading dialog. The playback methods take the player and its current playlist from
 * MusicApplication, identify songs by path, and copy each change into the database's play list.
 * downLoadMethod first asks the member API about the saved phone number and, only on a positive
 * answer, hands a queued DowningMusicItem to DownloadService. Subclasses must call super.onCreate
 * before they use db.
 */
package com.torsania.music.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.config.UrlConfig;
import com.torsania.music.db.DbHelper;
import com.torsania.music.downmusic.DowningMusicItem;
import com.torsania.music.http.JsonHttpResponseHandlerDe;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.Music;
import com.torsania.music.model.Playlist;
import com.torsania.music.rss.PlayEvent;
import com.torsania.music.service.DownloadService;
import com.torsania.music.ui.dialog.FlippingLoadingDialog;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.SharePersistent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 界面基类：标题栏、提示、加载对话框、播放和下载歌曲。
 * 标题栏的返回键由子类自己处理（defaultFinish），这里不关闭界面
 */
public class BaseActivity extends SherlockFragmentActivity {

	protected DbHelper db;

	private FlippingLoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = new DbHelper(this);
	}

	/**
	 * 设置标题并显示返回键
	 */
	public void setActionBarTitle(int resId) {
		setActionBarTitle(getString(resId));
	}

	public void setActionBarTitle(String title) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(title);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	/**
	 * 标题栏背景：true 为程序的标题栏背景，false 为透明
	 */
	public void setActionBarBack(boolean show) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// false swaps in a transparent ColorDrawable as the background; the bar itself stays
			// visible.
			actionBar.setBackgroundDrawable(show ? getResources().getDrawable(
					R.drawable.base_action_bar_bg) : new ColorDrawable(Color.TRANSPARENT));
		}
	}

	public void defaultFinish() {
		finish();
	}

	public void showShortToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showLoadingDialog() {
		showLoadingDialog(R.string.loading);
	}

	/**
	 * 显示加载对话框；回调可能在界面关闭后才到，所以忽略异常
	 */
	public void showLoadingDialog(int resId) {
		try {
			// One dialog per activity: the first call creates it and later calls only change its
			// text. show is skipped while it is already visible, so repeated calls never stack
			// dialogs.
			if (mLoadingDialog == null) {
				mLoadingDialog = new FlippingLoadingDialog(this, resId);
			} else {
				mLoadingDialog.setText(getString(resId));
			}
			if (!mLoadingDialog.isShowing()) {
				mLoadingDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissLoadingDialog() {
		try {
			// Does nothing when no dialog was ever created or it is already hidden.
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 只有确定按钮的提示框（如歌曲属性）
	 */
	public void showAlertDialog(String title, String message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.app_ok, null).show();
	}

	/**
	 * 播放一首歌：已在播放列表中就跳到它（正在放的那首则暂停或继续），否则加到列表末尾再播放
	 */
	public void playMusic(Music music) {
		PlayEvent player = MusicApplication.getInstance().getPlayEventInterface();
		// Both preferences are written before any playback call. The flag is set to "100" on every
		// call and overwritten with "101" only in the pause branch below.
		MusicApplication.sp.edit().putString("PlayingId", music.getPath()).commit();
		MusicApplication.sp.edit().putString("PlayingId_flag", "100").commit();
		Playlist playlist = MusicApplication.getInstance().fetchPlaylist();
		// With no playlist yet, a one-song playlist is opened, stored in the database and started
		// at index 0.
		if (playlist == null) {
			ArrayList<Music> list = new ArrayList<Music>();
			list.add(music);
			player.openPlaylist(new Playlist(list, 0));
			db.addPlayList(music);
			player.skipTo(0);
			return;
		}
		// Three cases follow. A song not in the list is appended and played at the last index, so
		// a list of 5 becomes 6 and skipTo(5) runs. A listed song that is not the selected one is
		// jumped to. The selected song toggles between pause and play.
		int index = indexOf(playlist, music);
		if (index < 0) {
			playlist.getPlaylist().add(music);
			db.addPlayList(music);
			player.skipTo(playlist.size() - 1);
		} else if (!playlist.getSelectedTrack().getPath().equals(music.getPath())) {
			player.skipTo(index);
		} else if (player.isPlaying()) {
			player.pause();
			MusicApplication.sp.edit().putString("PlayingId_flag", "101").commit();
		} else {
			player.play();
		}
	}

	/**
	 * 歌曲在播放列表中的位置（按路径），不在时为 -1
	 */
	private static int indexOf(Playlist playlist, Music music) {
		// A linear scan that compares paths with equals, so if a path appears twice the first
		// match wins.
		for (int i = 0; i < playlist.size(); i++) {
			if (playlist.getPlaylist().get(i).getPath().equals(music.getPath())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 加到播放列表末尾，不打断正在播放的歌
	 */
	public void addMusic2PlayList(Music music) {
		Playlist playlist = MusicApplication.getInstance().fetchPlaylist();
		if (playlist == null) {
			ArrayList<Music> list = new ArrayList<Music>();
			list.add(music);
			MusicApplication.getInstance().getPlayEventInterface()
					.openPlaylist(new Playlist(list, 0));
		} else if (indexOf(playlist, music) >= 0) {
			// A song that is already listed returns here, before the database write and the
			// success toast.
			showShortToast(R.string.already_in_playlist);
			return;
		} else {
			playlist.getPlaylist().add(music);
		}
		// Reached in both the new-playlist case and the append case, so the database gets one row
		// for each song actually added.
		db.addPlayList(music);
		showShortToast(R.string.add_playlist_success);
	}

	/**
	 * 全部播放：用这些歌替换播放列表，从第一首放起
	 */
	public void addMusicAllPlayList(List<Music> musics) {
		if (musics == null || musics.isEmpty()) {
			showShortToast(R.string.no_tracks);
			return;
		}
		// The copy keeps later changes to the caller's list out of the player's playlist.
		ArrayList<Music> list = new ArrayList<Music>(musics);
		// The stored play list is cleared before the new songs are written, so the database holds
		// exactly the replacement playlist.
		db.removePlayList();
		db.addPlayList(list);
		PlayEvent player = MusicApplication.getInstance().getPlayEventInterface();
		player.openPlaylist(new Playlist(list, 0));
		player.skipTo(0);
	}

	/**
	 * 下载一首歌：先按这次的回复确认是会员（num 为 106），再交给 DownloadService
	 */
	public void downLoadMethod(final Music music) {
		// The request sends the phone number saved under "Phone" as the username; it is empty if
		// none was saved.
		ApiBuildMap map = new ApiBuildMap("Return_Memberid");
		map.put("username", SharePersistent.getInstance().getString(this, "Phone", ""));
		MusicApplication.getInstance().getHttpClient().get(
				ApiUtils.buildApi(map, UrlConfig.MEMBER_PATH),
				new JsonHttpResponseHandlerDe() {
					@Override
					public void onSuccess(JSONObject response) {
						try {
							// Any other num stops here with a toast; a response without num throws
							// JSONException and shows the server-error toast instead.
							if (!response.getString("num").equals("106")) { // 106 是会员
								showShortToast(R.string.not_member_download);
								return;
							}
						} catch (JSONException e) {
							showShortToast(R.string.server_error_try_later);
							return;
						}
						DowningMusicItem item = new DowningMusicItem();
						item.setMusicId(music.getId());
						item.setDownloadUrl(music.getPath());
						item.setName(music.getName());
						item.setAlbum(music.getAlbum());
						item.setAuth(music.getAuthor());
						item.setMusicImagePath(music.getImg());
						item.setLyric(music.getLyric());
						item.setLanguage(music.getLanguageid());
						// 4 marks the item as waiting to start, going by DowningMusicItem's list
						// of states.
						item.setDownloadState(4);
						Intent intent = getServerIntent();
						Bundle bundle = new Bundle();
						// The service type and the item travel in one Bundle; putSerializable
						// needs DowningMusicItem to be Serializable.
						bundle.putInt("musicdown_servicetype", 99);
						bundle.putSerializable("downloadurl", item);
						intent.putExtras(bundle);
						startService(intent);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// A network failure only shows a toast; nothing is queued.
						showShortToast(R.string.connect_to_server);
					}
				});
	}

	/**
	 * 启动下载服务的 Intent
	 */
	public Intent getServerIntent() {
		return new Intent(this, DownloadService.class);
	}
}
