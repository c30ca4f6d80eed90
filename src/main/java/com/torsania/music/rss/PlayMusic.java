/*
 * Plays the tracks of a Playlist through one MediaPlayer at a time and reports each state change
 * to a PlayMusicListener. Every track change goes through play(), which moves the track to the top
 * of the history table, builds a new player with build() when the loaded track differs from the
 * selected one, and starts it only after the asynchronous prepare has finished. The preparing and
 * playAfterPrepare flags on the player carry a play or pause request across that prepare gap, and
 * the prepared callback calls play() again to act on it. setListener has to be called before
 * play(), which calls the listener without a null check.
 */
package com.torsania.music.rss;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.config.NetWorkState;
import com.torsania.music.db.DbHelper;
import com.torsania.music.model.Music;
import com.torsania.music.model.Playlist;
import com.torsania.music.util.LogHelper;
import com.torsania.music.util.SharePersistent;

import java.io.IOException;
import java.util.List;

@SuppressLint("ShowToast")
public class PlayMusic implements PlayEvent {

	/**
	 * Errors with what code -1 are counted within a window of FAIL_TIME_FRAME milliseconds; more
	 * than ACCEPTABLE_FAIL_NUMBER of them inside one window stops playback.
	 */
	private static final long FAIL_TIME_FRAME = 1000;
	private static final int ACCEPTABLE_FAIL_NUMBER = 2;

	private static final String TAG = "PlayMusic";

	/**
	 * MediaPlayer that also records the track it was built for; preparing becomes true in the
	 * prepared callback while that track is still selected, and playAfterPrepare records whether
	 * play() was requested before then.
	 */
	private class InternalMediaPlayer extends MediaPlayer {
		public Music music;
		public boolean preparing = false;
		public boolean playAfterPrepare = false;
	}

	private Playlist mPlaylist = null;

	private InternalMediaPlayer mCurrentMediaPlayer;

	private PlayMusicListener mPMListener;
	/**
	 * Most recently built player; the prepared callback reads its flags instead of the MediaPlayer
	 * it is passed, so it always refers to the last build() call.
	 */
	InternalMediaPlayer mediaPlayer;
	/**
	 * True when play() had to build a player because none existed (first start, or after stop or
	 * cleanUp); false when it replaced a player that held a different track.
	 */
	private boolean firstPlay = false;

	/**
	 * Posted once, 100 ms after each start, and does not repost itself, so the listener gets one
	 * progress value per start.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			if (mPMListener != null && mCurrentMediaPlayer != null) {
				mPMListener.onTrackProgress(mCurrentMediaPlayer
						.getCurrentPosition());
			}

		}
	};

	MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// If the prepared player still holds the selected track, it is marked ready and starts
			// only if play() asked for it during buffering; if the selection has moved on, play()
			// builds a player for the new one.
			if (mPlaylist != null) {
				if (mPlaylist.getSelectedTrack() == mediaPlayer.music) {
					mediaPlayer.preparing = true;
					// paused while buffering: stays prepared until play() is called
					if (!mediaPlayer.playAfterPrepare) {
						return;
					}
				}
				play();
			}
		}
	};

	/**
	 * Start of the current failure window and the count within it, shared by the error listeners
	 * of every player.
	 */
	private long mLastFailTime = 0;

	private long mTimesFailed = 0;

	private Handler mHandler = new Handler();

