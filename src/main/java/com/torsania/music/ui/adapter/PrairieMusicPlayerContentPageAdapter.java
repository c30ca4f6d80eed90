/*
 * Supplies the three tabs of one song's page, all built for the same song id. Tab titles come from
 * CONTENT by position, and getCount follows CONTENT's length, so the pager never asks for a
 * position past 2.
 */
package com.torsania.music.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torsania.music.R;
import com.torsania.music.model.PrairieMusicInformationModel;
import com.torsania.music.ui.fragment.PrairieMusicPlayerContentCommentFragment;
import com.torsania.music.ui.fragment.PrairieMusicPlayerContentMusicFragment;

/**
 * 大草原音乐界面--听取音乐及播放界面--页面适配器
 */
public class PrairieMusicPlayerContentPageAdapter extends FragmentPagerAdapter {

	/**
	 * This order sets the tab positions: getItem sends 0 and 1 to the music fragment, passing the
	 * position along, and sends 2 to the comment fragment.
	 */
	public static final int[] CONTENT = new int[] { //
			R.string.ply_song,
			R.string.write_lyric, 
			R.string.comment,
	};
	private Context context;
	private PrairieMusicInformationModel prairieMusicInformationModel;

	public PrairieMusicPlayerContentPageAdapter(Context context, FragmentManager fm, PrairieMusicInformationModel prairieMusicInformationModel) {
		super(fm);
		this.context = context;
		this.prairieMusicInformationModel = prairieMusicInformationModel;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return context.getString(CONTENT[position]);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the pager
		// remove and set up each page again.
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		if (2>position) {
			return PrairieMusicPlayerContentMusicFragment.newInstance(position, prairieMusicInformationModel.getsid());
		} else if (2==position) {
			return PrairieMusicPlayerContentCommentFragment.newInstance(prairieMusicInformationModel.getsid());
		}
		// Only positions outside 0 to 2 reach this line; getCount keeps the pager from asking for
		// them.
		return null;
	}
	

	@Override
	public int getCount() {
		return CONTENT.length;
	}
}
