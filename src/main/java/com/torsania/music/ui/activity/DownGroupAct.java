package com.torsania.music.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.view.MenuItem;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.base.BasePlayerActivity;
import com.torsania.music.ui.adapter.DownGroupAdapter;
import com.torsania.music.ui.fragment.DownGroupDownedFragment;
import com.torsania.music.ui.fragment.DownGroupDowningFragment;
import com.torsania.music.widget.MiniPlayrBar;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的下载：已下载、正在下载两个页
 */
public class DownGroupAct extends BasePlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_group);
		setActionBarTitle(R.string.my_download);
		miniPlayrBar = (MiniPlayrBar) findViewById(R.id.miniPlay);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);

		// 顺序与 DownGroupAdapter 的标题一致：已下载、正在下载
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(DownGroupDownedFragment.newInstance());
		fragments.add(DownGroupDowningFragment.newInstance());
		pager.setAdapter(new DownGroupAdapter(this, getSupportFragmentManager(), fragments));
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
