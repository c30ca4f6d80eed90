/*
 * Shows a list of music rankings and opens a detail screen for the one tapped. When the view is
 * created it takes the rank list cached on the application object. If that list is empty, it
 * requests rankings over HTTP, refills the same list, hands it back to the application and
 * refreshes the adapter. The progress layout stays up until cached rows are shown or a response
 * arrives. Taps read the same list by position, so the list and the adapter must stay in step.
 */
package com.torsania.music.ui.fragment.onlinemusic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.api.BeJson;
import com.torsania.music.api.BeJsonBuilder;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandlerDe;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.Rank;
import com.torsania.music.ui.activity.onlinemusic.OMLRankActivity;
import com.torsania.music.ui.adapter.OnlineRankAdapter;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.SharePersistent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankFragment extends Fragment implements AdapterView.OnItemClickListener {
	private View rootView;
	private AsyncHttpClient httpClient = null;
	private BaseActivity mContext;
	private OnlineRankAdapter online_rank_Adp;
	private List<Rank> mRankList = new ArrayList<Rank>();
	private ListView lv;
	private RelativeLayout myProLay;
	private SharePersistent mSharePersistent;
	private String mLan;

	public static RankFragment newInstance() {
		RankFragment fragment = new RankFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = (BaseActivity) getActivity();

		rootView = inflater.inflate(R.layout.fragment_online_rank_list, null);

		initCacheData();
		// The adapter holds this exact list object, so initCacheData must run first and mRankList
		// must never be reassigned afterwards; later changes reach the adapter only through clear,
		// addAll and notifyDataSetChanged.
		online_rank_Adp = new OnlineRankAdapter(mContext, mRankList);
		myProLay = (RelativeLayout) rootView.findViewById(R.id.top_singer_progressBar);
		lv = (ListView) rootView.findViewById(R.id.rank);
		lv.setAdapter(online_rank_Adp);
		lv.setOnItemClickListener(this);
		
		mSharePersistent = SharePersistent.getInstance();
		// The request below sends this value, so it must be read before getData runs; "ch" is used
		// when nothing is stored.
		mLan = mSharePersistent.getString(mContext, "language_type", "ch");

		getData();
		return rootView;
	}

	private void initCacheData() {
		mRankList = MusicApplication.getInstance().getmRankList();
		// A null from the application becomes a fresh empty list, so the adapter and getData never
		// see null.
		if (mRankList == null) {
			mRankList = new ArrayList<Rank>();
		}
	}

	private void getData() {
		// A non-empty cache skips the network entirely, and the notify only redraws the rows
		// already held.
		if (mRankList != null && mRankList.size() > 0) {
			hidePro();
			online_rank_Adp.notifyDataSetChanged();

		} else {
			ApiBuildMap map = new ApiBuildMap("GetRankSongsList");
			map.put("functionType", "rankfragment_getdata");
			map.put("language_type", mLan);
			map.put("selCount", "3");
			map.put("itemType", "3");
			String url = ApiUtils.buildApi(map,
					"http://api.music.example/api/chmusic/getInfo/ch_music.do?");

			httpClient = MusicApplication.getInstance().getHttpClient();

			httpClient.get(url, new JsonHttpResponseHandlerDe() {
				@Override
				public void onSuccess(JSONObject response) {
					BeJson<Rank> beJson = null;
					try { 
						// The progress layout is hidden before parsing, so it is gone even if
						// parsing throws.
						hidePro();
						mRankList.clear();
						JSONArray json = ApiUtils.getData(response);
						beJson = BeJsonBuilder.builder(Rank.class);
						mRankList.addAll(beJson.bejsonArray(json));
					// Storing the filled list lets later instances of this fragment take the
					// cached branch in getData.
					MusicApplication.getInstance().setmRankList(mRankList);
					online_rank_Adp.notifyDataSetChanged();

					} catch (JSONException e) {
					 	e.printStackTrace();
					 	// The list was already cleared, so a parse error leaves an empty list on
					 	// screen.
					 	online_rank_Adp.notifyDataSetChanged(); 
					}

				}

				@Override
				public void onFailure(Throwable error, String content) {
					// On failure only the base handler runs, so the progress layout stays visible
					// and the list is unchanged.
					super.onFailure(error, content);

				}
			});
		}
	}

 
	protected void hidePro() {
		lv.setVisibility(View.VISIBLE);
		myProLay.setVisibility(View.GONE);
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mContext,
				OMLRankActivity.class);
		// The position indexes mRankList directly, which holds because the adapter was built over
		// this same list.
		intent.putExtra("selectid", mRankList.get(position).getId()); 
		intent.putExtra("title", mRankList.get(position).getTitle());
		intent.putExtra("TypePhoto", mRankList.get(position).getBigImg());
		startActivity(intent);

	}

}
