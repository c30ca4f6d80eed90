/*
 * Shows the user's collected singers in a slide-expandable list and handles the actions on each
 * row. Loading and removal go through the inherited loadData and delSongs, tagged with type "2".
 * Tapping a row opens SingerInfoActivity with that singer's id. The share, recommend and delete
 * buttons of an expanded row go through one action listener. Recommending needs a login, sends a
 * GET request built with ApiBuildMap, and shows the server's "state" result as a toast; it uses
 * the static httpClient, which is only assigned in addListener.
 */
package com.torsania.music.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandlerDe;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.Singer;
import com.torsania.music.rss.MyFunc;
import com.torsania.music.rss.ShareManager;
import com.torsania.music.ui.activity.SingerInfoActivity;
import com.torsania.music.ui.adapter.CollectSingerListAdapter;
import com.torsania.music.ui.adapter.SingerListAdapter;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.SharePersistent;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectSingerFragment extends CollectFragment<Singer> {

	/**
	 * Type code passed to every collect load, delete and recommend request in this fragment.
	 */
	private static final String RECOMMEND_TYPE = "2"; // 歌手推荐类型
	/**
	 * Static, so it is shared across instances; it is filled from the application in addListener
	 * and read by addSingerReccount.
	 */
	private static AsyncHttpClient httpClient = null;

	public static CollectSingerFragment newInstance() {
		CollectSingerFragment fragment = new CollectSingerFragment();
		return fragment;
	}

	/**
	 * Fetches the collection for the given phone through the inherited loadData, tagged with the
	 * singer type.
	 */
	@Override
	public void getCollect(String phone) {
		loadData(RECOMMEND_TYPE, phone);
	}

	/**
	 * The phone argument is not passed on; only the singer id, turned into a string, and the
	 * singer type reach delSongs.
	 */
	@Override
	public void cancelCollect(String phone, int singerid) {
		delSongs(RECOMMEND_TYPE, singerid + "");
	}

	@Override
	protected void initData() {
		// Puts the collect adapter over the shared dataList, hides mLayout and sends row taps to
		// itemClick_l.
		adapter = new CollectSingerListAdapter(getActivity(), dataList);
		mLayout.setVisibility(View.GONE);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(itemClick_l);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Builds an adapter only when initData has not set one, and does not attach it to the list
		// here.
		if (adapter == null)
			adapter = new SingerListAdapter(getActivity(), dataList);
	}

	AdapterView.OnItemClickListener itemClick_l = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The position indexes dataList directly, so it relies on the rows being in dataList
			// order.
			String singerId = dataList.get(position).getId();
			Intent intent = new Intent(getActivity(), SingerInfoActivity.class);
			intent.putExtra("singer_id", singerId);
			startActivity(intent);
		}
	};

	/**
	 * Assigns the shared HTTP client and registers one listener for the share, delete, recommend
	 * and attention ids; attention has no case, so it falls to default.
	 */
	@Override
	protected void addListener() {
		// 初始化
		httpClient = MusicApplication.getInstance().getHttpClient();
		// 设置item按钮回调
		mListView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
			// Phone of the logged-in user, read again from SharePersistent on each recommend
			// click.
			String userPhone;

			@Override
			public void onClick(View itemView, View clickedView, int position) {

				switch (clickedView.getId()) {

					case R.id.btn_share: // 分享

						ShareManager.getInstance().shareSinger(dataList.get(position), getActivity());
						break;

					case R.id.btn_recommend: // 推荐到首页:

						// Without a login the click ends with a toast and no request is sent.
						if (!MyFunc.checkLogin(getActivity())) {
							((BaseActivity) getActivity()).showShortToast(R.string.please_login);
							return;

						} else {
							// An empty string is used when nothing is stored under the "Phone"
							// key.
							userPhone = SharePersistent.getInstance().getString(getActivity(),
								"Phone", ""); // 从共享参数拿到手机号
							addSingerReccount(userPhone, RECOMMEND_TYPE, dataList.get(position).getId());
						}
						break;

					case R.id.btn_delete_collect: // 删除收藏
						// Skips a position that is no longer in the list; the id must parse as an
						// integer or parseInt throws NumberFormatException.
						if(dataList.size()>position){
							Singer singer=dataList.get(position);
							int singerid=Integer.parseInt(singer.getId());
							// This phone is not the userPhone read in the recommend case.
							cancelCollect(phone, singerid);
						}
						break;

					default:
						break;
				}
			}
		}, R.id.btn_share, R.id.btn_delete_collect, R.id.btn_recommend, R.id.btn_attention);

	}

	// 向服务器发送数据到首页推荐
	private void addSingerReccount(String phone, String typeid, String singerId) {
		// Builds the query from id, language_type (mLan), typeid, phone and identityid; with the
		// only caller, typeid and identityid both carry "2".
		ApiBuildMap builder = new ApiBuildMap("collectByPhone");
		builder.put("id", singerId);
		builder.put("language_type", mLan);
		builder.put("typeid", RECOMMEND_TYPE);
		builder.put("phone", phone);
		builder.put("identityid", typeid);
		String url = ApiUtils.buildApi(builder, "http://appapi.music.example/api/chmusic/getInfo/mycollect.do?");

		httpClient.get(url, new JsonHttpResponseHandlerDe() {

			@Override
			public void onSuccess(JSONObject response) {
				// The response can arrive after the fragment is detached, when getActivity()
				// returns null and the toast calls would fail.
				if (getActivity() == null) {
					return;
				}
				try {
					// Only a state of exactly "1" counts as success; a missing "state" key throws
					// JSONException and leads to the server-error toast.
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
				// A failure only reaches the base handler; no toast is shown.
				super.onFailure(error, content);
			}
		});

	}
}
