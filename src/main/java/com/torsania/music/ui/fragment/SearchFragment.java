/*
 * Base fragment for one page of search results. onCreateView inflates a list and a loading panel,
 * then calls the addListener and initData hooks, where subclasses attach an adapter over the
 * shared dataList. A subclass's search builds a request URL and hands it to loadData. loadData
 * fetches JSON, hides the loading panel and refills dataList in place, parsing rows into the
 * element type T that onCreate reads by reflection. onCreate must run before any response arrives,
 * and initData must have set adapter, because the callback uses both clazz and adapter.
 */
package com.torsania.music.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.api.BeJson;
import com.torsania.music.api.BeJsonBuilder;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.http.JsonHttpResponseHandlerDe;
import com.torsania.music.util.ApiUtils;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索
 */
public abstract class SearchFragment<T> extends Fragment{

	protected ActionSlideExpandableListView mListView = null;
	protected NormalListAdapter<T> adapter = null;
	/**
	 * Subclass adapters and action listeners hold this same list object, so loadData clears and
	 * refills it rather than assigning a new list.
	 */
	protected List<T> dataList = new ArrayList<T>();
	RelativeLayout layout_load ;
	private  Class<T> clazz;
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast holds only when the runtime class extends SearchFragment directly with a
		// concrete type argument; for example, SearchMusicFragment yields Music.
		ParameterizedType pt = (ParameterizedType) getClass().getGenericSuperclass();
		clazz = (Class<T>) pt.getActualTypeArguments()[0];
	}

	/**
	 * 搜索方法，歌手 歌曲
	 */
	public abstract void search(final String keywords,final String language_type);
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_search_music, null);
		mListView = (ActionSlideExpandableListView)rootView.findViewById(R.id.list_online_music);
		layout_load = (RelativeLayout)rootView.findViewById(R.id.layout_load);
		// mListView is already assigned here, so addListener can use it; it runs before initData
		// attaches the adapter.
		addListener();
		initData();
		return rootView;
	}

	/**
	 * 添加监听listener
	 */
	protected void addListener() {
		
	}
	
	

	/**
	 * 加载数据的方法
	 */
	protected void loadData(String url,final Context mContext){
		MusicApplication.getInstance().getHttpClient().get(
				url, new JsonHttpResponseHandlerDe() {
					@Override
					public void onSuccess(JSONObject response) {
						try {
							layout_load.setVisibility(View.GONE);
							// Only a state of "1" is parsed; any other value empties the list and
							// shows the no-data toast.
							if(response.getString("state").equals("1")){
								dataList.clear();
								BeJson<T> musicBeJson = BeJsonBuilder.builder(clazz);
								JSONArray jsonObjs = ApiUtils.getSearch(response);
								List<T> list = musicBeJson.bejsonArray(jsonObjs);
								// An empty result still replaces the previous rows, so the list is
								// left blank alongside the toast.
								if(list.size() == 0 ){

									((BaseActivity)mContext).showShortToast(R.string.hasnodata);

								}
								dataList.addAll(list);
								adapter.notifyDataSetChanged();
							}else{
								dataList.clear();
								adapter.notifyDataSetChanged();
								((BaseActivity)mContext).showShortToast(R.string.hasnodata);
							}
							
						} catch (JSONException e) {
							
							// JSON errors are only printed, with no toast.
							e.printStackTrace();
						}

					}

					// mContext must be a BaseActivity, since both callbacks cast it for toasts.
					@Override
					public void onFailure(Throwable error, String content){
						((BaseActivity)mContext).showShortToast(content);
						super.onFailure(error, content);
					}
				});
	}

	
	
	/**
	 * 初始化数据的方法
	 */
	protected abstract void initData() ;
}
