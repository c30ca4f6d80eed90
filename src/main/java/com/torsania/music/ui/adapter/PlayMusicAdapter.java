package com.torsania.music.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 播放界面的页面适配器: the pages of the now-playing screen.
 */
public class PlayMusicAdapter extends MyFragmentPagerAdapter {

	public PlayMusicAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}

}
