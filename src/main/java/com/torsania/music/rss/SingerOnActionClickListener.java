/*
 * Handles the share, collect, recommend and follow buttons on a singer row of an expandable list.
 * Share goes straight to ShareManager. The other three first require a login and then send the
 * same collect request, each with a different identity type. singerMycollect is static and uses
 * the activity and HTTP client stored by the most recent constructor, so a listener has to be
 * constructed first, and its result toasts appear in that activity.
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
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.Singer;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.SharePersistent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SingerOnActionClickListener implements ActionSlideExpandableListView.OnActionClickListener{
	/**
	 * Sent as identityid: 1 collect, 2 recommend, 3 follow.
	 */
	private static final String COLLECT_TYPE="1";//收藏歌手
	private static final String RECOMMEND_TYPE="2";//推荐歌手
	private static final String ATTENTION_TYPE="3";//关注歌手
	/**
	 * Static fields, so each new listener replaces the activity and client used by every instance
	 * and by singerMycollect.
	 */
	private static BaseActivity mActivity=null;
	private List<Singer> list=null;
	private static AsyncHttpClient httpClient=null;
	private static SharePersistent mSharePersistent;
	public SingerOnActionClickListener(BaseActivity activity,List<Singer> musics) {
		mActivity=activity;
		this.list=musics;
		httpClient=MusicApplication.getInstance().getHttpClient();
	}
	@Override
	
	public void onClick(View itemView, View clickedView, int position) {
		// The singer id is read before the switch, so position has to be a valid index even for
		// buttons that fall through to default.
		String singerid=list.get(position).getId();
		// Read before the login check, but only sent after MyFunc.checkLogin passes.
		String userPhone=SharePersistent.getInstance().getString(mActivity, "Phone", "");
		switch (clickedView.getId()) {
		case R.id.btn_share:// 分享
			ShareManager.getInstance().shareSinger(list.get(position), mActivity);//分享
			break;
		case R.id.btn_collect:// 收藏
			if (!MyFunc.checkLogin(mActivity)) {
				mActivity.showShortToast(R.string.please_login);
				return;
			}

			singerMycollect(userPhone,singerid,COLLECT_TYPE);//收藏
			
			break;
		case R.id.btn_recommend:// 推荐
			if (!MyFunc.checkLogin(mActivity)) {
				mActivity.showShortToast(R.string.please_login);
				return;
			}

			singerMycollect(userPhone,singerid,RECOMMEND_TYPE);//推荐
			break;
		case R.id.btn_attention:// 关注
			if (!MyFunc.checkLogin(mActivity)) {
				mActivity.showShortToast(R.string.please_login);
				return;
			}

			singerMycollect(userPhone,singerid,ATTENTION_TYPE);//关注
			break;
		default:
			break;
		}
	}

	public static void singerMycollect(String phone, String singerid, String typeid){
		
		mSharePersistent=SharePersistent.getInstance();
		String lan = mSharePersistent.getString(mActivity, "language_type", "ch");
		// The request names a singer through typeid and the action through identityid;
		// ApiUtils.buildApi joins the map onto the endpoint.
		ApiBuildMap map = new ApiBuildMap("collectByPhone");
		map.put("id", singerid);//歌手id
		map.put("language_type", lan);//语言类型
		map.put("typeid", Define.C_SINGER_ID);//收藏类型(1:歌曲;2:歌手3:专辑)
		map.put("phone", phone);//用户手机
		map.put("identityid", typeid);//1:收藏;2:推荐;3:关注(7:播放,8:下载)
		String url = ApiUtils.buildApi(map, "http://appapi.music-site.example/api/chmusic/getInfo/" + "mycollect" + ".do?");
		
		httpClient.get(url,new JsonHttpResponseHandlerDe(){
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// A state of 1 means success and any other value means failure; a missing
					// state throws JSONException and shows the server-error toast.
					String state=response.getString("state");
					if(state.equals("1")){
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
				super.onFailure(error, content);
			}
		});
	}

}
