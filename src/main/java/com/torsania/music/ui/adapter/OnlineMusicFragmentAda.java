/*
 * Supplies the pages of a ViewPager-based tab screen from a caller-supplied list of fragments. Tab
 * titles are taken from the CONTENT string resources by position. The page count is the size of
 * the fragment list, so the list should follow the same order as CONTENT.
 */
package com.torsania.music.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torsania.music.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线音乐 Fragment Adapter
 * 
 */
public class OnlineMusicFragmentAda extends FragmentStatePagerAdapter {
	private Context context;
	private List<Fragment> mainFragments = new ArrayList<>();

	// 定义Tab
	public final static int[] CONTENT = new int[] { R.string.play_music_recommend, R.string.rank_list, R.string.tab_classification, R.string.tab_prairie_music };

	public OnlineMusicFragmentAda(Context context, FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.context = context;
		// The caller's list is stored as is, not copied, so it must stay index-aligned with
		// CONTENT.
		mainFragments = fragments;
	}

	/**
	 * This constructor leaves context unset and the fragment list empty, so getCount returns 0 and
	 * the pager shows no pages.
	 */
	public OnlineMusicFragmentAda(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Titles are looked up by position in CONTENT. For example, position 2 is titled with
	 * tab_classification.
	 */
	@Override
	public CharSequence getPageTitle(int position) {

		// 取资源
		return context.getString(CONTENT[position]);
	}

	// 返回 POSITION_NONE，使 notifyDataSetChanged() 时页面重新创建
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {

		// The state pager calls this only when it needs a page; it returns the stored instance for
		// that position.
		return mainFragments.get(position);
	}

	@Override
	public int getCount() {
		return mainFragments.size();
	}

}
