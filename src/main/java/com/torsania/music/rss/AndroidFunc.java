/*
 * A single static helper that shows text as a short Toast; like any Toast, it must be called on a
 * thread with a Looper.
 */
package com.torsania.music.rss;

import android.content.Context;
import android.widget.Toast;

/**
 * @Description: 常用的界面小工具
 */
public class AndroidFunc {

	/**
	 * 短暂提示，不阻挡随后的界面跳转
	 */
	public static void showTips(Context context, String tips) {
		Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
	}
}
