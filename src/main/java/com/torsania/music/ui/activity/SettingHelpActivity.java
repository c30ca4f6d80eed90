/*
 * Shows a help page whose picture is decoded from a bundled drawable into a Bitmap held in btp,
 * which onDestroy recycles so its memory is freed when the screen goes away.
 */
package com.torsania.music.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.base.BaseActivity;

import java.io.IOException;
import java.io.InputStream;

public class SettingHelpActivity extends BaseActivity {

	private ImageView imgHelpContent;// 教程图片
	private TextView textHelpContent;
	private Bitmap btp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_help);
		imgHelpContent = (ImageView) findViewById(R.id.setting_help_img);
		textHelpContent = (TextView) findViewById(R.id.setting_help_text);
		InputStream is = getResources().openRawResource(R.drawable.setting_help_content);
		// Decoding with no options loads the image at full size into memory, which is why it is
		// released explicitly in onDestroy.
		btp = BitmapFactory.decodeStream(is, null, null);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		imgHelpContent.setImageBitmap(btp);

		setActionBarTitle(R.string.about);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放图片内存
		if (!btp.isRecycled()) {
			btp.recycle();
			btp = null;
		}
	}
}
