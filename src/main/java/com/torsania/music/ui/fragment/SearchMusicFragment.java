/*
 * Lists songs found by a keyword search and plays the tapped one. newInstance supplies the context
 * that search passes to loadData. initData binds an OnlineMusicListAdapter over the inherited
 * dataList. addListener wires the per-row action buttons to that same list.
 */
package com.torsania.music.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.torsania.music.R;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.Music;
import com.torsania.music.rss.MusicOnActionClickListener;
import com.torsania.music.ui.adapter.OnlineMusicListAdapter;
import com.torsania.music.util.ApiUtils;

/**
 * 在线音乐的歌曲
 */
public class SearchMusicFragment extends SearchFragment<Music> {

	
	/**
	 * The context passed to newInstance: the search screen this page belongs to.
	 */
	private Context mContext;
	
	/**
	 * The context stored here is what search passes to loadData, so it must be a BaseActivity, or
	 * the toast casts fail.
	 */
	public static SearchMusicFragment newInstance(Context context) {

		SearchMusicFragment f = new SearchMusicFragment();
		f.mContext = context;
		return f;
	}
	
	@Override
	protected  void initData() {
		// dataList is shared by reference, so the adapter sees the changes loadData makes.
		adapter = new OnlineMusicListAdapter(getActivity(), dataList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(itemClick_l);
	}

	@Override
	public void search(String key,String language_type) {
		// typeid "1" is the only request field that differs from SearchSingerFragment, which sends
		// "2"; rowNum and selCount are fixed values shared by both.
		ApiBuildMap map = new ApiBuildMap("keywords_search");
		map.put("typeid", "1");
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
	   // Creates an adapter only if initData has not run, and does not attach it to the list view.
	   if(adapter == null){
		   adapter = new OnlineMusicListAdapter(getActivity(), dataList);
	   }
	}
	
	
	AdapterView.OnItemClickListener itemClick_l = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
			// Positions at or past dataList.size() are ignored, so no row outside the loaded
			// results is played.
			if (position < dataList.size()) {
				((BaseActivity)getActivity()).playMusic(dataList.get(position));
			}
		}
	};


	@Override
	protected void addListener() {
		// The listener shares dataList, so its buttons act on whichever rows the latest search
		// loaded; six button ids are registered.
		mListView.setItemActionListener(new MusicOnActionClickListener((BaseActivity)(getActivity()),dataList), R.id.btn_add_playlist,R.id.btn_share, R.id.btn_collect,R.id.btn_recommend,R.id.btn_add,R.id.btn_down); 
	}
}
