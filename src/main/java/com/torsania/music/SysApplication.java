/*
 * Keeps a process-wide list of activities added through addActivity. exit stops the player and
 * download services, finishes each listed activity that is not already finishing, and then empties
 * the list.
 */
package com.torsania.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedList;
import java.util.List;

/**
 * @Description: 记录打开过的界面，退出程序时逐个关闭
 */
public class SysApplication {

	private static SysApplication instance;

	private final List<Activity> mList = new LinkedList<Activity>();

	private SysApplication() {
	}

	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	/**
	 * 加入一个界面，在它的 onCreate 中调用
	 */
	public synchronized void addActivity(Activity activity) {
		if (!mList.contains(activity)) {
			mList.add(activity);
		}
	}

	/**
	 * 完全退出：关闭所有记录的界面，停止播放和下载服务
	 */
	public synchronized void exit(Context context) {
		String pkg = context.getPackageName();
		// Service class names are built from the application package, so they resolve only while
		// it equals com.torsania.music.
		context.stopService(new Intent().setClassName(pkg, pkg + ".service.PlayerService"));
		context.stopService(new Intent().setClassName(pkg, pkg + ".service.DownloadService"));
		for (Activity activity : mList) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		mList.clear();
	}
}
