/*
 * Album-list tab for OMLFragment. It supplies the album adapter, the share, collect and recommend
 * row actions, a click handler that opens AlbumInfoActivity, and the get_album_list request URL.
 */
package com.torsania.music.ui.fragment.onlinemusic;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torsania.music.R;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.model.Album;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.rss.AlbumOnActionClickListener;
import com.torsania.music.ui.activity.AlbumInfoActivity;
import com.torsania.music.ui.adapter.OnlineAlbumListAdapter;
import com.torsania.music.util.ApiUtils;

public class OMLAlbumFragment extends OMLFragment<Album> {

	@Override
	protected void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			// No bounds check here: position is used directly as an index into dataList.
			String albumId=dataList.get(position).getId();
			Intent intent = new Intent(getActivity(), AlbumInfoActivity.class);
			intent.putExtra("album_id", albumId);
			startActivity(intent);
	}

	@Override
	protected NormalListAdapter<Album> getAdapter() {
		return new OnlineAlbumListAdapter(getActivity(), dataList);
	}

	@Override
	protected void addListener() {
		mListOnlineMusic.setItemActionListener(new AlbumOnActionClickListener((BaseActivity)getActivity(), dataList), R.id.btn_share,
				R.id.btn_collect, R.id.btn_recommend);
	}

	/**
	 * menukind becomes ids, pageIndex becomes rowNum, and selCount comes from the base class. sort
	 * is sent as identity_id text, so for example 1 becomes "1".
	 */
	@Override
	protected String getUrl(String menukind, String pageIndex, int sort) {
		ApiBuildMap map = new ApiBuildMap("get_album_list");
		map.put("ids", menukind);
		map.put("rowNum", pageIndex);
		map.put("selCount", selCount);
		map.put("identity_id", sort+"");
		return ApiUtils.buildApi(map);
	}
}
