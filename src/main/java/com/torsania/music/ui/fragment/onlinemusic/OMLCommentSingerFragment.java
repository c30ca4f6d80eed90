/*
 * Recommended-singers tab for OMLFragment. Rows use
 * SingerListAdapter, a click opens SingerInfoActivity for that singer's id, and row buttons share,
 * collect, recommend or follow. Like the song tab, it hides menu_list and requests get_rec_songs.
 */
package com.torsania.music.ui.fragment.onlinemusic;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.view.Menu;
import com.torsania.music.R;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.Singer;
import com.torsania.music.rss.SingerOnActionClickListener;
import com.torsania.music.ui.activity.SingerInfoActivity;
import com.torsania.music.ui.adapter.SingerListAdapter;
import com.torsania.music.util.ApiUtils;

public class OMLCommentSingerFragment extends OMLFragment<Singer> {

	@Override
	protected void onOptionsMenuCreated(Menu menu) {
		menu.findItem(R.id.menu_list).setVisible(false);
	}

	@Override
	protected NormalListAdapter<Singer> getAdapter() {
		return new SingerListAdapter(getActivity(), dataList);
	}

	@Override
	protected void addListener() {
		// btn_attention is the one row action here beyond the share, collect and recommend set the
		// album tab also uses.
		mListOnlineMusic.setItemActionListener(new SingerOnActionClickListener(
				(BaseActivity) getActivity(), dataList),
				R.id.btn_share, R.id.btn_collect, R.id.btn_recommend,
				R.id.btn_attention);
	}

	@Override
	protected void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The index is taken straight from the clicked position with no bounds check.
		String singerId=dataList.get(position).getId();
		Intent intent = new Intent(getActivity(), SingerInfoActivity.class);
		intent.putExtra("singer_id", singerId);
		startActivity(intent);
	}

	/**
	 * Builds the same get_rec_songs request as OMLCommentMusicFragment: the category goes in ids,
	 * the page in rowNum and the base selCount. sort is ignored.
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
