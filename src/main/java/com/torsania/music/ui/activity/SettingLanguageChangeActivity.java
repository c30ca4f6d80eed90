/*
 * Lets the user choose the app language among the three codes in langes and restarts the main
 * screen in it. onCreate reads the saved code under the language_type key, defaulting to "ch";
 * initRes then finds the rows and check marks, state shows the mark for the saved code, and
 * myListener attaches one listener to all three rows. A tap moves the mark, calls setLanguage to
 * switch the default Locale and resource configuration and save the code, then brings MainActivity
 * to the front with the screens above it cleared.
 */
package com.torsania.music.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.MenuItem;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.util.SharePersistent;

import java.util.Locale;

public class SettingLanguageChangeActivity extends BaseActivity {
	private ImageView imgViewzhCheck;
	private ImageView imgViewenCheck;
	private ImageView imgViewmnCheck;
	private RelativeLayout rLayoutzh;
	private RelativeLayout rLayoutmn;
	private RelativeLayout rLayouten;
	public static final int REFRESH = 0x01;
	private Context mContext;
	public static int COUNT = 0;
	/**
	 * Static, so the last value read in onCreate is shared by every instance; state reads it only
	 * after onCreate sets it.
	 */
	private static String langLoginFlag;
	/**
	 * Index order fixes which code each row stores: 0 for the chinese_language row, 1 for
	 * mongolia_language, 2 for english_language.
	 */
	public String[] langes = { "ch", "sl", "en" };
	private SharePersistent mSharePersistent;
	private static String mLanguageChange = "language_type";
	private View.OnClickListener onClickListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is caught and printed, leaving the screen partly set up
		// rather than crashing.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_setting_language);
			mSharePersistent = SharePersistent.getInstance();
			mContext = this;
			langLoginFlag = mSharePersistent.getString(this, mLanguageChange, "ch");
			initRes();
			state();
			myListener();
			setActionBarTitle(R.string.language_swhitch);
			SysApplication.getInstance().addActivity(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initRes() {
		rLayoutzh = (RelativeLayout) findViewById(R.id.chinese_language);
		rLayoutmn = (RelativeLayout) findViewById(R.id.mongolia_language);
		rLayouten = (RelativeLayout) findViewById(R.id.english_language);

		imgViewzhCheck = (ImageView) findViewById(R.id.chinese_language_check);
		imgViewmnCheck = (ImageView) findViewById(R.id.mongolia_language_check);
		imgViewenCheck = (ImageView) findViewById(R.id.english_language_check);
	}

	private void state() {
		if (langLoginFlag.equals("ch")) {
			imgViewenCheck.setVisibility(View.GONE);
			imgViewmnCheck.setVisibility(View.GONE);
			imgViewzhCheck.setVisibility(View.VISIBLE);
		} else if (langLoginFlag.equals("sl")) {
			imgViewzhCheck.setVisibility(View.GONE);
			imgViewenCheck.setVisibility(View.GONE);
			imgViewmnCheck.setVisibility(View.VISIBLE);
		} else if (langLoginFlag.equals("en")) {
			imgViewzhCheck.setVisibility(View.GONE);
			imgViewmnCheck.setVisibility(View.GONE);
			imgViewenCheck.setVisibility(View.VISIBLE);
		} else {
			imgViewenCheck.setVisibility(View.GONE);
			imgViewmnCheck.setVisibility(View.GONE);
			imgViewzhCheck.setVisibility(View.VISIBLE);
		}
	}

	private void myListener() {
		onClickListener = new ViewOnClickListener();
		rLayoutzh.setOnClickListener(onClickListener);
		rLayoutmn.setOnClickListener(onClickListener);
		rLayouten.setOnClickListener(onClickListener);
	}

	private class ViewOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.chinese_language:
				imgViewenCheck.setVisibility(View.GONE);
				imgViewmnCheck.setVisibility(View.GONE);
				imgViewzhCheck.setVisibility(View.VISIBLE);
				setLanguage(langes[0]);
				break;
			case R.id.mongolia_language:
				imgViewzhCheck.setVisibility(View.GONE);
				imgViewenCheck.setVisibility(View.GONE);
				imgViewmnCheck.setVisibility(View.VISIBLE);
				setLanguage(langes[1]);
				break;
			case R.id.english_language:
				imgViewmnCheck.setVisibility(View.GONE);
				imgViewzhCheck.setVisibility(View.GONE);
				imgViewenCheck.setVisibility(View.VISIBLE);
				setLanguage(langes[2]);
				break;
			}
			// Runs after every click, even one that matches no case, so MainActivity is started
			// again each time.
			Intent intent = new Intent();
			intent.setClass(mContext, MainActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainActivity in the
			// task, so this screen is closed and the main screen comes up again with the new
			// resources.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

	}

	/**
	 * 切换语言
	 *
	 * @param lang
	 */
	private void setLanguage(String lang) {
		// The code is used as the Locale language as it stands; for example, "en" yields
		// Locale("en").
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);

		Configuration config = new Configuration();
		config.locale = locale;

		// Updates the configuration of this context's resources; screens already built keep their
		// old text, so MainActivity is restarted afterward.
		getResources().updateConfiguration(config, null);
		// Saved under the same key onCreate reads, so the choice comes back as the check mark on
		// the next visit.
		mSharePersistent.putString(mContext, "language_type", lang);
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
