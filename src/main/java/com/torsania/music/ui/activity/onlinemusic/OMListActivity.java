package com.torsania.music.ui.activity.onlinemusic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.api.BeJsonBuilder;
import com.torsania.music.base.BasePlayerActivity;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.config.Define;
import com.torsania.music.config.NetWorkState;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandlerDe;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.Music;
import com.torsania.music.ui.activity.PlayMusicAcitvity;
import com.torsania.music.ui.activity.SearchAcitivity;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.SharePersistent;
import com.torsania.music.widget.MiniPlayrBar;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线音乐 "更多" 列表: a paged list of songs, albums or singers, built from the extras of its caller:
 * "title", "method", "url_key" (the new API; without it the old API of ApiUtils.buildApi(map)),
 * "orderFields", "typeid", "selectid", "state", "sort" (the sort menu) and "palyall" (the play-all
 * bar). The subclass gives the row adapter, the row actions and the row tap.
 */
public abstract class OMListActivity<T> extends BasePlayerActivity {
	protected static final String SEL_COUNT = "25";

	protected Intent mIntent;
	protected List<T> dataList = new ArrayList<T>();
	protected ActionSlideExpandableListView mListOnlineMusic;
	private NormalListAdapter<T> mAdapter;
	private AsyncHttpClient httpClient;
	private Class<T> clazz;
	private RelativeLayout myListLay;
	private RelativeLayout myProLay;
	private View moreView;
	private TextView tv_loadmore;
	private boolean flag_loadmore = true;
	private String mLan;
	private String mOrderFields;
	private int pageIndex;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_om_list);
		miniPlayrBar = (MiniPlayrBar) findViewById(R.id.miniPlay);
		mIntent = getIntent();
		setActionBarTitle(mIntent.getStringExtra(Define.TITLE_KEY));
		// the row type is the type argument of the subclass of OMListActivity
		Class<?> c = getClass();
		while (!(c.getGenericSuperclass() instanceof ParameterizedType)) {
			c = c.getSuperclass();
		}
		clazz = (Class<T>) ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
		httpClient = MusicApplication.getInstance().getHttpClient();
		mLan = SharePersistent.getInstance().getString(this, "language_type", "ch");
		mOrderFields = mIntent.getStringExtra("orderFields");
		pageIndex = firstPage();

		myListLay = (RelativeLayout) findViewById(R.id.player_my_lsit);
		myProLay = (RelativeLayout) findViewById(R.id.player_progressBar);
		myListLay.setVisibility(View.GONE);
		View playAll = findViewById(R.id.title);
		playAll.setVisibility(isPlayAll() ? View.VISIBLE : View.GONE);
		playAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dataList.size() > 0) {
					addMusicAllPlayList((List<Music>) dataList);
				}
			}
		});

		mListOnlineMusic = (ActionSlideExpandableListView) findViewById(R.id.list_online_music);
		moreView = getLayoutInflater().inflate(R.layout.load_more, null);
		tv_loadmore = (TextView) moreView.findViewById(R.id.loadmore_text);
		mListOnlineMusic.addFooterView(moreView);
		mAdapter = getAdapter();
		mListOnlineMusic.setAdapter(mAdapter);
		addListener();
		mListOnlineMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the footer takes the position after the last row
				if (position < dataList.size()) {
					OMListActivity.this.onItemClick(position);
				}
			}
		});
		tv_loadmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!flag_loadmore) {
					return;
				}
				if (MusicApplication.CURRENT_NET_STATE == NetWorkState.NONE) {
					showShortToast(R.string.no_available_network);
					return;
				}
				flag_loadmore = false;
				tv_loadmore.setText(R.string.loadMoreing);
				pageIndex++;
				loadData();
			}
		});
		loadData();
	}

	protected abstract NormalListAdapter<T> getAdapter();

	/** Sets the slide-out row actions on mListOnlineMusic. */
	protected abstract void addListener();

	/** A tap on the row at position (always a row of dataList). */
	protected abstract void onItemClick(int position);

	protected String getMethod() {
		return mIntent.getStringExtra(Define.METHOD_KEY);
	}

	/** The base URL of the new API, ending in "?"; null for the old API. */
	protected String getUrlKey() {
		return mIntent.getStringExtra("url_key");
	}

	protected boolean isPlayAll() {
		return mIntent.getBooleanExtra(Define.SORT_PLAY_ALL, false);
	}

	/** The new API counts pages from 1, the old one from 0. */
	private int firstPage() {
		return getUrlKey() == null ? 0 : 1;
	}

	/** The rows of one page, from the "data" array of the new API or the "body" of the old one. */
	protected List<T> parse(JSONArray array) throws JSONException {
		return BeJsonBuilder.builder(clazz).bejsonArray(array);
	}

	private void putExtra(ApiBuildMap map, String key, String extra) {
		String value = mIntent.getStringExtra(extra);
		if (value != null && value.length() > 0) {
			map.put(key, value);
		}
	}

	private String buildUrl() {
		ApiBuildMap map = new ApiBuildMap(getMethod());
		map.put("rowNum", String.valueOf(pageIndex));
		map.put("selCount", SEL_COUNT);
		if (getUrlKey() == null) {
			// old API (AlbumFragment, SingerFragment): the top list by requestType, or a category
			putExtra(map, "requestType", Define.STATE_KEY);
			putExtra(map, "ids", "selectid");
			map.put("identity_id", mOrderFields == null ? Define.SORT_COLLECT : mOrderFields);
			return ApiUtils.buildApi(map);
		}
		map.put("language_type", mLan);
		map.put("itemType", "3");
		map.put("functionType", getClass().getSimpleName() + "_getdata");
		if (mOrderFields != null) {
			map.put("orderFields", mOrderFields);
		}
		putExtra(map, "typeid", "typeid");
		putExtra(map, "id", "selectid");
		return ApiUtils.buildApi(map, getUrlKey());
	}

	private void loadData() {
		httpClient.get(buildUrl(), new JsonHttpResponseHandlerDe() {
			@Override
			public void onSuccess(JSONObject response) {
				hidePro();
				List<T> page = null;
				try {
					if (getUrlKey() == null ? !response.has("msg")
							: "1".equals(response.optString("state"))) {
						page = parse(getUrlKey() == null ? ApiUtils.getBody(response)
								: ApiUtils.getData(response));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (page == null || page.isEmpty()) {
					showShortToast(R.string.nodata);
				} else {
					dataList.addAll(page);
					mAdapter.notifyDataSetChanged();
				}
				// a short page is the last one
				if (page == null || page.size() < Integer.parseInt(SEL_COUNT)) {
					mListOnlineMusic.removeFooterView(moreView);
				}
			}

			@Override
			protected void handleFailureMessage(Throwable e, String responseBody, Bundle bundle) {
				super.handleFailureMessage(e, responseBody, bundle);
				hidePro();
				showShortToast(R.string.connect_to_server);
			}
		});
	}

	private void hidePro() {
		flag_loadmore = true;
		tv_loadmore.setText(R.string.loadmore);
		myListLay.setVisibility(View.VISIBLE);
		myProLay.setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.online_music_detail, menu);
		menu.findItem(R.id.menu_list).setVisible(mIntent.getBooleanExtra(Define.SORT_KEY, false));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String order = null;
		switch (item.getItemId()) {
		case android.R.id.home:
			defaultFinish();
			break;
		case R.id.menu_play:
			startActivity(new Intent(this, PlayMusicAcitvity.class));
			break;
		case R.id.menu_search:
			startActivity(new Intent(this, SearchAcitivity.class));
			break;
		case R.id.sort_type1:
			order = Define.SORT_COLLECT;
			break;
		case R.id.sort_type2:
			order = Define.SORT_CLICK;
			break;
		case R.id.sort_type3:
			order = Define.SORT_RECOMMEND;
			break;
		case R.id.sort_type4:
			order = Define.SORT_ABC;
			break;
		}
		if (order != null) {
			// a new order starts again from the first page
			mOrderFields = order;
			dataList.clear();
			mAdapter.notifyDataSetChanged();
			pageIndex = firstPage();
			if (mListOnlineMusic.getFooterViewsCount() == 0) {
				mListOnlineMusic.addFooterView(moreView);
			}
			loadData();
		}
		return super.onOptionsItemSelected(item);
	}
}
