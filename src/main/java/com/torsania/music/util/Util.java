/*
 * Small shared helpers. Scaling methods map sizes designed for 720x1280 or 1080x1920 onto the real
 * screen, using dimensions that setScreenSize stores once in static fields; until then every
 * scaled value is 0. Other methods hex-encode bytes, build a screen query fragment, report an MV
 * click to the server with a toast on the result, and decide whether downloads are allowed under
 * the wifi-only preference.
 */
package com.torsania.music.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.config.NetWorkState;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandler;
import com.torsania.music.model.ApiBuildMap;

import org.json.JSONObject;

public class Util {
	/**
	 * Stays 0 until setScreenSize stores a value; 0 is also how setScreenSize recognises "not yet
	 * set".
	 */
	private static int mScreenWidth = 0;

	private static int mScreenHeight = 0;

	/**
	 * Lowercase digits, so the output looks like "0a1f".
	 */
	private static char[] sHexDigits = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static String hexString(byte[] source) {
		if (source != null && source.length > 0) {
			int size = source.length;
			char[] str = new char[size * 2];
			int index = 0;
			byte b;
			for (int i = 0; i < size; i++) {
				b = source[i];
				// A byte widens to int with its sign extended, so the mask is needed after the
				// shift. For example, 0xAB is -85, which shifts to 0x0FFFFFFA and masks to 0xA
				// ('a'); the next line gives 0xB ('b'), producing "ab".
				str[index++] = sHexDigits[b >>> 4 & 0xf];
				str[index++] = sHexDigits[b & 0xf];
			}
			return new String(str);
		}
		// Both null and zero-length input give an empty string.
		return "";
	}

	public static String getScreenParams(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The smaller dimension always comes first, so a 1920x1080 landscape reading still yields
		// "&screen=1080*1920"; equal sizes take the second return with the same result.
		if (dm.heightPixels > dm.widthPixels) {
			return "&screen=" + dm.widthPixels + "*" + dm.heightPixels;
		}
		return "&screen=" + dm.heightPixels + "*" + dm.widthPixels;
	}

	/**
	 * Asynchronous: the request goes out with typeid "1" and the given id, and a toast shows later
	 * on ctx from whichever callback fires.
	 */
	public static void addClickNum(String mvId, final Context ctx) {
		AsyncHttpClient httpClient = MusicApplication.getInstance()
				.getHttpClient();
		ApiBuildMap map = new ApiBuildMap("Update_Click");
		map.put("typeid", "1");
		map.put("id", mvId);
		String url = ApiUtils.buildApi(map);
		httpClient.get(url,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						Toast.makeText(ctx,
								R.string.mv_click_success,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Toast.makeText(ctx,
								R.string.mv_click_faild,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 仅在Wifi下下载
	 * 
	 * @return 当前网络是否允许下载
	 */
	public static boolean isNetworkAllowed() {
		// The "Network_Song" preference defaults to false, meaning downloads are allowed on any
		// network.
		Boolean isOnlyWifi = SharePersistent.getInstance().getBoolean(
				MusicApplication.getInstance(), "Network_Song",
				false);
		NetWorkUtils netWorkUtils = new NetWorkUtils(MusicApplication
				.getInstance());
		// Side effect: refreshes the app-wide CURRENT_NET_STATE on every call.
		MusicApplication.CURRENT_NET_STATE = netWorkUtils
				.getConnectState(MusicApplication.getInstance());
		// Returns false only for mobile data combined with the wifi-only preference; wifi, or any
		// other state, allows downloads.
		if (MusicApplication.CURRENT_NET_STATE == NetWorkState.MOBILE
				&& isOnlyWifi) {
			return false;
		} else {
			return true;
		}
	}

	public static void setScreenSize(int mw, int mh) {
		// Once both values are nonzero, later calls are ignored; if either is still 0, both are
		// overwritten.
		if (mScreenHeight == 0 || mScreenWidth == 0) {
			mScreenWidth = mw;
			mScreenHeight = mh;
		}
	}

	public static int getScreenW() {
		return mScreenWidth;
	}

	public static int getScreenH() {
		return mScreenHeight;
	}

	public static int setTextSize(Context context, int px) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		// For a 1080-wide screen with px 30, getWidth gives 45; with scaledDensity 3 that is 15.0
		// + 0.5 = 15.5, which truncates to 15, so adding 0.5 rounds to the nearest whole number.
		return (int) (getWidth(px) / scale + 0.5f);
	}

	// 获取实际宽度
	public static int getWidth(int width) {
		// Multiplies before dividing so integer division loses less; for example, 1080 * 100 / 720
		// = 150.
		return mScreenWidth * width / 720;
	}

	public static int getBigWidth(int width) {
		return mScreenWidth * width / 1080;
	}

	// 获取实际高度
	public static int getHeight(int height) {
		// For a 1920-high screen, 1920 * 100 / 1280 = 150.
		return mScreenHeight * height / 1280;
	}

	public static int getBigHeight(int height) {
		return mScreenHeight * height / 1920;
	}

}
