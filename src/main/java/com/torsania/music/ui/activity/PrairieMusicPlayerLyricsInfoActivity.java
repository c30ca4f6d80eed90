/*
 * Shows one lyric, with its name and full text taken from the intent extras lyricName and
 * lyricDetail, and closes on the action bar home button.
 */
package com.torsania.music.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.base.BaseActivity;

/**
 * @Description: 草原金嗓子选手的一首创作歌词：歌词名和歌词全文 (extras lyricName, lyricDetail)
 */
public class PrairieMusicPlayerLyricsInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prairie_music_player_lyrics_info);
		// Each of the two getStringExtra reads gives null when its extra was not put on the
		// intent.
		setActionBarTitle(R.string.write_lyric);

		((TextView) findViewById(R.id.lyrics_info_name)).setText(getIntent()
				.getStringExtra("lyricName"));
		((TextView) findViewById(R.id.lyrics_info_detail)).setText(getIntent()
				.getStringExtra("lyricDetail"));

		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			defaultFinish();
		}
		// Returns the base result for every item, so home is also passed on after defaultFinish.
		return super.onOptionsItemSelected(item);
	}
}
