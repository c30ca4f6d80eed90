/*
 * Shows the about screen: the installed version name, a new-version marker when the application
 * flag says an update exists, and four rows that route taps through one shared listener. onCreate
 * must call initRes before myListener, since the listener is attached to the row fields that
 * initRes looks up. Tapping the refresh row runs an update check, while help, feedback and contact
 * each open their own settings screen; the home button finishes the screen.
 */
package com.torsania.music.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.util.InfoUtil;
import com.torsania.music.util.UpdateManager;

public class SettingAboutActivity extends BaseActivity {

	private TextView textVersion;
	private RelativeLayout rLayoutRefresh;
	private RelativeLayout rLayoutHelp;
	private RelativeLayout rLayoutFeedback;
	private RelativeLayout rLayoutContact;
	private ImageView imgNewVersion;
	private String curVersion;
	/**
	 * Holds the activity itself so the inner listener can build intents and the UpdateManager.
	 */
	private Context mContext;
	private TextView refresh;
	private TextView help;
	private TextView feedBack;
	private View.OnClickListener onClickListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_about);
		setActionBarTitle(R.string.about);
		mContext = this;

		// Must run before myListener; otherwise the row fields would still be null and attaching
		// listeners would throw.
		initRes();

		myListener();
		SysApplication.getInstance().addActivity(this);
	}

	/**
	 * 初始化控件
	 **/
	private void initRes() {
		textVersion = (TextView) findViewById(R.id.APK_Version_Number);
		curVersion = InfoUtil.getVersionName();
		textVersion.setText(curVersion);

		// The marker is looked up and shown only when the flag is set; otherwise imgNewVersion
		// stays null and the layout's own visibility applies.
		if (MusicApplication.isUpdate) {
			imgNewVersion = (ImageView) findViewById(R.id.about_new_version);
			imgNewVersion.setVisibility(View.VISIBLE);
		}

		rLayoutRefresh = (RelativeLayout) findViewById(R.id.refresh);
		rLayoutHelp = (RelativeLayout) findViewById(R.id.help);
		rLayoutFeedback = (RelativeLayout) findViewById(R.id.feedback);
		rLayoutContact = (RelativeLayout) findViewById(R.id.contact);

	}

	/**
	 * 添加监听器
	 **/
	private void myListener() {
		onClickListener = new ViewOnClickListener();
		rLayoutRefresh.setOnClickListener(onClickListener);
		rLayoutHelp.setOnClickListener(onClickListener);
		rLayoutFeedback.setOnClickListener(onClickListener);
		rLayoutContact.setOnClickListener(onClickListener);
	}

	private class ViewOnClickListener implements View.OnClickListener {
		/**
		 * One Intent field is reused across clicks and overwritten each time a screen is opened.
		 */
		Intent intent = null;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.refresh:
				// A new UpdateManager is made per tap, so each refresh tap starts its own check.
				UpdateManager updateManager = new UpdateManager(mContext);
				updateManager.checkUpdate();
				break;
			case R.id.help:
				intent = new Intent(mContext, SettingHelpActivity.class);
				startActivity(intent);
				break;
			case R.id.feedback:
				intent = new Intent(mContext, SettingFeedbackActivity.class);
				startActivity(intent);
				break;
			case R.id.contact:
                intent = new Intent(mContext, SettingContactActivity.class);
                startActivity(intent);
				break;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			defaultFinish();
			break;
		}
		// Returns the superclass result for every item, including home after finishing.
		return super.onOptionsItemSelected(item);
	}
}
