/*
 * Runs the album part of a keyword search and lists the results. search builds a query for type 3
 * in the given language, asking for 25 rows from row 0, and hands the URL to the base class's
 * loadData. initData binds the album adapter and the tap handler to dataList. addListener attaches
 * share, collect and recommend actions to each row.
 */
package com.torsania.music.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torsania.music.R;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.model.Album;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.rss.AlbumOnActionClickListener;
import com.torsania.music.ui.activity.AlbumInfoActivity;
import com.torsania.music.ui.adapter.OnlineAlbumListAdapter;
import com.torsania.music.util.ApiUtils;

public class SearchAlbumFragment extends SearchFragment<Album> {

	/**
	 * The context passed to newInstance: the search screen this page belongs to.
	 */
	private Context mContext;

	public static SearchAlbumFragment newInstance(Context context) {
		final SearchAlbumFragment f = new SearchAlbumFragment();
		f.mContext = context;
		return f;
	}

	@Override
	public void search(String key, String language) {

		ApiBuildMap map = new ApiBuildMap("keywords_search");
		map.put("typeid", "3");
		map.put("language_type", language);
		map.put("keywords", key);
		map.put("rowNum", String.valueOf(0));
		map.put("selCount", "25");

		String url = ApiUtils.buildApi(map,
				"http://appapi.music.example/api/chmusic/getInfo/search.do?");

		loadData(url, mContext);
	}

	@Override
	protected void initData() {
		adapter = new OnlineAlbumListAdapter(getActivity(), dataList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(itemClick_l);
	}

	/**
	 * Opens the album detail screen for the tapped row, passing its id as album_id.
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

	@Override
	protected void addListener() {
		// The action listener is given the same dataList the adapter shows, so each button acts on
		// the row it sits in.
		mListView.setItemActionListener(
				new AlbumOnActionClickListener((BaseActivity) getActivity(),
						dataList), R.id.btn_share, R.id.btn_collect,
				R.id.btn_recommend);
	}

}
