/*
 * Handles the action buttons of an expandable song list row: share, collect, recommend, download,
 * add through addMusic2PlayList, and add to a saved list through AddMusicToFavListActivity.
 * Collect, recommend and download need a login, and collect also stores the song locally through
 * DbHelper before calling the server. Download first asks the member endpoint about the user's
 * phone, and only a member reply starts the activity's download service with a DowningMusicItem.
 * The activity, HTTP client, tapped song and member results are static fields. As a result, the
 * most recently built listener and the most recently tapped row are what the static methods and
 * the popup see.
 */
package com.torsania.music.rss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.config.Define;
import com.torsania.music.db.DbHelper;
import com.torsania.music.downmusic.DowningMusicItem;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandlerDe;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.Music;
import com.torsania.music.ui.activity.AddMusicToFavListActivity;
import com.torsania.music.ui.activity.PayMethodAct;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.SharePersistent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicOnActionClickListener implements ActionSlideExpandableListView.OnActionClickListener {
	private static BaseActivity mActivity = null;
	private static AsyncHttpClient httpClient = null;
	private List<Music> musics = null;
	/**
	 * Set only inside getMemberid's success callback, to 106 or 100, and kept across calls because
	 * it is static.
	 */
	private static int memberid = 0;
	private DbHelper db = null;
	private static final String COLLECT_TYPE = "1";
	private static final String RECOMMEND_TYPE = "2";
	private static SharePersistent mSharePersistent;
	private static int mem = 0;
	/**
	 * Set on every onClick before the switch and read later by DownLoaderPopupWindow and
	 * itemsOnClick, so both act on the last row tapped.
	 */
	static Music music;
	private DownLoaderPopupWindow popWindow;

	public MusicOnActionClickListener(BaseActivity activity,
			List<Music> musics) {
		mActivity = activity;
		this.musics = musics;
		db = new DbHelper(activity);
		httpClient = MusicApplication.getInstance().getHttpClient();
	}

	@Override
	public void onClick(View itemView, View clickedView, int position) {
		music = musics.get(position);
		String phone = SharePersistent.getInstance().getString(mActivity,
				"Phone", "");

		switch (clickedView.getId()) {
		case R.id.btn_share:
			ShareManager.getInstance().shareMuisc(music, mActivity);
			break;
		case R.id.btn_collect:
			if (!MyFunc.checkLogin(mActivity)) {
				mActivity.showShortToast(R.string.please_login);
				return;
			} else {
				// The local copy is saved before, and regardless of, the server result.
				db.addCollectSong(music, phone);
				songMycollect(phone, COLLECT_TYPE, music.getId());
			}
			break;
		case R.id.btn_recommend:
			if (!MyFunc.checkLogin(mActivity)) {
				mActivity.showShortToast(R.string.please_login);
				return;
			}
			songMycollect(phone, RECOMMEND_TYPE, music.getId());
			break;
		case R.id.btn_down:
			if (!MyFunc.checkLogin(mActivity)) {
				mActivity.showShortToast(R.string.please_login);
				return;
			}
			Log.i("ssss=" + phone, phone);
			// The download decision is made asynchronously in the member check callback, not here.
			getMemberid(phone, music);
			break;
		case R.id.btn_add:
			mActivity.addMusic2PlayList(music);
			break;
		case R.id.btn_add_playlist: {
			Intent intent = new Intent(mActivity,
					AddMusicToFavListActivity.class);
			// The cast selects the Parcelable overload of putExtra and needs Music to implement
			// Parcelable; otherwise a ClassCastException is thrown.
			intent.putExtra("music", (Parcelable) music);
			mActivity.startActivity(intent);
			break;
		}
		}
	}

	/**
	 * A bottom popup built from pay_popwindow that shows the static song's name and a fixed price
	 * label; both buttons report to the listener passed in.
	 */
	public class DownLoaderPopupWindow extends PopupWindow {
		private Button btn_cancel;
		private Button btn_ok;
		public View mMenuView;
		private TextView tvName;
		private TextView tvSongPrice;

		public DownLoaderPopupWindow(Activity context,
				View.OnClickListener itemsOnClick) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(R.layout.pay_popwindow, null);
			tvName = (TextView) mMenuView.findViewById(R.id.TvSongName);
			// Reads the static music, so onClick must have set it before this popup is built.
			tvName.setText(music.getName());
			tvSongPrice = (TextView) mMenuView.findViewById(R.id.TvSongPrice);
			tvSongPrice.setText("2元");
			btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
			btn_ok = (Button) mMenuView.findViewById(R.id.btn_ok);
			btn_cancel.setOnClickListener(itemsOnClick);
			btn_ok.setOnClickListener(itemsOnClick);
			// 设置弹出窗体的View
			this.setContentView(mMenuView);
			// 设置弹出窗体的宽
			this.setWidth(LayoutParams.MATCH_PARENT);
			// 设置弹出窗体的高
			this.setHeight(LayoutParams.WRAP_CONTENT);
			// 设置弹出窗体可点击
			this.setFocusable(true);
			// 设置弹出窗体动画效果
			this.setAnimationStyle(R.style.AnimBottom);
			// 实例化一个ColorDrawable颜色为半透明
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			// 设置弹出窗体的背景
			this.setBackgroundDrawable(dw);
			// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
			mMenuView.setOnTouchListener(new View.OnTouchListener() {
				// Dismisses on release above the top of pop_layout: with that top at 400 px,
				// lifting at y 250 closes the popup, while y 500 keeps it open. Returning true
				// consumes every touch.
				public boolean onTouch(View v, MotionEvent event) {
					int height = mMenuView.findViewById(R.id.pop_layout)
							.getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							dismiss();
						}
					}
					return true;
				}
			});
		}
	}

	/**
	 * OK closes the popup and opens PayMethodAct with TotalMoney "2" and the static music as the
	 * Parcelable "Message"; cancel only closes it.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				popWindow.dismiss();
				break;
			case R.id.btn_ok:
				popWindow.dismiss();
				Intent in = new Intent(mActivity, PayMethodAct.class);
				in.putExtra("TotalMoney", String.valueOf(2));
				Bundle bundle = new Bundle();
				bundle.putParcelable("Message", music);
				in.putExtras(bundle);
				mActivity.startActivity(in);
				break;
			default:
				break;
			}
		}
	};

	// 获取是否是会员，按这次的回复决定是否下载这首歌
	public static void getMemberid(String userPhone, final Music song) {
		// The phone number is sent as the username parameter.
		ApiBuildMap map = new ApiBuildMap("Return_Memberid");
		map.put("username", userPhone);
		String url = ApiUtils.buildApi(map,
				"http://api.example/api/chmusic/getInfo/member.do?");
		httpClient.get(url, new JsonHttpResponseHandlerDe() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// num is compared as text: "106" yields 106 and any other value yields 100. A
					// reply without num shows the server error toast and returns before mem
					// changes.
					if ((response.getString("num").equals("106"))) {
						memberid = 106;
					} else {
						memberid = 100;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					mActivity.showShortToast(R.string.server_error_try_later);
					return;
				}
				mem = memberid;
				if (mem == 106) { // 106 是会员
					// The item copies fields from the song argument, not the static music, so a
					// later tap does not change what is downloaded.
					DowningMusicItem item = new DowningMusicItem();
					item.setMusicId(song.getId());
					item.setDownloadUrl(song.getPath());
					item.setName(song.getName());
					item.setAlbum(song.getAlbum());
					item.setAuth(song.getAuthor());
					item.setMusicImagePath(song.getImg());
					item.setLyric(song.getLyric());
					item.setLanguage(song.getLanguageid());

					item.setDownloadState(4);
					// The service intent comes from the activity; the bundle carries the service
					// type 99 and the item itself under the key downloadurl.
					Intent i = mActivity.getServerIntent();
					Bundle bundle = new Bundle();
					bundle.putInt("musicdown_servicetype", 99);
					bundle.putSerializable("downloadurl", item);
					i.putExtras(bundle);
					mActivity.startService(i);
					mActivity.showShortToast("加载中...");
				} else {
					mActivity.showShortToast("您还不是会员，开通会员后就可以下载了！");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Network failures go to the superclass handler only; memberid and mem keep their
				// earlier values.
				super.onFailure(error, content);
			}
		});
	}

	/**
	 * The same request as the album version, except the song's int id is converted with
	 * String.valueOf and the typeid key carries Define.C_MUSIC_ID; typeid is sent as identityid.
	 */
	public static void songMycollect(String phone, String typeid, int musicid) {
		mSharePersistent = SharePersistent.getInstance();
		String lan = mSharePersistent.getString(mActivity, "language_type",
				"ch");
		ApiBuildMap map = new ApiBuildMap("collectByPhone");
		map.put("id", String.valueOf(musicid));// 歌曲id
		map.put("language_type", lan);// 语言类型
		map.put("typeid", Define.C_MUSIC_ID);// 类型
		map.put("phone", phone);// 电话号
		map.put("identityid", typeid);// 1为收藏2为推荐

		String url = ApiUtils.buildApi(map,
				"http://api.example/api/chmusic/getInfo/mycollect.do?");
		httpClient.get(url, new JsonHttpResponseHandlerDe() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// Only a state of exactly "1" shows the success toast; a missing state key
					// falls through to the server error toast.
					if (response.getString("state").equals("1")) {
						mActivity.showShortToast(R.string.operation_success);
					} else {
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
