/*
 * Abstract Service base that refuses binding for every subclass.
 */
package com.torsania.music.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 服务基类：只被启动（startService），不提供绑定。
 * onStartCommand 保持默认，命令仍交给子类的 onStart(Intent,int)。
 */
public abstract class BaseService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// A null binder means a bindService client never gets onServiceConnected.
		return null;
	}
}
