package com.torsania.music.ui.activity;

import android.os.Bundle;

import com.torsania.music.SysApplication;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.ui.fragment.LyricMusicFragment;

/**
 * 歌词界面: hosts LyricMusicFragment. The player keeps a bare instance made with new and calls
 * refresh() and playMusic() on it; both go to the lyric screen on show, if any, and do nothing
 * otherwise.
 */
public class CLyricActivity extends BaseActivity {

	/** The lyric screen on show, null when none is. */
	private static CLyricActivity mShown;
	private LyricMusicFragment mLyricFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLyricFragment = LyricMusicFragment.newInstance();
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, mLyricFragment).commit();
		mShown = this;
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		if (mShown == this) {
			mShown = null;
		}
		super.onDestroy();
	}

	/**
	 * 重新读取当前歌曲的歌词
	 */
	public void refresh() {
		LyricMusicFragment f = shownLyric();
		if (f != null) {
			f.refresh();
		}
	}

	/**
	 * 歌词跳到当前播放位置
	 */
	public void playMusic() {
		LyricMusicFragment f = shownLyric();
		if (f != null) {
			f.playMusic();
		}
	}

	private static LyricMusicFragment shownLyric() {
		if (mShown == null || mShown.mLyricFragment == null
				|| mShown.mLyricFragment.mLyricView == null) {
			return null;
		}
		return mShown.mLyricFragment;
	}
}
