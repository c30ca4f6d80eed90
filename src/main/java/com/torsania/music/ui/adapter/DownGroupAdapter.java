/*
 * Backs a two-tab pager for downloaded and downloading fragments, serving pages from the given
 * list with titles from CONTENT. Returning POSITION_NONE makes notifyDataSetChanged rebuild every
 * page.
 */
package com.torsania.music.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torsania.music.R;

import java.util.ArrayList;
import java.util.List;

public class DownGroupAdapter extends FragmentStatePagerAdapter {
	/**
	 * Holds titles for positions 0 and 1 only, so getPageTitle needs a position below 2.
	 */
	public static final int[] CONTENT = new int[] {R.string.already_download, R.string.downloading };

	private Context context;
	private List<Fragment> downFragments = new ArrayList<Fragment>();

	public DownGroupAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.context = context;
		downFragments = fragments;
	}

	/**
	 * Leaves the fragment list empty and the context unset, so getCount returns 0.
	 */
	public DownGroupAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return context.getString(CONTENT[position]);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		return downFragments.get(position);
	}

	@Override
	public int getCount() {
		return downFragments.size();
	}

}
