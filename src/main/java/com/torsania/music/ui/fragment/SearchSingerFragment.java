/*
 * Lists singers found by a keyword search and opens a singer's detail screen when a row is tapped.
 * search sends the same request as SearchMusicFragment except for typeid "2", then loads it
 * through the base class. initData binds a SingerListAdapter over the shared dataList. addListener
 * attaches row action buttons that read that same list.
 */
package com.torsania.music.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torsania.music.R;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.Singer;
import com.torsania.music.rss.SingerOnActionClickListener;
import com.torsania.music.ui.activity.SingerInfoActivity;
import com.torsania.music.ui.adapter.SingerListAdapter;
import com.torsania.music.util.ApiUtils;

/**
 * 在线音乐的歌手
 *
 */
public class SearchSingerFragment extends SearchFragment<Singer> {

	/**
	 * The context passed to newInstance: the search screen this page belongs to.
	 */
	private Context mContext;

	/**
	 * The stored context reaches loadData for its toasts, so it must be a BaseActivity.
	 */
	public static SearchSingerFragment newInstance(Context context) {

		SearchSingerFragment f = new SearchSingerFragment();
		f.mContext = context;
		return f;
	}

	

	@Override
	protected void initData() {
		adapter = new SingerListAdapter(getActivity(), dataList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(itemClick_l);
	}

	@Override
	public void search(String key, String language_type) {
		ApiBuildMap map = new ApiBuildMap("keywords_search");
		// "2" distinguishes this singer search from the song search, which sends "1".
		map.put("typeid", "2");
		map.put("language_type", language_type);
		map.put("keywords", key);
		map.put("rowNum", "0");
		map.put("selCount", "25");
		String url = ApiUtils.buildApi(map, "http://appapi.example/api/chmusic/getInfo/search.do?");
		loadData(url, mContext);
	}
	
	
	@Override  
	public void onResume() {  
	    super.onResume();  
	   // Builds an adapter only when none exists, without setting it on mListView.
	   if(adapter == null){
		   adapter = new SingerListAdapter(getActivity(), dataList);
	   }
	}
	
	AdapterView.OnItemClickListener itemClick_l = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The tapped row's id travels as the "singer_id" extra to SingerInfoActivity.
			String singerId = dataList.get(position).getId();

			Intent intent = new Intent(getActivity(), SingerInfoActivity.class);
			intent.putExtra("singer_id", singerId);
			startActivity(intent);

		}
	};


	@Override
	protected void addListener() {
		// Four row action buttons are registered, acting on the shared dataList.
		mListView.setItemActionListener(new SingerOnActionClickListener((BaseActivity)(getActivity()),dataList), R.id.btn_share,R.id.btn_collect,R.id.btn_recommend,R.id.btn_attention); 
	}
}
