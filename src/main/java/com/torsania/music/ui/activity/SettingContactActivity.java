/*
 * Shows the "contact us" page, opened from the contact rows of the settings page and the about
 * screen with no extras: a plain text screen whose home button finishes it.
 */
package com.torsania.music.ui.activity;

import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.base.BaseActivity;

/**
 * 联系我们
 */
public class SettingContactActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_contact);
		setActionBarTitle(R.string.contact_us);
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			defaultFinish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
