package com.torsania.music.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.torsania.music.R;
import com.torsania.music.base.BaseActivity;

/**
 * 简介: shows a singer's or an album's introduction. The extra "title" is a string resource id
 * (an int) and "introduce" the text.
 */
public class AlbumIntroduceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_introduce);
		setActionBarTitle(getIntent().getIntExtra("title", R.string.online_album_introduce));
		String introduce = getIntent().getStringExtra("introduce");
		TextView text = (TextView) findViewById(R.id.introduce_text);
		if (introduce == null || introduce.trim().equals("")) {
			text.setText(R.string.online_no_introduce);
		} else {
			text.setText(introduce);
		}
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
