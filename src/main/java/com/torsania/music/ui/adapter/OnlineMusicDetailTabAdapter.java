/*
 * Backs a tabbed ViewPager with a list of OMLFragment pages passed in by the caller, and titles
 * each tab from the string resource at the same index in the model's tab list. The two lists are
 * matched only by index, and getCount follows the fragment list. The model therefore needs at
 * least as many tabs as there are fragments, or getPageTitle throws an index error.
 */
package com.torsania.music.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torsania.music.model.OnlineMusicDetailModel;
import com.torsania.music.ui.fragment.onlinemusic.OMLFragment;

import java.util.List;

/**
 * 在线音乐分类详情 Tab Adapter: one OMLFragment per tab of the model, titled with the tab's string
 * resource.
 */
public class OnlineMusicDetailTabAdapter extends FragmentPagerAdapter {
	private Context context;
	private List<OMLFragment<?>> fragments;
	private OnlineMusicDetailModel model;

	public OnlineMusicDetailTabAdapter(Context context, FragmentManager fm,
			List<OMLFragment<?>> fragments, OnlineMusicDetailModel model) {
		super(fm);
		this.context = context;
		this.fragments = fragments;
		this.model = model;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// getTabs holds string resource ids, which are resolved with the stored context on each
		// call.
		return context.getString(model.getTabs().get(position));
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
