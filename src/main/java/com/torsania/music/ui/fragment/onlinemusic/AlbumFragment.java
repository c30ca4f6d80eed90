/*
 * Builds the online album home page. It requests a top-album list once, shows it in an expandable
 * list, and offers nine category buttons plus a "more" entry that open OMAlbumListActivity.
 * onCreateView runs initRes, then myListener, then load, in that order, because load and the
 * listeners use the views and the dataList created in initRes. The adapter, the row-action
 * listener and the HTTP callback all share dataList. The callback fills it and then calls
 * notifyDataSetChanged.
 */
package com.torsania.music.ui.fragment.onlinemusic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.api.BeJson;
import com.torsania.music.api.BeJsonBuilder;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandler;
import com.torsania.music.model.Album;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.rss.AlbumOnActionClickListener;
import com.torsania.music.ui.activity.AlbumInfoActivity;
import com.torsania.music.ui.activity.onlinemusic.OMAlbumListActivity;
import com.torsania.music.ui.adapter.OnlineAlbumListAdapter;
import com.torsania.music.util.ApiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumFragment extends Fragment implements AdapterView.OnItemClickListener{
	
	private View rootView;
	private RelativeLayout myProLay,enterTopAlbum;
	private ActionSlideExpandableListView topAlbumListView;
	private Button sort1, sort2, sort3, sort4, sort5, sort6, sort7, sort8, sort9;
	private TextView topAlbumForMore;
	private ProgressBar progressBar;
	private OnlineAlbumListAdapter mAdapter;
	private Context context;
	private AsyncHttpClient httpClient=null;
	private ArrayList<Album> dataList;
	// Category title string resource -> server category id
	private static Map<Integer, String> tabs = new HashMap<Integer, String>();
	
	public static AlbumFragment newInstance() {
		AlbumFragment fragment = new AlbumFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent passed, the root layout's own layout params are dropped, and the fragment
		// returns the view itself.
		rootView = inflater.inflate(R.layout.fragment_online_album, null);
		initRes();
		myListener();
		load();
		return rootView;
	}

	private void initRes() {
		context = getActivity();
		dataList = new ArrayList<Album>();
		tabs.put(R.string.popular, "100");
		tabs.put(R.string.absolute_music, "105");
		tabs.put(R.string.folk_song, "101");
		tabs.put(R.string.lyric_author, "122");
		tabs.put(R.string.poetry, "120");
		tabs.put(R.string.hip_hop, "121");
		tabs.put(R.string.childrens_song, "123");
		tabs.put(R.string.duoren_heji, "102");
		tabs.put(R.string.tongsu_music, "125");
		tabs.put(R.string.top_albums, "2");
		
		topAlbumListView = (ActionSlideExpandableListView) rootView
				.findViewById(R.id.top_album_List);

		enterTopAlbum = (RelativeLayout) rootView
				.findViewById(R.id.enter_top_albums);
		topAlbumForMore = (TextView) rootView
				.findViewById(R.id.albums_for_more);
		myProLay = (RelativeLayout) rootView
				.findViewById(R.id.top_album_progressBar);
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.pg_main);

		// The list stays hidden and the spinner stays visible until a successful response calls
		// hidePro.
		topAlbumListView.setVisibility(View.GONE);
		myProLay.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		
		sort1 = (Button) rootView
				.findViewById(R.id.album_sort1);
		sort2 = (Button) rootView
				.findViewById(R.id.album_sort2);
		sort3 = (Button) rootView
				.findViewById(R.id.album_sort3);
		sort4 = (Button) rootView
				.findViewById(R.id.album_sort4);
		sort5 = (Button) rootView
				.findViewById(R.id.album_sort5);
		sort6 = (Button) rootView
				.findViewById(R.id.album_sort6);
		sort7 = (Button) rootView
				.findViewById(R.id.album_sort7);
		sort8 = (Button) rootView
				.findViewById(R.id.album_sort8);
		sort9 = (Button) rootView
				.findViewById(R.id.album_sort9);

		// The adapter holds the same dataList instance, so load can refill it in place and only
		// needs to notify.
		mAdapter = new OnlineAlbumListAdapter(getActivity(), dataList);
		topAlbumListView.setAdapter(mAdapter);
	}

	private void myListener() {
		onClickListener =new ViewOnClickListener();
		enterTopAlbum.setOnClickListener(onClickListener);
		topAlbumForMore.setOnClickListener(onClickListener);
		topAlbumListView.setOnItemClickListener(this);
		sort1.setOnClickListener(onClickListener);
		sort2.setOnClickListener(onClickListener);
		sort3.setOnClickListener(onClickListener);
		sort4.setOnClickListener(onClickListener);
		sort5.setOnClickListener(onClickListener);
		sort6.setOnClickListener(onClickListener);
		sort7.setOnClickListener(onClickListener);
		sort8.setOnClickListener(onClickListener);
		sort9.setOnClickListener(onClickListener);
		
		// The row actions get the same dataList, so button clicks resolve against the rows
		// currently shown.
		topAlbumListView.setItemActionListener(new AlbumOnActionClickListener((BaseActivity)getActivity(), dataList), R.id.btn_share,
				R.id.btn_collect, R.id.btn_recommend);
	}
	
	/**
	 * Set only in myListener; views receive it there, so it is null before that call.
	 */
	private View.OnClickListener onClickListener = null;
	
	/**
	 * intent and title are fields, so they keep their values between clicks. Each handled case
	 * sets title again before it is read.
	 */
	private class ViewOnClickListener implements View.OnClickListener{
		Intent intent = null;
		Integer title=0;
		@Override
		public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.album_sort1:
			title=R.string.popular;
			break;
		case  R.id.album_sort2:
			title=R.string.absolute_music;
			break;
		case  R.id.album_sort3:
			title=R.string.folk_song;
			break;
		case  R.id.album_sort4:
			title=R.string.lyric_author;
			break;
		case  R.id.album_sort5:
			title=R.string.poetry;
			break;
		case  R.id.album_sort6:
			title=R.string.hip_hop;
			break;
		case  R.id.album_sort7:
			title=R.string.childrens_song;
			break;
		case  R.id.album_sort8:
			title=R.string.duoren_heji;
			break;
		case  R.id.album_sort9:
			title=R.string.tongsu_music;
			break;
		// The top-albums entries use method Index_AlbumsSingers with state "2" from tabs and
		// sorting off. title is set to 0 so the generic category launch below is skipped.
		case  R.id.enter_top_albums:
		case  R.id.albums_for_more:
			title=0;
			intent=new Intent(context, OMAlbumListActivity.class);
			intent.putExtra("title", getString(R.string.top_albums));
			intent.putExtra("method", "Index_AlbumsSingers");
			intent.putExtra("selectid", "");
			intent.putExtra("state", tabs.get(R.string.top_albums));
			intent.putExtra("sort", false);
			startActivity(intent);
			break;

		default:
			break;
		}
        // Category buttons resolve their title resource to a server id through tabs. For example,
        // album_sort3 gives folk_song, which gives selectid "101", with method get_album_list, an
        // empty state and sorting on.
        if(title>0)
        {
        	intent = new Intent(context, OMAlbumListActivity.class);
			intent.putExtra("title", getString(title));
			intent.putExtra("method", "get_album_list");
			intent.putExtra("selectid", tabs.get(title));
			intent.putExtra("state", "");
			intent.putExtra("sort", true);
			startActivity(intent);
        }
		}
		
	}
	/**
	 * Requests only while dataList is empty. The request asks for 25 rows starting at row 0 with
	 * requestType 2. If data is already held, it just hides the progress layout.
	 */
	protected void load() {
		if (dataList.size() <= 0) {
			ApiBuildMap map = new ApiBuildMap("Index_AlbumsSingers");
			map.put("rowNum", String.valueOf(0));
			map.put("selCount", String.valueOf(25));
			map.put("requestType", String.valueOf(2));
			String url = ApiUtils.buildApi(map);
			httpClient = MusicApplication.getInstance().getHttpClient();
			httpClient.get(url, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject response) {
					try {
						// A response carrying a "msg" key is treated as no data. The toast shows,
						// but the list stays hidden behind the progress layout.
						if(response.has("msg"))
						{
							Toast.makeText(context, R.string.nodata, Toast.LENGTH_SHORT).show();
						}else{
							JSONArray jsonObjs=ApiUtils.getBody(response);
							BeJson<Album> beJson =BeJsonBuilder.builder(Album.class);
							// Clearing first keeps a repeated response from appending duplicate
							// albums.
							if(dataList.size()!=0)
								dataList.clear();
							dataList.addAll(beJson.bejsonArray(jsonObjs));
							hidePro();
							mAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						// A parse error is only logged, so the spinner keeps showing.
						e.printStackTrace();
					}	

				}

				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
				}

				// On a failed request the progress layout stays visible with its spinner hidden,
				// so it stays an empty area and the list is never shown.
				@Override
				protected void handleFailureMessage(Throwable e,
						String responseBody, Bundle b) {
					super.handleFailureMessage(e, responseBody, b);
					Toast.makeText(context,
							R.string.connect_to_server,
							Toast.LENGTH_SHORT).show();
					myProLay.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
		    });
		} else {
			myProLay.setVisibility(View.GONE);
		}
	}

	/**
	 * Swaps the loading layout for the list. It only runs after data has been added.
	 */
	protected void hidePro() {
		topAlbumListView.setVisibility(View.VISIBLE);
		myProLay.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores positions past the loaded data, such as a click before the list is filled.
		if(dataList.size()>position){
			String albumId=dataList.get(position).getId();
			Intent intent = new Intent(getActivity(), AlbumInfoActivity.class);
			intent.putExtra("album_id", albumId);
			startActivity(intent);
		}
	}
}
