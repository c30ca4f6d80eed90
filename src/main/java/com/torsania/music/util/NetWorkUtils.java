package com.torsania.music.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentManager;

import com.torsania.music.MusicApplication;
import com.torsania.music.config.NetWorkState;
import com.torsania.music.config.UrlConfig;
import com.torsania.music.http.JsonHttpResponseHandlerDe;
import com.torsania.music.model.Ad;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.ui.adapter.AdAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 网络状态；广告条的地址和数据
 */
public class NetWorkUtils {

	private static final String TAG = "NetWorkUtils";

	private ConnectivityManager mConnectivityManager;

	public NetWorkUtils(Context context) {
		mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * 当前连接：WIFI、MOBILE 或 NONE
	 */
	public NetWorkState getConnectState(Context context) {
		NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetWorkState.NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetWorkState.WIFI
				: NetWorkState.MOBILE;
	}

	/**
	 * 广告列表地址
	 * 
	 * @param type "1" 在线音乐页，"2" 视频页
	 */
	public static String getAdurl(String type) {
		ApiBuildMap map = new ApiBuildMap("GetAdList");
		map.put("typeid", type);
		map.put("language_type", SharePersistent.getInstance().getString(
				MusicApplication.getInstance(), "language_type", "ch"));
		return ApiUtils.buildApi(map, UrlConfig.AD_PATH);
	}

	/**
	 * 取广告列表交给广告条的适配器
	 */
	public static void getAdData(String url, FragmentManager fm, final AdAdapter adapter) {
		MusicApplication.getInstance().getHttpClient().get(url, new JsonHttpResponseHandlerDe() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					if (!response.getString("state").equals("1")) {
						return;
					}
					JSONArray data = ApiUtils.getData(response);
					List<Ad> ads = new ArrayList<Ad>();
					for (int i = 0; i < data.length(); i++) {
						ads.add(parseAd(data.getJSONObject(i)));
					}
					adapter.setAdList(ads);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					LogHelper.e(TAG, "ad list: " + e.getMessage());
				}
			}
		});
	}

	private static Ad parseAd(JSONObject o) {
		Ad ad = new Ad();
		ad.setId(o.optString("id"));
		ad.setTitle(o.optString("title"));
		ad.setLanguage(o.optString("langtype"));
		ad.setAppto(o.optString("appto"));
		ad.setImg(o.optString("imgpath"));
		ad.setType(o.optString("type"));
		ad.setPosition(o.optString("showposition"));
		ad.setLinkType(o.optString("linktype"));
		ad.setUrl(o.optString("forurl"));
		ad.setTime(o.optString("addtime"));
		ad.setAdminId(o.optString("adminid"));
		ad.setCount(o.optString("clickcount"));
		ad.setIsShow(o.optString("isshow"));
		ad.setShoworder(o.optString("showorder"));
		return ad;
	}
}
