/*
 * Hosts the main screen's tab bar and a ViewPager over four child pages: local music, online
 * music, video and settings. Each tab layout moves the pager to its index, while the search layout
 * opens SearchAcitivity instead. Page changes and a "con" broadcast both restyle the tabs through
 * SkinUtil, which is given this fragment. The receiver is registered in onCreateView and
 * unregistered in onDestroyView, so each view lifecycle has one registration and one removal.
 */
package com.torsania.music.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsania.music.R;
import com.torsania.music.ui.activity.SearchAcitivity;
import com.torsania.music.ui.adapter.MyFragmentPagerAdapter;
import com.torsania.music.util.SkinUtil;
import com.torsania.music.util.Util;

import java.util.ArrayList;

public class ContentFragment extends Fragment {

	/**
	 * Public tab labels, reachable through the instance that is handed to SkinUtil.
	 */
	public TextView mTextMymusic, mTextOnline, mTextVedio, mTextSetting, mTextPrairie;
	private LinearLayout mMymusic, mOnline, mVedio, mSetting, mSearch;
	public LinearLayout mlayout;
	/**
	 * Points to this fragment; set in onCreateView so the inner listeners and the receiver can
	 * pass it to SkinUtil.
	 */
	private ContentFragment mInstance;
	private ViewPager viewPager;
	/**
	 * The page order here fixes the tab indexes 0 to 3 used by the click listeners and by
	 * onPageSelected.
	 */
	private ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
	private Context mContext;
	private ImageView mSearchImg;

	/**
	 * The argument is stored under the "hello" key; nothing in this class reads it back.
	 */
	public static ContentFragment newInstance(String strArg) {
		ContentFragment newFragment = new ContentFragment();
		Bundle bundle = new Bundle();
		bundle.putString("hello", strArg);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_main, container, false);
		// mContext is set before initView and before the receiver is registered, because both use
		// it.
		mContext = getActivity();
		mInstance = this;
		// The pages are built before initView, because initView hands fragmentsList to the pager
		// adapter.
		initFragment();
		initView(view);
		// The skin is applied only after initView has filled the tab fields.
		SkinUtil.setTab(mInstance);
		SkinUtil.setTabBg(mInstance);
		IntentFilter counterActionFilter = new IntentFilter("con");
		// Registered on the activity context every time the view is created; onDestroyView
		// unregisters it.
		mContext.registerReceiver(receiver, counterActionFilter);
		return view;
	}

	private void initFragment() {
		// Cleared first because onCreateView can run again on the same instance; the new child
		// pages then replace the old ones instead of being added after them.
		fragmentsList.clear();
		Fragment locamusicfragment = new LocalMusicFragment();
		Fragment onlinemusicFragment = new OnlineMusicFragment();
		// Kept in the vedioFragment field, unlike the other three pages.
		vedioFragment = new VedioFragment();
		Fragment settingmusicfragment = new SettingFragment();

		fragmentsList.add(locamusicfragment);
		fragmentsList.add(onlinemusicFragment);
		fragmentsList.add(vedioFragment);
		fragmentsList.add(settingmusicfragment);
	}

	Fragment vedioFragment;

	private void initView(View v) {
		viewPager = (ViewPager) v.findViewById(R.id.vPager);

		mTextMymusic = (TextView) v.findViewById(R.id.tab_local_text);
		mTextOnline = (TextView) v.findViewById(R.id.tab_online_text);
		mTextSetting = (TextView) v.findViewById(R.id.tab_setting_text);
		mTextVedio = (TextView) v.findViewById(R.id.tab_vedio_text);

		mMymusic = (LinearLayout) v.findViewById(R.id.local_layout);
		mOnline = (LinearLayout) v.findViewById(R.id.online_layout);
		mSetting = (LinearLayout) v.findViewById(R.id.setting_layout);
		mSearch = (LinearLayout) v.findViewById(R.id.search_layout);

		mSearchImg = (ImageView) v.findViewById(R.id.tab_search_img);
		// The search icon and the tab bar height are set in code through Util.getHeight, which
		// overrides the layout's values.
		mSearchImg.getLayoutParams().width = Util.getHeight(50);
		mSearchImg.getLayoutParams().height = Util.getHeight(48);

		mVedio = (LinearLayout) v.findViewById(R.id.vedio_layout);
		mlayout = (LinearLayout) v.findViewById(R.id.fragment_main_id);
		mlayout.getLayoutParams().height = Util.getHeight(95);

		// Indexes 0 to 3 match the page order in fragmentsList; 4 has no page and stands for
		// search.
		mMymusic.setOnClickListener(new MyOnClickListener(0));
		mOnline.setOnClickListener(new MyOnClickListener(1));
		mVedio.setOnClickListener(new MyOnClickListener(2));
		mSetting.setOnClickListener(new MyOnClickListener(3));
		mSearch.setOnClickListener(new MyOnClickListener(4));

		// The child fragment manager is used because the pages sit inside this fragment.
		viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	private class MyOnClickListener implements View.OnClickListener {

		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// For example, tapping settings passes 3 and the pager shows SettingFragment; 4 leaves
			// the pager where it is.
			if (index == 4) {
				Intent intent = new Intent(mContext, SearchAcitivity.class);
				startActivity(intent);
			} else {
				viewPager.setCurrentItem(index);
			}
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageSelected(int position) {

			// Positions above 3 match no case and leave the tabs unstyled.
			switch (position) {
			case 0:
				SkinUtil.setTabMymusic(mInstance);
				break;
			case 1:
				SkinUtil.setTabOnline(mInstance);
				break;
			case 2:
				SkinUtil.setTabVedio(mInstance);
				break;
			case 3:
				SkinUtil.setTabSetting(mInstance);
				break;
			}
		}
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "con" broadcast styles the tabs as if settings were selected and reapplies the
			// tab background, whichever page is showing.
			SkinUtil.setTabSetting(mInstance);
			SkinUtil.setTabBg(mInstance);
		}
	};

	@Override
	public void onDestroyView() {
		// Matches the registration in onCreateView for the same receiver and context.
		mContext.unregisterReceiver(receiver);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
