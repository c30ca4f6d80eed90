/*
 * Shows one online-music category as swipeable tabs, with one OMLFragment per tab of the
 * OnlineMusicDetailModel read from the intent, under a TabPageIndicator. Fragments register menu
 * listeners keyed by page index through setOnMenuClickListener. Menu creation and item clicks then
 * go to the listener of the page showing at that moment. Home, play and search are handled here
 * first, and the same item is still passed on.
 */
package com.torsania.music.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.base.BasePlayerActivity;
import com.torsania.music.model.OnlineMusicDetailModel;
import com.torsania.music.ui.adapter.OnlineMusicDetailTabAdapter;
import com.torsania.music.ui.fragment.onlinemusic.OMLFragment;
import com.torsania.music.util.CubeTransformer;
import com.torsania.music.widget.MiniPlayrBar;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class OnlineMusicDetailActivity extends BasePlayerActivity {
	private ViewPager mPager = null;
	private TabPageIndicator mIndicator = null;
	private OnlineMusicDetailModel onlineMusicDetailModel = null;
	private OnlineMusicDetailTabAdapter mTabAdapter = null;
	public Menu menu = null;
	// Menu listeners keyed by the page index of the fragment that registered them
	private SparseArray<OnMenuClickListener> listeners = new SparseArray<OnMenuClickListener>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_music_detail);
		miniPlayrBar = (MiniPlayrBar)findViewById(R.id.miniPlay);
		mPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		// The caller must supply this extra; without it the model is null and getTitle throws on
		// the next line.
		onlineMusicDetailModel = (OnlineMusicDetailModel) getIntent()
				.getSerializableExtra("key_online_music");
		setActionBarTitle(onlineMusicDetailModel.getTitle());
		List<OMLFragment<?>> fragments = new ArrayList<OMLFragment<?>>();
		// Each fragment gets its tab index i, which equals the page position the adapter will give
		// it, so index-keyed lookups in listeners match mPager.getCurrentItem().
		for (int i = 0; i < onlineMusicDetailModel.getTabs().size(); i++) {
			fragments.add(OMLFragment.newInstance(onlineMusicDetailModel
					.getType(), onlineMusicDetailModel.getTabs().get(i), i));
		}
		mPager.setPageTransformer(true, new CubeTransformer());

		mTabAdapter = new OnlineMusicDetailTabAdapter(this,
				getSupportFragmentManager(), fragments, onlineMusicDetailModel);
		mPager.setAdapter(mTabAdapter);
		mIndicator.setViewPager(mPager);
		SysApplication.getInstance().addActivity(this);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			defaultFinish();
			break;
		case R.id.menu_play: {
			Intent intent = new Intent(this, PlayMusicAcitvity.class);
			startActivity(intent);
			break;
		}
		case R.id.menu_search: {
			Intent intent = new Intent(this, SearchAcitivity.class);
			startActivity(intent);
			break;
		}
		}
		// This runs after the switch, so play and search start their activity and are also
		// forwarded. Pages that never registered a listener receive nothing.
		OnMenuClickListener onMenuClickListener = listeners.get(mPager
				.getCurrentItem());
		if (onMenuClickListener != null) {
			onMenuClickListener.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.online_music_detail, menu);
		// Only the listener of the page current when the menu is built can adjust it, for example
		// to hide items.
		OnMenuClickListener onMenuClickListener = listeners.get(mPager.getCurrentItem());
		if (onMenuClickListener != null){
			onMenuClickListener.optionsMenuCreated(menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * A second call with the same index replaces the earlier listener.
	 */
	public void setOnMenuClickListener(int index,
			OnMenuClickListener onMenuClickListener) {
		listeners.put(index, onMenuClickListener);
	}

	public static interface OnMenuClickListener {
		public void onOptionsItemSelected(MenuItem menuItem);
		public void optionsMenuCreated(Menu menu);
	}
}
