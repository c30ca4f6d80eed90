package com.torsania.music.util;

import android.content.pm.PackageManager;

import com.torsania.music.MusicApplication;
import com.torsania.music.config.Define;

/**
 * @Description: 程序信息：版本号；异常记录
 */
public class InfoUtil {

	private static final String TAG = "InfoUtil";

	/**
	 * 当前程序的版本名
	 */
	public static String getVersionName() {
		MusicApplication app = MusicApplication.getInstance();
		try {
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 记录一个异常（类名、方法名、异常信息）
	 */
	public static void setException(String className, String method, String exception) {
		LogHelper.e(TAG, Define.CLASS_NAME + className + Define.METHOD + method
				+ Define.EXCEPTION_NAME + exception + Define.VERSION_NAME + getVersionName());
	}
}
