package com.torsania.music.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * @Description: 屏幕相关的常用方法
 */
public class CommonUtil {

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