	@Override
	public void play() {
		if (mPlaylist == null) {
			return;
		}
		// The listener can veto the start; because this runs first, a veto leaves the history and
		// the player untouched.
		if (!mPMListener.onTrackStart()) {
			return;
		}
		Context context = MusicApplication.getInstance();
		DbHelper db = new DbHelper(context);
		List<Music> histortList = db.getHistoryList();
		Boolean isAddHisList = false;
		Music music = mPlaylist.getSelectedTrack();
		if (music == null) {
			return;
		}

		// Tracks with id 0 are matched by path and all others by id; a match is removed and added
		// again, so a replayed song moves to the newest history entry instead of being duplicated.
		int musicID = music.getId();
		for (int i = 0; i < histortList.size(); i++) {
			if (musicID == 0) {
				if (music.getPath().equals(histortList.get(i).getPath())) {
					isAddHisList = true;
					break;
				}
			} else {// 判断在历史列表是否有该歌
				if (histortList.get(i).getId() == musicID) {
					isAddHisList = true;
					break;
				}
			}
		}
		if (!isAddHisList) {
			db.addHistoryList(music);// 更新历史列表
		} else {
			db.removeHistoryMusic(music);// 删除记录
			db.addHistoryList(music);// 更新历史列表
		}
		if (mCurrentMediaPlayer == null) {
			firstPlay = true;
			mCurrentMediaPlayer = build(mPlaylist.getSelectedTrack());
		}
		// When the player holds a different track, it is released before a player is built for the
		// new selection; if build() returns null, for example because the wifi-only rule refused
		// the track, play() ends below.
		if (mCurrentMediaPlayer != null
				&& mCurrentMediaPlayer.music != mPlaylist.getSelectedTrack()) {
			cleanUp();
			firstPlay = false;
			mCurrentMediaPlayer = build(mPlaylist.getSelectedTrack());
		}
		if (mCurrentMediaPlayer == null) {
			return;
		}
		// Still preparing: only the request is recorded, so that the prepared callback calls
		// play() again and takes the else branch.
		if (mCurrentMediaPlayer.preparing == false) {
			mCurrentMediaPlayer.playAfterPrepare = true;
		} else {
			if (!mCurrentMediaPlayer.isPlaying()) {
				// Any pending progress report is removed first, so only one stays queued.
				mHandler.removeCallbacks(mUpdateTimeTask);
				mHandler.postDelayed(mUpdateTimeTask, 100);
				// On a first play of a local playlist, playback resumes at the position pause()
				// saved; e.g. a progress of 45000 seeks to 45 s before start().
				if (firstPlay == true && mPlaylist.getSong_f() == Playlist.FLAG_SONG_LOCAL) {
					int curL = mPlaylist.getSelectedTrack().getProgress();
					if (curL > 0)
						mCurrentMediaPlayer.seekTo(curL);
				}
				mCurrentMediaPlayer.start();
				mPlaylist.getSelectedTrack().setDuration(
						mCurrentMediaPlayer.getDuration());// 获取歌曲总时间

				if (mPMListener != null) {
					mPMListener.onTrackPlay(mPlaylist.getSelectedTrack());
				}
			}

		}

	}

	@Override
	public boolean isPlaying() {
		// Reports false until the player is prepared; if the query throws, the reference is
		// dropped and a new player is built for the selected track and asked again.
		boolean playing = false;
		if (mCurrentMediaPlayer != null
				&& (mCurrentMediaPlayer.preparing == true)) {
			try {
				playing = mCurrentMediaPlayer.isPlaying();

			} catch (Exception ex) {
				mCurrentMediaPlayer = null;
				if (mPlaylist != null) {
					mCurrentMediaPlayer = build(mPlaylist.getSelectedTrack());
					if (mCurrentMediaPlayer != null) {
						playing = mCurrentMediaPlayer.isPlaying();
					}
				}
			}
		}
		return playing;
	}

	@Override
	public void stop() {
		cleanUp();
		if (mPMListener != null) {
			mPMListener.onTrackStop();
		}
	}

	/**
	 * An IllegalStateException from stop() is ignored, so release() in finally still runs and the
	 * reference is always cleared.
	 */
	private void cleanUp() {
		try {
			if (mCurrentMediaPlayer != null) {
				mCurrentMediaPlayer.stop();
			}
		} catch (IllegalStateException ex) {
		} finally {
			if (mCurrentMediaPlayer != null) {
				mCurrentMediaPlayer.release();
				mCurrentMediaPlayer = null;
			}
		}
	}

	@Override
	public void pause() {
		if (mCurrentMediaPlayer != null) {
			// Before prepare finishes, pausing only cancels the pending start; afterwards the
			// position is saved as the track's progress for play() to resume from.
			if (mCurrentMediaPlayer.preparing == false) {
				mCurrentMediaPlayer.playAfterPrepare = false;
			} else {
				if (mCurrentMediaPlayer.isPlaying()) {
					mPlaylist.getSelectedTrack().setProgress(
							mCurrentMediaPlayer.getCurrentPosition());
					mCurrentMediaPlayer.pause();
					if (mPMListener != null) {
						mPMListener.onTrackPause();
					}
				}
			}
		}
	}

	@Override
	public void next() {
		if (mPlaylist == null) {
			return;
		}
		mPlaylist.selectNext();
		play();
	}

	@Override
	public void nextByPlayStyle() {
		// Chooses the next track from the stored PlayStyle value: 0 advances, 1 reselects the
		// current index to repeat it, 2 lets the playlist shuffle; any other value keeps the
		// selection, and play() runs in every case.
		int styleid = MusicApplication.sp.getInt("PlayStyle", 0);
		switch (styleid) {
		case 0:
			mPlaylist.selectNext();
			break;
		case 1:
			mPlaylist.select(mPlaylist.getSelectedIndex());
			break;
		case 2:
			mPlaylist.shuffle();
			break;

		}
		play();
	}

	@Override
	public void prev() {
		mPlaylist.selectPrev();
		play();
	}

	@Override
	public void skipTo(int index) {
		if (mPlaylist == null) {
			return;
		}
		mPlaylist.select(index);
		play();

	}

	@Override
	public void skipTo(int index, boolean isplay) {
		if (mPlaylist == null) {
			return;
		}
		mPlaylist.select(index);
		// Releasing the player first makes play() build a new one even when the index is
		// unchanged, and since the player is then null it counts as a first play, so a local track
		// resumes at its saved progress.
		cleanUp();
		play();
	}

