package com.torsania.music.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.view.MenuItem;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.base.BasePlayerActivity;
import com.torsania.music.ui.adapter.CollectMusicPagerAdapter;
import com.torsania.music.ui.fragment.CollectAlbumFragment;
import com.torsania.music.ui.fragment.CollectFragment;
import com.torsania.music.ui.fragment.CollectMusicFragment;
import com.torsania.music.ui.fragment.CollectSingerFragment;
import com.torsania.music.widget.MiniPlayrBar;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：收藏的歌曲、歌手、专辑三个页
 */
public class CollectMusicActivity extends BasePlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_music);
		setActionBarTitle(R.string.local_music_favorites);
		miniPlayrBar = (MiniPlayrBar) findViewById(R.id.miniPlay);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);

		List<CollectFragment<?>> fragments = new ArrayList<CollectFragment<?>>();
		fragments.add(CollectMusicFragment.newInstance());
		fragments.add(CollectSingerFragment.newInstance());
		fragments.add(CollectAlbumFragment.newInstance());
		// 每页建视图时都会加载一次，保留三页的视图，免得翻回来时重复加载
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(new CollectMusicPagerAdapter(this, getSupportFragmentManager(), fragments));
		indicator.setViewPager(pager);
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			defaultFinish();
		}
		return super.onOptionsItemSelected(item);
	}
}
