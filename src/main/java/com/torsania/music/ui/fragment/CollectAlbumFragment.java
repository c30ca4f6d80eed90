/*
 * Lists the user's collected albums, using the shared paging, loading and deletion logic of the
 * generic collect base class with album type id "3". Tapping a row opens the album detail screen.
 * The slide-out row actions share, recommend or uncollect the album, and a recommendation is sent
 * only for a logged-in user. Responses are reported as short toasts on the hosting BaseActivity.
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
import com.torsania.music.model.Album;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.rss.MyFunc;
import com.torsania.music.rss.ShareManager;
import com.torsania.music.ui.activity.AlbumInfoActivity;
import com.torsania.music.ui.adapter.CollectAlbumListAdapter;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.SharePersistent;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectAlbumFragment extends CollectFragment<Album> {
	/**
	 * Sent as the identityid parameter when an album is recommended.
	 */
	private static final String RECOMMEND_TYPE = "2";
	private AsyncHttpClient httpClient = null;
	/**
	 * Passes the album id under the "album_id" extra so AlbumInfoActivity knows which album to
	 * show.
	 */
	AdapterView.OnItemClickListener itemClick_l = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String albumid = dataList.get(position).getId();
			Intent intent = new Intent(getActivity(), AlbumInfoActivity.class);
			intent.putExtra("album_id", albumid);
			startActivity(intent);
		}

	};

	public static CollectAlbumFragment newInstance() {
		CollectAlbumFragment fragment = new CollectAlbumFragment();
		return fragment;
	}

	@Override
	public void getCollect(String phone) {
		// Type id "3" selects albums in the collect API. The same id is used for deletion in
		// cancelCollect.
		loadData("3", phone);
	}

	@Override
	public void cancelCollect(String phone, int id) {
		delSongs("3", String.valueOf(id));
	}

	@Override
	protected void initData() {
		adapter = new CollectAlbumListAdapter(getActivity(), dataList);
		// This bar is hidden for albums; the song subclass uses it as its play-all button.
		mLayout.setVisibility(View.GONE);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(itemClick_l);
	}

	@Override
	protected void addListener() {
		// Only the three ids passed after the listener trigger onClick; a new row button needs its
		// id added there as well as a case here.
		mListView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {

			@Override
			public void onClick(View itemView, View clickedView, int position) {

				switch (clickedView.getId()) {

				case R.id.btn_share:
					ShareManager.getInstance().shareAlbum(dataList.get(position),getActivity());
					break;
                case R.id.btn_recommend:
                	// The break inside the if leaves the switch, so the recommend request is
                	// skipped when the user is not logged in.
                	if(!MyFunc.checkLogin(getActivity())){
                		 	((BaseActivity)getActivity()).showShortToast(R.string.please_login);
						    break;
					}
					String userPhone = SharePersistent.getInstance().getString(getActivity(), "Phone", "");
					addAlbumReccount(userPhone, RECOMMEND_TYPE, dataList.get(position)
							.getId());
					break;
				case R.id.btn_delete_collect:
					// The position is checked against the list size because the list may have been
					// cleared by a delete-and-reload. parseInt throws if the album id is not
					// numeric.
					if (dataList.size() > position) {
						Album album = dataList.get(position);
						int id = Integer.parseInt(album.getId());
						cancelCollect(phone, id);
					}
					break;

				}
			}
		}, R.id.btn_share, R.id.btn_delete_collect , R.id.btn_recommend );
	}
	
	/**
	 * Sends a collectByPhone request with typeid fixed at "3" for albums. The typeid argument goes
	 * out as identityid instead.
	 */
	private void addAlbumReccount(String phone, String typeid , String albumid){
		
		ApiBuildMap map = new ApiBuildMap("collectByPhone");
		map.put("id", albumid);
		map.put("language_type", mLan);
		map.put("typeid", "3");
		map.put("phone", phone);
		map.put("identityid", typeid);
		
		String url = ApiUtils.buildApi(map ,"http://api.musicservice.example/api/chmusic/getInfo/mycollect.do?");
		httpClient = MusicApplication.getInstance().getHttpClient();
		httpClient.get(url, new JsonHttpResponseHandlerDe() {
			
			@Override
			public void onSuccess(JSONObject response) {
				// The response can arrive after the fragment has left its activity; returning
				// early avoids casting a null activity.
				if (getActivity() == null) {
					return;
				}
				try {
					if (response.getString("state").equals("1")) {
						((BaseActivity)getActivity()).showShortToast(R.string.operation_success);
					} else {
						((BaseActivity)getActivity()).showShortToast(R.string.operation_failure);
					}
				} catch (JSONException e) {
					// A response without a "state" field is reported to the user as a server
					// error.
					e.printStackTrace();
					((BaseActivity)getActivity()).showShortToast(R.string.server_error_try_later);
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				
				// A transport failure only reaches the base handler, so no toast is shown.
				super.onFailure(error, content);
			}
			
		});
	}
}
