/*
 * An activity with no layout or behaviour of its own: onCreate only runs the BaseActivity setup.
 */
package com.torsania.music.ui.activity;

import android.os.Bundle;

import com.torsania.music.base.BaseActivity;

/**
 * 视频分享
 */
public class ShareVideoAct extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}
