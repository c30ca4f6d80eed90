/*
 * Handles the share, collect and recommend buttons of an expandable album list row. Share goes
 * straight to ShareManager; collect and recommend need a login and then send one GET request that
 * differs only in the identityid value. The activity and HTTP client are static, so each new
 * listener replaces the activity that albumMycollect and its callbacks use for preferences and
 * toasts.
 */
package com.torsania.music.rss;

import android.view.View;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.config.Define;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandlerDe;
import com.torsania.music.model.Album;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.SharePersistent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumOnActionClickListener implements ActionSlideExpandableListView.OnActionClickListener{
	private static BaseActivity mActivity = null;
	private static AsyncHttpClient httpClient = null;
	private List<Album> list = null;
	private static final String COLLECT_TYPE = "1";
	private static final String RECOMMEND_TYPE = "2";
	private static SharePersistent mSharePersistent;
	
	public AlbumOnActionClickListener(BaseActivity activity,
			List<Album> musics){
		mActivity = activity;
		list      = musics;
		httpClient = MusicApplication.getInstance().getHttpClient();
	}
	
	@Override
    public void onClick(View itemView, View clickedView, int position) {
        // The album is fetched before the switch, so position must be a valid index into the list
        // even for share.
        Album album = list.get(position);
        // The stored phone, or an empty string when none was saved, is sent as the phone
        // parameter.
        String userPhone = SharePersistent.getInstance().getString(
				mActivity, "Phone", "");
        switch (clickedView.getId()) {
            case R.id.btn_share:
                ShareManager.getInstance().shareAlbum(album, mActivity);
                break;
            case R.id.btn_collect:
            	if (!MyFunc.checkLogin(mActivity)) {
			    	mActivity.showShortToast(R.string.please_login);
			    	return;
			    }
                albumMycollect(userPhone, album.getId(), COLLECT_TYPE);
                break;
            case R.id.btn_recommend:
            	if (!MyFunc.checkLogin(mActivity)) {
			    	mActivity.showShortToast(R.string.please_login);
			    	return;
			    }
            	albumMycollect(userPhone, album.getId(), RECOMMEND_TYPE);
                break;
        }
	}
	/**
	 * Sends the album id, the saved language_type ("ch" when unset), the album type constant and
	 * the phone. The typeid argument goes under identityid, while the typeid key carries
	 * Define.C_ALBUM_ID.
	 */
	public static void albumMycollect(String phone, String albumid , String typeid) {
		mSharePersistent = SharePersistent.getInstance();
		String lan = mSharePersistent.getString(mActivity, "language_type", "ch");	
		ApiBuildMap map = new ApiBuildMap("collectByPhone");
		map.put("id", albumid);// 专辑id
		map.put("language_type", lan );// 语言类型
		map.put("typeid", Define.C_ALBUM_ID);// 类型
		map.put("phone", phone);// 电话号
		map.put("identityid", typeid);// 1为收藏2为推荐
		
		String url = ApiUtils.buildApi(map, "http://api.example/api/chmusic/getInfo/mycollect.do?");
		httpClient.get(url, new JsonHttpResponseHandlerDe() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// Only a state of exactly "1" counts as success; a response without state
					// throws JSONException and shows the server error toast instead.
					if(response.getString("state").equals("1")){
						mActivity.showShortToast(R.string.operation_success);
					}else{
						mActivity.showShortToast(R.string.operation_failure);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mActivity.showShortToast(R.string.server_error_try_later);
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				// Network failures go to the superclass handler only, with no toast here.
				super.onFailure(error,content);
			}
		});
	}
}
