/*
 * Pager adapter that makes one OnlineMusicScrollFragment per integer in resId, handing each page
 * its integer and the owning OnlineMusicFragment. It starts with an empty list, so it shows no
 * pages until setResId is called.
 */
package com.torsania.music.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torsania.music.ui.fragment.OnlineMusicFragment;
import com.torsania.music.ui.fragment.OnlineMusicScrollFragment;

import java.util.ArrayList;
import java.util.List;

public class OnlineMusicScrollPageAdapter extends FragmentPagerAdapter {

	OnlineMusicFragment omFragment;

	private List<Integer> resId = null;

	public OnlineMusicScrollPageAdapter(OnlineMusicFragment onlineMusicFragment,
			FragmentManager fm) {
		super(fm);
		omFragment = onlineMusicFragment;
		resId = new ArrayList<Integer>();
	}

	@Override
	public Fragment getItem(int position) {
		return OnlineMusicScrollFragment.newInstance(resId.get(position),
				omFragment);
	}

	@Override
	public int getCount() {
		return resId.size();
	}
	
	/**
	 * The list is kept as given, not copied, so getCount follows later edits by the caller.
	 * Passing null makes getCount throw.
	 */
	public void setResId(List<Integer> resId) {
		this.resId = resId;
	}

}
