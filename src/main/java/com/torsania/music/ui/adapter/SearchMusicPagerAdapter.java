/*
 * Pages the three search tabs over fragments the caller supplies, with titles from CONTENT at the
 * same positions. The page count comes from CONTENT, not from the list, so the list must hold at
 * least three fragments or getItem throws.
 */
package com.torsania.music.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torsania.music.R;
import com.torsania.music.ui.fragment.SearchFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchMusicPagerAdapter extends FragmentStatePagerAdapter {
	public static final int[] CONTENT = new int[] { R.string.song,R.string.musician, R.string.album,};
	private Context context;
	/**
	 * The constructor replaces this empty list with the caller's list, so the caller decides which
	 * fragment sits at each position.
	 */
	private List<SearchFragment<?>>  searchFragments= new ArrayList<SearchFragment<?>>();

	public SearchMusicPagerAdapter(Context context, FragmentManager fm,List<SearchFragment<?>>  searchFragments) {
		super(fm);
		this.searchFragments = searchFragments;
		this.context = context;
		
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return context.getString(CONTENT[position]);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, which
		// FragmentStatePagerAdapter does by calling getItem again.
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		return searchFragments.get(position);
	}

	@Override
	public int getCount() {
		return CONTENT.length;
	}

}
