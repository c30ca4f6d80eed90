/*
 * Shows the contest planning page, whose only runtime content is the skin background that
 * SkinUtil.setPrairiePlanninglBg applies through the public mLayout; the home button finishes the
 * screen.
 */
package com.torsania.music.ui.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.MenuItem;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.util.SkinUtil;

/**
 * @Description: 草原音乐大赛策划界面 (只有皮肤背景)
 */
public class PrairieMusicPlanningActivity extends BaseActivity {

	/** 皮肤背景，由 SkinUtil.setPrairiePlanninglBg 设置 */
	public RelativeLayout mLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prairie_music_planning);
		setActionBarTitle(R.string.prairie_planning);

		mLayout = (RelativeLayout) findViewById(R.id.prairie_music_planning_layout);
		// SkinUtil works on mLayout, so the lookup above has to come first.
		SkinUtil.setPrairiePlanninglBg(this);

		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			defaultFinish();
		}
		// Every item, home included, still reaches the base handling.
		return super.onOptionsItemSelected(item);
	}
}