	@Override
	public void openPlaylist(Playlist playlist) {
		// A null argument clears the playlist, but an empty one is ignored and the previously open
		// playlist stays.
		if (playlist == null) {
			mPlaylist = null;
		} else {
			if (!playlist.isEmpty()) {
				mPlaylist = playlist;
			}
		}
	}

	@Override
	public Playlist getPlaylist() {
		return mPlaylist;
	}

	@Override
	public void setListener(PlayMusicListener PMListener) {
		mPMListener = PMListener;
	}

	/**
	 * 判断是否允许播放
	 */
	private boolean isPlayByNet(Music curSong) {

		Boolean isOnlyWifi = SharePersistent.getInstance().getBoolean(
				MusicApplication.getInstance(), "Network_Song", false);
		// Returns true, meaning the track is refused, only on a mobile network with the wifi-only
		// preference set and a path outside external storage; files on external storage are never
		// refused here.
		if (MusicApplication.CURRENT_NET_STATE == NetWorkState.MOBILE
				&& isOnlyWifi
				&& !curSong.getPath().startsWith(
						Environment.getExternalStorageDirectory() + ""))
			return true;
		return false;
	}

	private InternalMediaPlayer build(Music curSong) {
		InternalMediaPlayer mp = null;

		// 判断是否允许播放
		if (isPlayByNet(curSong)) {
			// A refused track stops playback, shows a toast and yields null.
			stop();
			Toast.makeText(MusicApplication.getInstance(),
					R.string.only_play_with_wifi, Toast.LENGTH_LONG).show();
			return null;
		}
		mediaPlayer = new InternalMediaPlayer();
		String strPath = curSong.getPath();
		// A null or empty path stops playback and yields null.
		if (strPath == null) {
			stop();
			return null;
		} else if (strPath.length() == 0) {
			stop();
			return null;
		} else {

			try {
				mediaPlayer.setDataSource(strPath);
				mediaPlayer.music = curSong;
				mediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								if (mPMListener != null) {
									mPMListener.onTrackCompletion();
								}
							}
						});
				mediaPlayer.setOnPreparedListener(onPreparedListener);
				mediaPlayer
						.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

							@Override
							public void onBufferingUpdate(MediaPlayer mp,
									int percent) {
								if (mPMListener != null) {
									mPMListener.onTrackBuffering(percent);
								}
							}
						});
				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what,
							int extra) {
						LogHelper
								.w(TAG, "PlayerEngineImpl fail, what ("
										+ what + ") extra (" + extra + ")");
						boolean handled = false;
						// Returning true tells MediaPlayer the error was handled so it does not
						// call the completion listener; returning false lets onCompletion run,
						// which reports the track as finished.
						if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
							handled = true;
							if (mPMListener != null) {
								mPMListener.onTrackStreamError();
							}
							stop();
						} else if (what == -1) {
							// With the 1000 ms window, errors at 0, 400 and 800 ms count 1, 2 and
							// 3, and the third exceeds 2 and stops playback; an error more than
							// 1000 ms after the window's first error starts a new count of 1.
							long curTime = System.currentTimeMillis();
							if (curTime - mLastFailTime > FAIL_TIME_FRAME) {
								mTimesFailed = 1;
								mLastFailTime = curTime;
								LogHelper.w(TAG, "PlayMusic:"
										+ mTimesFailed
										+ " fail within FAIL_TIME_FRAME");
							} else {
								++mTimesFailed;
								if (mTimesFailed > ACCEPTABLE_FAIL_NUMBER) {
									handled = true;
									LogHelper
											.w(TAG,
													"PlayMusic too many fails, aborting playback");
									if (mPMListener != null) {
										mPMListener.onTrackStreamError();
									}
									stop();
								}
							}
						}
						return handled;
					}
				});
				// Preparing runs in the background, so the returned player cannot play yet;
				// onPreparedListener finishes the start.
				mediaPlayer.prepareAsync();
				if (mPMListener != null) {
					mPMListener.onTrackChanged(curSong);
				}
				return mediaPlayer;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 构建失败时沿用当前播放器
			mp = mCurrentMediaPlayer;

		}
		// After a setup exception this is the current player, which is null when play() released
		// it just before building.
		return mp;
	}

	@Override
	public void setPro(int pro) {
		if (mCurrentMediaPlayer != null) {
			// Position in milliseconds; nothing happens without a player.
			mCurrentMediaPlayer.seekTo(pro);
		}
	}

	@Override
	public int getPro() {
		// Milliseconds into the track, or 0 when there is no player.
		if (mCurrentMediaPlayer != null) {
			return mCurrentMediaPlayer.getCurrentPosition();
		}
		return 0;
	}

}
