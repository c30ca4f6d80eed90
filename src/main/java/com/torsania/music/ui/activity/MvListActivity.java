/*
 * Shows a grid of music videos fetched page by page from the server, using an API method name, an
 * optional type id and a title taken from the launching Intent. onCreate reads the extras, builds
 * the views, requests page 1 and only then wires the listeners. Each successful response appends
 * to mMvArray, the list shared with the adapter, and decides whether the load-more footer shows.
 * Tapping an item reports the click to the server and opens the player with that VideoList.
 * Tapping the footer text raises pageIndex and requests the next page.
 */
package com.torsania.music.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.api.BeJson;
import com.torsania.music.api.BeJsonBuilder;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandlerDe;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.VideoList;
import com.torsania.music.ui.adapter.MvListAdpter;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.SharePersistent;
import com.torsania.music.util.Util;
import com.torsania.music.widget.GridViewNoScroll;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MV列表
 * 
 */
public class MvListActivity extends BaseActivity {

	private Intent mIntent;
	private String mId;
	private String mTitle;
	private String mMethod;
	private AsyncHttpClient httpClient;
	/**
	 * Backing list shared by reference with mAdapter; pages are appended and never replaced, so
	 * the grid grows with each load.
	 */
	private List<VideoList> mMvArray = new ArrayList<VideoList>();
	private GridViewNoScroll mListView;
	private MvListAdpter mAdapter;
	private RelativeLayout mv_layout_load;
	private ProgressBar progressBar; // 加载第一次数据
	/**
	 * Page size sent as selCount; the success handler treats any page shorter than 30 items as the
	 * last one.
	 */
	private String selCount = "30";
	private RelativeLayout mMoreView;
	private TextView mTextMore;
	/**
	 * 1-based page number sent as rowNum; it is incremented before each load-more request.
	 */
	private int pageIndex = 1;
	/**
	 * Guards the load-more tap: it is cleared when a request starts and set again only when a full
	 * page arrives, so taps during a request send nothing.
	 */
	private boolean flag_loadmore = true;
	private SharePersistent mSharePersistent;
	private String mLan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mv_list);
		// Must run first, because setActionBarTitle and getData use the title, id and method it
		// reads.
		initData();
		setActionBarTitle(mTitle);
		initView();
		// getData needs httpClient, mAdapter and mLan, which initView sets up.
		getData();
		initEvent();
	}

	private void initData() {
		mIntent = getIntent();
		mTitle = mIntent.getStringExtra("intent_title");
		mId = mIntent.getStringExtra("intent_id");
		mMethod = mIntent.getStringExtra("intent_method");
	}

	private void initView() {
		httpClient = MusicApplication.getInstance().getHttpClient();
		mAdapter = new MvListAdpter(this, mMvArray);
		mMoreView = (RelativeLayout) findViewById(R.id.load_more);
		mMoreView.setVisibility(View.GONE);
		mTextMore = (TextView) findViewById(R.id.loadmore_text);
		mListView = (GridViewNoScroll) findViewById(R.id.mv_listview_id);
		mv_layout_load = (RelativeLayout) findViewById(R.id.mv_layout_load);
		progressBar = (ProgressBar) findViewById(R.id.ProgressBar);
		mListView.setAdapter(mAdapter);

		mSharePersistent = SharePersistent.getInstance();
		// Language code sent with every request; it defaults to "ch" when nothing is stored.
		mLan = mSharePersistent.getString(MvListActivity.this, "language_type", "ch");
	}

	private void initEvent() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// When network use isn't allowed, nothing is sent or opened and only a toast
				// appears.
				if (Util.isNetworkAllowed()) {
					// The count request is not awaited; the player starts at once, so the updated
					// click count may arrive after it opens.
					UpdateClick_ById(mMvArray.get(position));
					Intent intent = new Intent();
					intent.setClass(MvListActivity.this, MvPlayAct.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("VideoList", mMvArray.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					showShortToast(R.string.only_wifi_operate);
				}
			}
		});

		// 加载更多
		mTextMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag_loadmore) {
					flag_loadmore = false;
					mTextMore.setText(R.string.loadMoreing);
					// For example, the first tap turns 1 into 2, so the request carries rowNum=2.
					pageIndex++;
					getData();
				}
			}
		});
	}

	/**
	 * 点击播放量统计接口
	 */
	public void UpdateClick_ById(final VideoList vList) {
		// Sends a click for one video; when state is "1", it writes the returned num into that
		// same VideoList's click count. Any other state, or a JSON error, leaves the count
		// unchanged.
		ApiBuildMap map = new ApiBuildMap("UpdateClick_ById");
		map.put("language_type", mLan);

		map.put("itemType", "3");// 3 视频
		map.put("functionType", "VideoLiveFragment");
		map.put("id", vList.getId());
		String url = ApiUtils.buildApi(map, "http://appapi.musicapp.example/api/chmusic/getInfo/ch_mv.do?");
		httpClient.get(url, new JsonHttpResponseHandlerDe() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					String state = response.getString("state");
					// The value is discarded, but getString still throws if "msg" is absent, which
					// skips the count update.
					response.getString("msg");
					String num = response.getString("num");
					if (state.equals("1")) {
						vList.setClickcount(num);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void getData() {
		ApiBuildMap map = new ApiBuildMap(mMethod);
		map.put("language_type", mLan);

		map.put("itemType", "3");// 3 视频
		map.put("functionType", "MvlistActivity_getdata");
		// typeid is sent only when the Intent supplied an id.
		if (mId != null) {
			map.put("typeid", mId);
		}

		map.put("rowNum", String.valueOf(pageIndex));
		map.put("selCount", selCount);
		String url = ApiUtils.buildApi(map, "http://appapi.musicapp.example/api/chmusic/getInfo/ch_mv.do?");
		httpClient.get(this, url, new JsonHttpResponseHandlerDe() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				try {
					String state = response.getString("state");
					if (state.equals("1")) {
						mv_layout_load.setVisibility(View.GONE);
						JSONArray jsonMvArray = ApiUtils.getData(response);
						BeJson<VideoList> beJsonMv = BeJsonBuilder.builder(VideoList.class);
						List<VideoList> curList = beJsonMv.bejsonArray(jsonMvArray);
						// The adapter holds mMvArray itself, so addAll followed by
						// notifyDataSetChanged is enough to show the new items.
						mMvArray.addAll(curList);
						mAdapter.notifyDataSetChanged();
						// A full page of 30 shows the footer and re-enables loading; a page of 12
						// hides the footer.
						if (curList.size() < 30) {
							mMoreView.setVisibility(View.GONE);
						} else {
							mMoreView.setVisibility(View.VISIBLE);
							flag_loadmore = true;
							mTextMore.setText(R.string.loadmore);
						}
					} else {
						// Items already loaded stay in the grid; only the footer is hidden and a
						// no-data toast shown.
						mMoreView.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
						showShortToast(R.string.nodata);
					}
				} catch (JSONException e) {
					progressBar.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				// Hides the first-load spinner before the default failure handling runs.
				progressBar.setVisibility(View.GONE);
				super.onFailure(e, errorResponse);
			}

			@Override
			protected void handleFailureMessage(Throwable e, String responseBody, Bundle bundle) {
				super.handleFailureMessage(e, responseBody, bundle);
				progressBar.setVisibility(View.GONE);
				showShortToast(R.string.connect_to_server);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar home button closes the screen.
		case android.R.id.home:
			defaultFinish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
