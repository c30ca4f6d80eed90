/*
 * Builds a loading dialog with no title, its text set from a string resource and replaceable later
 * through setText.
 */
package com.torsania.music.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.torsania.music.R;

/**
 * @Description: 加载中对话框：转动的进度圈和一行文字
 */
public class FlippingLoadingDialog extends Dialog {

	private TextView mText;

	public FlippingLoadingDialog(Context context, int textResId) {
		super(context);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_flipping_loading);
		mText = (TextView) findViewById(R.id.dialog_loading_text);
		mText.setText(textResId);
	}

	public void setText(String text) {
		mText.setText(text);
	}
}
