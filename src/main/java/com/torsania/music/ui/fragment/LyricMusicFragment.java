/*
 * Shows scrolling lyrics for the playlist's selected track. refresh looks for a lyric file named
 * by the track id in the local lyric folder; it loads the file into the MLyricView at once, or
 * downloads it first with DownloadLrc, whose completion loads it the same way. After loading, one
 * background thread moves the view's offset every 100 ms during playback and posts a redraw to the
 * main thread. playMusic and changeSeekBar move the offset straight to the line at the current
 * play position.
 */
package com.torsania.music.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.config.LocalPathConfig;
import com.torsania.music.model.Music;
import com.torsania.music.model.Playlist;
import com.torsania.music.ui.activity.MainActivity;
import com.torsania.music.widget.MLyricView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LyricMusicFragment extends Fragment{

	private View rootView;
	public MLyricView mLyricView;
	private String mPath;
	private Music mMusic;
	private Playlist fetchPlaylist;
	/**
	 * Line spacing added to the view's word size to get one line's height in playMusic and
	 * changeSeekBar.
	 */
	public int INTERVAL = 20;
	public LyricMusicFragment() {
	}

	/**
	 * Returns a new instance of this fragment.
	 */
	public static LyricMusicFragment newInstance() {
		return new LyricMusicFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_play_music_lyrics, null);
		mLyricView = (MLyricView) rootView.findViewById(R.id.music_lrc_tv_touch);
		fetchPlaylist = MusicApplication.getInstance().fetchPlaylist();
		if (fetchPlaylist != null) {
			mMusic = fetchPlaylist.getSelectedTrack();
		}
		refresh();
		return rootView;
	}

	private void setDefault(){
		if(mLyricView != null){
			mLyricView.read("");
			mLyricView.SetTextSize();
			mLyricView.setOffsetY(200);
		}
	}

	public void refresh() {
		if (MusicApplication.getInstance().fetchPlaylist() != null) {
			mMusic = MusicApplication.getInstance().fetchPlaylist().getSelectedTrack();
			if (mMusic != null) {
				// getLyric holds the download URL that is passed to DownloadLrc; null or empty
				// means no lyrics, so the default view is used.
				if (mMusic.getLyric() != null && !mMusic.getLyric().equals("")) {
					if(mMusic.getLanguageid() != null){
						// Language id "1000" turns the view's language flag on, any other id turns
						// it off, and a null id leaves it as it was.
						if(mMusic.getLanguageid().equals("1000")){
							mLyricView.setLanguage(true);
						}else{
							mLyricView.setLanguage(false);
						}
					}
					File file = new File(LocalPathConfig.LOCALPATH_LYRIC+ "/");
					if (!file.exists()) {
						file.mkdirs();
					}

					File fileLrc = new File(file.toString() + "/"+ mMusic.getId() + ".lrc");
					if (!fileLrc.exists()) {
						new DownloadLrc().execute(mMusic.getLyric(), String.valueOf(mMusic.getId()));
					}else{
						mPath = LocalPathConfig.LOCALPATH_LYRIC+ mMusic.getId() + ".lrc";
						mLyricView.read(mPath);
						mLyricView.SetTextSize();
						mLyricView.setOffsetY(200);
						mLyricView.invalidate();
						startScroll();

					}
				} else {
					setDefault();
				}
			}
		}else{
			setDefault();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	class DownloadLrc extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			FileOutputStream f = null;
			try {
				URL u = new URL(params[0]);
				HttpURLConnection c = (HttpURLConnection) u.openConnection();
				c.setRequestMethod("GET");
				c.connect();
				File file = new File(LocalPathConfig.LOCALPATH_LYRIC + "/");
				if (!file.exists()) {
					file.mkdirs();
				}
				// Named by the track asked for (params[1]), which may no longer be the current one.
				File fileLrc = new File(file.toString() + "/" + params[1] + ".lrc");
				if (!fileLrc.exists()) {
					f = new FileOutputStream(file + "/" + params[1] + ".lrc");
					InputStream in = c.getInputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = in.read(buffer)) > 0) {
						f.write(buffer, 0, len);
					}
					f.close();
				}
			} catch (Exception e) {
				e.getMessage();
				// A broken download leaves no partial file, so the next refresh fetches it again.
				if (f != null) {
					new File(LocalPathConfig.LOCALPATH_LYRIC + "/" + params[1] + ".lrc").delete();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String unused) {
			// Loads the file for mMusic, the track refresh last chose, then starts scrolling.
			mPath = LocalPathConfig.LOCALPATH_LYRIC + mMusic.getId() + ".lrc";
			mLyricView.read(mPath);
			mLyricView.SetTextSize();
			mLyricView.setOffsetY(200);
			mLyricView.invalidate();
			startScroll();
		}
	}

	/** The one scrolling thread; it ends when the view goes. */
	private volatile Thread mScrollThread;

	private void startScroll() {
		// A thread starts only when none is set, so repeated refreshes share one thread.
		if (mScrollThread == null) {
			mScrollThread = new Thread(new ScrollRunnable());
			mScrollThread.start();
		}
	}

	@Override
	public void onDestroyView() {
		// Clearing the field makes the loop condition fail, so the running thread exits after its
		// current sleep, and a later startScroll can start a new one.
		mScrollThread = null;
		super.onDestroyView();
	}

	class ScrollRunnable implements Runnable {
		@Override
		public void run() {
			while (mScrollThread == Thread.currentThread()) {
				try {
					Thread.sleep(100);
					if (MusicApplication.getInstance().fetchPlaylist() != null) {
						if (MainActivity.getPlayEvent().isPlaying() && !mLyricView.getIsPause()) {
							// Each tick while the player is playing and the view is not paused,
							// the offset moves up by the view's speed and the line for the current
							// position is selected; invalidate has to run on the main thread, so
							// it is posted.
							mLyricView.setOffsetY(mLyricView.getOffsetY() - mLyricView.SpeedLrc());
							mLyricView.SelectIndex(MainActivity.getPlayEvent().getPro());
							mHandler.post(mUpdateResults);
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	Handler mHandler = new Handler();
	Runnable mUpdateResults = new Runnable() {
		@Override
		public void run() {
			mLyricView.invalidate(); // 更新歌词
		}
	};

	public void playMusic() {
		if(mLyricView != null){
			if(MainActivity.getPlayEvent() != null){
				mLyricView.setOffsetY(220 - mLyricView.SelectIndex(MainActivity.getPlayEvent().getPro())* (mLyricView.getSIZEWORD() + INTERVAL - 1));
			}
		}
	}

	public void changeSeekBar() {
		mLyricView.setOffsetY(220- mLyricView.SelectIndex(MainActivity.getPlayEvent().getPro())* (mLyricView.getSIZEWORD() + INTERVAL - 1));
	}
}
