/*
 * Recommended-songs tab for OMLFragment. A row click plays that Music through the hosting
 * BaseActivity, and row buttons add to a playlist, share, collect, recommend or download. It loads
 * pages from get_rec_songs and hides the menu_list action bar item.
 */
package com.torsania.music.ui.fragment.onlinemusic;

import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.view.Menu;
import com.torsania.music.R;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.Music;
import com.torsania.music.rss.MusicOnActionClickListener;
import com.torsania.music.ui.adapter.OnlineMusicListAdapter;
import com.torsania.music.util.ApiUtils;

public class OMLCommentMusicFragment extends OMLFragment<Music> {

	@Override
	protected void addListener() {
		mListOnlineMusic.setItemActionListener(new MusicOnActionClickListener(
				(BaseActivity) getActivity(), dataList),
				R.id.btn_add_playlist, R.id.btn_share, R.id.btn_collect,
				R.id.btn_recommend, R.id.btn_add, R.id.btn_down);
	}

	/**
	 * The host activity must be a BaseActivity, or the cast throws.
	 */
	@Override
	protected void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		((BaseActivity) getActivity()).playMusic(dataList.get(position));
	}

	@Override
	protected NormalListAdapter<Music> getAdapter() {
		return new OnlineMusicListAdapter(getActivity(), dataList);
	}

	/**
	 * findItem returns null when menu_list is absent, so the menu inflated by the host must
	 * contain that item.
	 */
	@Override
	protected void onOptionsMenuCreated(Menu menu) {
		menu.findItem(R.id.menu_list).setVisible(false);
	}

	/**
	 * sort is not sent; only ids, rowNum and selCount go into the request.
	 */
	@Override
	protected String getUrl(String menukind, String pageIndex, int sort) {
		ApiBuildMap map = new ApiBuildMap("get_rec_songs");
		map.put("ids", menukind);
		map.put("rowNum", pageIndex);
		map.put("selCount", selCount);
		return ApiUtils.buildApi(map);
	}
}
