/*
 * Shows a grid of MV categories and opens MvListActivity for the tapped one. onCreateView builds
 * the adapter on the initial empty mData and only then swaps mData for the list cached in
 * MusicApplication, so getData must hand the current list to the adapter with setItemContent.
 * getData skips the network when that list already has items. Otherwise it requests the category
 * list, refills mData, stores it back in the application cache and refreshes the grid.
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
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.api.BeJson;
import com.torsania.music.api.BeJsonBuilder;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandlerDe;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.Classification;
import com.torsania.music.ui.activity.MvListActivity;
import com.torsania.music.ui.adapter.MvClassificationAdapter;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.SharePersistent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 影音
 * 
 */
public class MvFragment extends Fragment {
	private Context mContext;

	private AsyncHttpClient mHttp;

	private GridView mGridView;

	private MvClassificationAdapter mAdapter;

	private RelativeLayout mLoadLayout;

	/**
	 * Backs the grid. initCache replaces this first list after the adapter has already been built
	 * on it.
	 */
	private List<Classification> mData = new ArrayList<Classification>();

	private SharePersistent mSharePersistent;
	private String mLan;

	public static MvFragment newInstance() {
		MvFragment fragment = new MvFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.mv_layout, null);
		initView(rootView);
		// initAdapter runs before initCache, so the adapter holds the field's first, empty list
		// until getData calls setItemContent.
		initAdapter();
		initCache();
		getData();
		initEvent();
		return rootView;
	}

	private void initView(View v) {
		mContext = getActivity();
		mHttp = MusicApplication.getInstance().getHttpClient();
		mGridView = (GridView) v.findViewById(R.id.mv_layout_gridview_id);
		mLoadLayout = (RelativeLayout) v.findViewById(R.id.mv_layout_load);
		mSharePersistent = SharePersistent.getInstance();
		mLan = mSharePersistent.getString(mContext, "language_type",
				"ch");
	}

	/**
	 * A null cache gives a new empty list, which makes getData fetch from the server.
	 */
	private void initCache() {
		mData = MusicApplication.getInstance().getmData();
		if(mData == null){
			mData = new ArrayList<Classification>();
		}
	}

	private void initAdapter() {
		mAdapter = new MvClassificationAdapter(mContext, mData);
		mGridView.setAdapter(mAdapter);
	}

	private void initEvent() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mData, which matches the grid once getData has passed that list
				// to the adapter.
				Intent i = new Intent(mContext, MvListActivity.class);
				i.putExtra("intent_title", mData.get(position).getName());
				i.putExtra("intent_id", mData.get(position).getId());
				i.putExtra("intent_method", "Get_Mv_List");
				startActivity(i);
			}
		});
	}

	/**
	 * Uses the same endpoint and itemType as the category screen's requests, but with the fixed
	 * typeid "5". A non-empty cached list is shown without any request.
	 */
	private void getData() {
		ApiBuildMap map = new ApiBuildMap("Online_Category_List");
		map.put("language_type", mLan);
		map.put("itemType", "3");
		map.put("functionType", "MvFragment_getdata");
		map.put("typeid", "5");
		String url = ApiUtils.buildApi(map,
				"http://api.musicapp.example/api/chmusic/getInfo/other.do?");
		if (mData != null && mData.size() != 0) {
			mLoadLayout.setVisibility(View.GONE);
			mAdapter.setItemContent(mData);
			mAdapter.notifyDataSetChanged();
		} else {
			mHttp.get(mContext, url, new JsonHttpResponseHandlerDe() {
				@Override
				public void onSuccess(JSONObject response) {
					try {
						// The loading view hides before parsing, and mData is cleared before the
						// parse, so a JSONException leaves mData empty.
						mLoadLayout.setVisibility(View.GONE);
						mData.clear();
						JSONArray jsonArray = ApiUtils.getData(response);
						BeJson<Classification> beJson = BeJsonBuilder
								.builder(Classification.class);
						mData.addAll(beJson.bejsonArray(jsonArray));
						MusicApplication.getInstance().setmData(mData);
						mAdapter.setItemContent(mData);
						mAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
				}

				@Override
				protected void handleFailureMessage(Throwable e,
						String responseBody, Bundle bundle) {
					super.handleFailureMessage(e, responseBody, bundle);
					// A network failure only shows a toast, and this handler leaves the loading
					// view visible.
					Toast.makeText(mContext, R.string.connect_to_server,
							Toast.LENGTH_SHORT).show();
				}
			});
		}

	}
}
