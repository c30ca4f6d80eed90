/*
 * Hosts the online-music section as a swipeable pager of three child fragments with a tab
 * indicator on top. onCreateView inflates the layout, builds the child list through loadView,
 * wires the adapter, cube page transformer and indicator, then applies the online background skin.
 * A broadcast receiver registered for the action "con" reapplies that skin while the view exists,
 * and onDestroyView unregisters it, so each created view registers once and removes once.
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

import com.torsania.music.R;
import com.torsania.music.ui.adapter.OnlineMusicFragmentAda;
import com.torsania.music.ui.fragment.onlinemusic.ClassificationFragment;
import com.torsania.music.ui.fragment.onlinemusic.RankFragment;
import com.torsania.music.ui.fragment.onlinemusic.RecommendedFragment;
import com.torsania.music.util.CubeTransformer;
import com.torsania.music.util.SkinUtil;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class OnlineMusicFragment extends Fragment {
	public static final String KEY_ONLINE_MUSIC="key_online_music";
	
	private OnlineMusicFragment mIntance;
	private OnlineMusicFragmentAda mAdapter;
	public static PageIndicator mIndicator = null;
	public TabPageIndicator mOnlineTab = null;
	public ViewPager mPager = null;
	
	private Fragment classificationFragment;
	private Fragment prairieMusicFragment;
	private Fragment recommendFragment;
	private Fragment rankFragment;
	private Context context;
	
	private List<Fragment> mainFragments;
	@SuppressWarnings({ "deprecation"})
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		mIntance = this;
		View rootView = inflater.inflate(R.layout.fragment_online_music, null);

		getActivity().setTheme(R.style.StyledIndicators);
		// Both indicator fields come from the same view id, one typed as the general PageIndicator
		// interface and one as the tab implementation.
		mIndicator = (PageIndicator)rootView.findViewById(R.id.onlinetitle_indicator);		
		mOnlineTab = (TabPageIndicator) rootView.findViewById(R.id.onlinetitle_indicator);
		mPager = (ViewPager) rootView.findViewById(R.id.online_main);
		// Must run before the adapter is built, since it creates the mainFragments list the
		// adapter receives.
		loadView();
		mAdapter = new OnlineMusicFragmentAda(context, getChildFragmentManager(), mainFragments);
		// Passing true asks ViewPager to draw child pages in reverse order while CubeTransformer
		// animates them.
		mPager.setPageTransformer(true, new CubeTransformer());
		mPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mPager);

		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		// Marks the first tab selected so the indicator matches the pager's starting page.
		mIndicator.onPageSelected(0);		

		SkinUtil.setOnlineBg(mIntance);
		
		IntentFilter counterActionFilter = new IntentFilter("con");
		context.registerReceiver(receiver, counterActionFilter);
		return rootView;
	}
	
	private void loadView() {
		// Insertion order fixes page order: recommended is page 0, rank page 1, classification
		// page 2. Only the recommended page is handed a reference to this fragment.
		recommendFragment = RecommendedFragment.newInstance(OnlineMusicFragment.this);
		rankFragment = RankFragment.newInstance();
		classificationFragment = ClassificationFragment.newInstance();
		mainFragments = new ArrayList<Fragment>();
		mainFragments.add(recommendFragment);
		mainFragments.add(rankFragment);
		mainFragments.add(classificationFragment);
	}

	@Override
	public void onDestroyView() {
		context.unregisterReceiver(receiver);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	BroadcastReceiver receiver=new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			SkinUtil.setOnlineBg(mIntance);
		}
		
	};
}
