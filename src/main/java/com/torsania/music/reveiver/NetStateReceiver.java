/*
 * On each broadcast it reads the current connection state for the given context and stores it in
 * the static MusicApplication.CURRENT_NET_STATE.
 */
package com.torsania.music.reveiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torsania.music.MusicApplication;
import com.torsania.music.util.NetWorkUtils;

public class NetStateReceiver extends BroadcastReceiver {
	private NetWorkUtils mNetWorkUtils = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		mNetWorkUtils = new NetWorkUtils(context);
		MusicApplication.CURRENT_NET_STATE = mNetWorkUtils
				.getConnectState(context);
	}
}
