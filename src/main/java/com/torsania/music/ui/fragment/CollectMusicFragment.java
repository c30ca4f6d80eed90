/*
 * Lists the user's collected songs, using the generic collect base class with song type id "1".
 * Tapping a row plays that song, and the play-all bar queues every loaded song. Row actions share,
 * recommend, download, uncollect or add a song to a playlist. Recommend and download require a
 * logged-in user; otherwise the user gets a toast or is sent to the login screen.
 */
package com.torsania.music.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandlerDe;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.Music;
import com.torsania.music.rss.MyFunc;
import com.torsania.music.rss.ShareManager;
import com.torsania.music.ui.activity.AddMusicToFavListActivity;
import com.torsania.music.ui.activity.LoginActivity;
import com.torsania.music.ui.adapter.CollectMusicListAdapter;
import com.torsania.music.ui.adapter.OnlineMusicListAdapter;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.SharePersistent;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectMusicFragment extends CollectFragment<Music> implements
		View.OnClickListener {
	private static final String RECOMMEND_TYPE = "2";
	/**
	 * Assigned in addListener, which runs from the base onCreateView; songReccount depends on it
	 * having been set there.
	 */
	private static AsyncHttpClient httpClient = null;
	private BaseActivity activity;
	AdapterView.OnItemClickListener itemClick_l = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The load-more footer is also a list row, so with 25 songs a footer tap arrives as
			// position 25 and is filtered out here.
			if (position < dataList.size()) {
				((BaseActivity) getActivity()).playMusic(dataList.get(position));
			}
		}

	};

	public static CollectMusicFragment newInstance() {
		CollectMusicFragment fragment = new CollectMusicFragment();
		return fragment;
	}

	@Override
	protected void initData() {
		adapter = new CollectMusicListAdapter(getActivity(), dataList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(itemClick_l);
		mLayout.setOnClickListener(this);
		// Cached for the download action in the row listener.
		activity = ((BaseActivity) getActivity());
	}

	@Override
	public void getCollect(String phone) {
		// Type id "1" selects songs in the collect API, both for listing and, in cancelCollect,
		// for deletion.
		loadData("1", phone);
	}

	@Override
	public void cancelCollect(String phone, int id) {
		delSongs("1", String.valueOf(id));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Creates an adapter only if none exists yet; this adapter is not attached to the list
		// here.
		if (adapter == null) {
			adapter = new OnlineMusicListAdapter(getActivity(), dataList);
		}
	}

	@Override
	protected void addListener() {
		httpClient = MusicApplication.getInstance().getHttpClient();
		mListView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {

			@Override
			public void onClick(View itemView, View clickedView, int position) {
				switch (clickedView.getId()) {
				case R.id.btn_share:
					ShareManager.getInstance().shareMuisc(
							dataList.get(position),getActivity());
					break;

				case R.id.btn_recommend:
					if (!MyFunc.checkLogin(getActivity())) {
						((BaseActivity) getActivity()).showShortToast(R.string.please_login);
					} else {
						String userPhone = SharePersistent.getInstance()
								.getString(getActivity(), "Phone",
										"");
						songReccount(userPhone, RECOMMEND_TYPE, dataList
								.get(position).getId());
					}
					break;

				case R.id.btn_down:
					// A user who is not logged in is sent to LoginActivity with the flag
					// "downTologin" and the song passed along as a Parcelable.
					if (!MyFunc.checkLogin(getActivity())) {
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("Flag", "downTologin");
						bundle.putParcelable("Music", dataList.get(position));
						intent.putExtras(bundle);
						getActivity().startActivity(intent);
					} else {
						Music music = dataList.get(position);
						activity.downLoadMethod(music);
					}
					break;
				case R.id.btn_delete_collect:
					// Guards against a position beyond a list that was cleared by a
					// delete-and-reload.
					if (dataList.size() > position) {
						Music music = dataList.get(position);
						cancelCollect(phone, music.getId());
					}
					break;
				case R.id.btn_add:
					 Intent intent = new Intent((BaseActivity) getActivity(), AddMusicToFavListActivity.class);
					 intent.putExtra("music", (Parcelable) dataList.get(position)); 
					 startActivity(intent);
					break;
				}
			}
		}, R.id.btn_share, R.id.btn_delete_collect, R.id.btn_down,
				R.id.btn_add, R.id.btn_recommend);
	}

	/**
	 * Sends a collectByPhone request with typeid fixed at "1" for songs. The typeid argument goes
	 * out as identityid, and the outcome is shown as a toast.
	 */
	public void songReccount(String phone, String typeid, int musicid) {
		ApiBuildMap map = new ApiBuildMap("collectByPhone");
		map.put("id", String.valueOf(musicid));
		map.put("language_type", mLan);
		map.put("typeid", "1");
		map.put("phone", phone);
		map.put("identityid", typeid);

		String url = ApiUtils.buildApi(map, "http://api.musicservice.example/api/chmusic/getInfo/mycollect.do?");
		httpClient.get(url, new JsonHttpResponseHandlerDe() {

			@Override
			public void onSuccess(JSONObject response) {
				// The activity may be gone when the response arrives; returning early avoids
				// casting a null activity.
				if (getActivity() == null) {
					return;
				}
				try {
					if (response.getString("state").equals("1")) {
						((BaseActivity) getActivity()).showShortToast(R.string.operation_success);
					} else {
						((BaseActivity) getActivity()).showShortToast(R.string.operation_failure);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					((BaseActivity) getActivity())
							.showShortToast(R.string.server_error_try_later);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Transport failures show no toast here and only reach the base handler.
				super.onFailure(error, content);
			}

		});
	}

	@Override
	public void onClick(View v) {
		// 全部试听
		((BaseActivity) getActivity()).addMusicAllPlayList(dataList);
	}
}
