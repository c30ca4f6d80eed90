/*
 * Builds the recommendation page of the online music section: an auto-rotating ad pager above hot
 * songs, new songs, new albums, singers and MV sections. On creation it finds the views, adopts
 * the five lists cached in MusicApplication, binds them to adapters and click handlers, then
 * requests ads and, only when a cached list is empty, one combined GetRecInfo response. That
 * response refills every section and writes the lists back to the cache. The five list fields are
 * shared by the adapters, item listeners and response handler, so they are refilled in place.
 * While resumed, a background Runnable posts to a Handler every five seconds to advance the ad
 * pager.
 */
package com.torsania.music.ui.fragment.onlinemusic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.api.BeJson;
import com.torsania.music.api.BeJsonBuilder;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.config.NetWorkState;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandlerDe;
import com.torsania.music.model.Album;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.Music;
import com.torsania.music.model.Singer;
import com.torsania.music.model.VideoList;
import com.torsania.music.rss.MusicOnActionClickListener;
import com.torsania.music.ui.activity.AlbumInfoActivity;
import com.torsania.music.ui.activity.MvListActivity;
import com.torsania.music.ui.activity.MvPlayAct;
import com.torsania.music.ui.activity.SingerInfoActivity;
import com.torsania.music.ui.activity.onlinemusic.OMAlbumListActivity;
import com.torsania.music.ui.activity.onlinemusic.OMMusicListActivity;
import com.torsania.music.ui.activity.onlinemusic.OMSingerListActivity;
import com.torsania.music.ui.adapter.AdAdapter;
import com.torsania.music.ui.adapter.OnlineMusicListAdapter;
import com.torsania.music.ui.adapter.RecommendAlbumAdapter;
import com.torsania.music.ui.adapter.RecommendSingerAdpter;
import com.torsania.music.ui.adapter.VedioPopularityA;
import com.torsania.music.ui.fragment.OnlineMusicFragment;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.CommonUtil;
import com.torsania.music.util.NetWorkUtils;
import com.torsania.music.util.SharePersistent;
import com.torsania.music.widget.GridViewNoScroll;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 推荐
 */
public class RecommendedFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "RecommendedFragment";
	private Context mContext;
	/**
	 * Written on the UI thread in onResume and onPause and read by the RunTabThread loop, which
	 * keeps running only while this is true.
	 */
	private boolean isRun;
	private NetWorkUtils mNetWorkUtils;
	/**
	 * Captured once in initView and used only to choose whether the no-network panel starts
	 * visible.
	 */
	public NetWorkState mNetState;
	private RelativeLayout mAdLayout;
	private ScrollView mScroll;
	private LinearLayout mNoNet;
	private CirclePageIndicator mIndicator = null;
	private ViewPager mViewPager;
	private AdAdapter mAdapter = null;
	private OnlineMusicListAdapter mHotAdapter;
	private OnlineMusicListAdapter mNewAdapter;
	private RecommendSingerAdpter mSingerAdapter;
	private RecommendAlbumAdapter mAlbumAdapter;
	private VedioPopularityA mMvAdapter;
	private ActionSlideExpandableListView mHot;
	private ActionSlideExpandableListView mNewMusic;
	private GridViewNoScroll mAlbum;
	private GridViewNoScroll mSinger;
	private GridViewNoScroll mMv;
	private TextView mTextHot;
	private TextView mTextNew;
	private TextView mTextAlbum;
	private TextView mTextSinger;
	private TextView mTextMv;
	private RelativeLayout mPro;
	/**
	 * These five initial lists are replaced in initCacheData, either by the cached lists or by new
	 * empty ones.
	 */
	private List<Music> mHotArray = new ArrayList<Music>();
	private List<Music> mNewArray = new ArrayList<Music>();
	private List<Singer> mSingerArray = new ArrayList<Singer>();
	private List<Album> mAlbumArray = new ArrayList<Album>();
	private List<VideoList> mMvArray = new ArrayList<VideoList>();

	private AsyncHttpClient httpClient;
	/**
	 * Language code read from preferences, defaulting to "ch", and sent as language_type with the
	 * recommendation request.
	 */
	private String mLan;
	private SharePersistent mSharePersistent;

	/**
	 * Returns a new fragment; the passed OnlineMusicFragment is not stored and no arguments bundle
	 * is set.
	 */
	public static RecommendedFragment newInstance(OnlineMusicFragment omfg) {
		RecommendedFragment recommentdeFragment = new RecommendedFragment();
		return recommentdeFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order of the following calls matters: adapters need the lists from initCacheData,
		// listeners need the adapters' views, and getAdData and getData fill adapters that must
		// already exist.
		View view = inflater
				.inflate(R.layout.recommentde_fragment_layout, null);
		initView(view);
		initCacheData();
		initAdapter();
		initEvent();
		getAdData();
		getData();
		Log.i(TAG, "onCreateView===========");
		return view;
	}


	private void initView(View view) {
		// mContext is cast to Activity in setAdHeight and to BaseActivity in initEvent, so the
		// host activity must be a BaseActivity or those casts throw.
		mContext = getActivity();
		httpClient = MusicApplication.getInstance().getHttpClient();
		mSharePersistent = SharePersistent.getInstance();
		mLan = mSharePersistent.getString(mContext,
				"language_type", "ch");
		mNetWorkUtils = new NetWorkUtils(mContext);
		mNetState = mNetWorkUtils.getConnectState(mContext);
		mViewPager = (ViewPager) view.findViewById(R.id.recommentde_viewpager);
		mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		mHot = (ActionSlideExpandableListView) view
				.findViewById(R.id.recomment_hot_list_id);
		// Both expandable lists are made non-focusable.
		mHot.setFocusable(false);
		mNewMusic = (ActionSlideExpandableListView) view
				.findViewById(R.id.recomment_new_music_list_id);
		mNewMusic.setFocusable(false);
		mAlbum = (GridViewNoScroll) view
				.findViewById(R.id.recomment_new_album_grid_id);
		mSinger = (GridViewNoScroll) view
				.findViewById(R.id.recomment_singer_grid_id);
		mMv = (GridViewNoScroll) view.findViewById(R.id.recomment_mv_grid_id);
		mTextHot = (TextView) view.findViewById(R.id.recomment_hot_more);
		mTextAlbum = (TextView) view
				.findViewById(R.id.recomment_new_album_more);
		mTextNew = (TextView) view.findViewById(R.id.recomment_new_music_more);
		mTextSinger = (TextView) view.findViewById(R.id.recomment_singer_more);
		mTextMv = (TextView) view.findViewById(R.id.recomment_mv_more);
		mNoNet = (LinearLayout) view.findViewById(R.id.recommend_no_net);
		mAdLayout = (RelativeLayout) view
				.findViewById(R.id.recommend_fragment_ad_layout);
		mScroll = (ScrollView) view.findViewById(R.id.recomment_fragment_scrollview_id);

		// Only the starting visibility of the no-network panel is set here; a failed request later
		// shows it again from handleFailureMessage.
		if (mNetState == NetWorkState.NONE) {
			mNoNet.setVisibility(View.VISIBLE);
		} else {
			mNoNet.setVisibility(View.GONE);
		}
		mPro = (RelativeLayout) view
				.findViewById(R.id.recommend_content_progressbar);
		setAdHeight();
	}

	private void initCacheData() {
		// If any of the five cached lists is null, all five are replaced by empty lists, which
		// makes getData refetch every section rather than mixing cached and missing data.
		mHotArray = MusicApplication.getInstance().getmHotArray();
		mNewArray = MusicApplication.getInstance().getmNewArray();
		mSingerArray = MusicApplication.getInstance().getmSingerArray();
		mAlbumArray = MusicApplication.getInstance().getmAlbumArray();
		mMvArray = MusicApplication.getInstance().getmMvArray();
		if (mHotArray == null || mNewArray == null || mSingerArray == null
				|| mAlbumArray == null || mMvArray == null) {
			mHotArray = new ArrayList<Music>();
			mNewArray = new ArrayList<Music>();
			mSingerArray = new ArrayList<Singer>();
			mAlbumArray = new ArrayList<Album>();
			mMvArray = new ArrayList<VideoList>();
		} 
	}

	private void setAdHeight() {
		int width = CommonUtil.getScreenWidth((Activity) mContext);
		// Keeps the ad banner at a 668:250 ratio with integer division, e.g. a 1080 px wide screen
		// gives 1080 * 250 / 668 = 404 px high.
		int height = width * 250 / 668;
		mAdLayout.getLayoutParams().height = height;
		mAdLayout.getLayoutParams().width = width;
	}

	private void initAdapter() {
		mAdapter = new AdAdapter(getChildFragmentManager());
		// The adapters and the MusicOnActionClickListener instances get the same list objects held
		// in the fields, which is why onSuccess clears and refills those lists instead of
		// assigning new ones.
		mHotAdapter = new OnlineMusicListAdapter(mContext, mHotArray);
		mNewAdapter = new OnlineMusicListAdapter(mContext, mNewArray);
		mSingerAdapter = new RecommendSingerAdpter(mContext, mSingerArray);
		mAlbumAdapter = new RecommendAlbumAdapter(mContext, mAlbumArray);
		mMvAdapter = new VedioPopularityA(mContext, mMvArray);
		mHot.setAdapter(mHotAdapter);
		mNewMusic.setAdapter(mNewAdapter);
		mAlbum.setAdapter(mAlbumAdapter);
		mSinger.setAdapter(mSingerAdapter);
		mMv.setAdapter(mMvAdapter);
		mViewPager.setAdapter(mAdapter);
		// The indicator is bound after the pager has its adapter.
		mIndicator.setViewPager(mViewPager);

	}

	private void initEvent() {
		mTextHot.setOnClickListener(this);
		mTextAlbum.setOnClickListener(this);
		mTextNew.setOnClickListener(this);
		mTextSinger.setOnClickListener(this);
		mTextMv.setOnClickListener(this);
		// Wires the per-item action buttons of each expandable song list to a listener over that
		// section's list.
		mHot.setItemActionListener(
				new MusicOnActionClickListener((BaseActivity) mContext,
						mHotArray), R.id.btn_add_playlist, R.id.btn_share,
				R.id.btn_collect, R.id.btn_recommend, R.id.btn_add, R.id.btn_down);
		mNewMusic.setItemActionListener(
				new MusicOnActionClickListener((BaseActivity) mContext,
						mNewArray), R.id.btn_add_playlist, R.id.btn_share,
				R.id.btn_collect, R.id.btn_recommend, R.id.btn_add, R.id.btn_down);
		mHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The bounds check ignores positions past the data, and a tapped song is handed to
				// the host BaseActivity to play.
				if (position < mHotArray.size()) {
					Music music = mHotArray.get(position);
					((BaseActivity) mContext).playMusic(music);
				}
			}
		});
		mNewMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < mNewArray.size()) {
					Music music = mNewArray.get(position);
					((BaseActivity) mContext).playMusic(music);
				}
			}
		});
		mAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, AlbumInfoActivity.class);
				// Opens album details, passing only the album id under "album_id".
				intent.putExtra("album_id", mAlbumArray.get(position).getId());
				startActivity(intent);
			}
		});
		mSinger.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, SingerInfoActivity.class);
				// Opens singer details, passing only the singer id under "singer_id".
				intent.putExtra("singer_id", mSingerArray.get(position)
						.getId());
				startActivity(intent);
			}
		});
		mMv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(mContext, MvPlayAct.class);
				Bundle b = new Bundle();
				// The whole VideoList entry is passed as a Serializable under the "VideoList" key
				// rather than by id.
				b.putSerializable("VideoList", mMvArray.get(position));
				intent.putExtras(b);
				startActivity(intent);
			}
		});

	}

	private void getAdData() {
		// Requests the ads for the "1" ad slot; NetWorkUtils fills mAdapter with the results.
		String url = NetWorkUtils.getAdurl("1");
		NetWorkUtils.getAdData(url, getChildFragmentManager(), mAdapter);

	}

	private void getData() {
		// A network request is made only when at least one section list is empty; when all five
		// hold cached data the else branch just refreshes the views.
		if (mHotArray == null || mHotArray.size() == 0
				|| mNewArray.size() == 0 || mAlbumArray.size() == 0
				|| mSingerArray.size() == 0 || mMvArray.size() == 0) {
			ApiBuildMap apiBuildMap = new ApiBuildMap("GetRecInfo");
			// The request asks for top "6" items with itemType "3" and the saved language;
			// ApiUtils.buildApi turns this map into the query appended to the base URL.
			apiBuildMap.put("functionType", "recommendenFragment_getdata");
			apiBuildMap.put("top", "6");
			apiBuildMap
					.put("language_type", mLan);
			apiBuildMap.put("itemType", "3");
			String url = ApiUtils.buildApi(apiBuildMap,
					"http://appapi.musicapp.example/api/chmusic/getInfo/unite.do?");
			httpClient.get(mContext, url, new JsonHttpResponseHandlerDe() {
				@Override
				public void onSuccess(JSONObject response) {
					try {
						// The progress overlay is hidden before parsing, so it disappears even if
						// parsing later fails.
						mPro.setVisibility(View.GONE);
						// Empties all five lists first, so a refetch replaces the cached contents
						// instead of appending to them.
						cleanArray();
						JSONArray jsonArrayHot = ApiUtils
								.getRecommendHotBody(response);

						BeJson<Music> beJson = BeJsonBuilder
								.builder(Music.class);
						mHotArray.addAll(beJson.bejsonArray(jsonArrayHot));
						// The last parsed hot song is removed before display; if the response
						// holds six songs, five are shown.
						if (!mHotArray.isEmpty()) {
							mHotArray.remove(mHotArray.size() - 1);
						}
						mHotAdapter.setItemContent(mHotArray);
						mHotAdapter.notifyDataSetChanged();
						// After the adapter is refreshed, the list is resized to show all rows
						// inside the outer ScrollView.
						setListHeight(mHot);
						mScroll.smoothScrollTo(0, 20);
						MusicApplication.getInstance().setmHotArray(mHotArray);

						JSONArray jsonArrayAlbum = ApiUtils
								.getRecommendAlbumBody(response);
						BeJson<Album> beJson_album = BeJsonBuilder
								.builder(Album.class);
						mAlbumArray.addAll(beJson_album
								.bejsonArray(jsonArrayAlbum));
						mAlbumAdapter.setItemContent(mAlbumArray);
						mAlbumAdapter.notifyDataSetChanged();
						MusicApplication.getInstance()
								.setmAlbumArray(mAlbumArray);

						JSONArray jsonArrayNew = ApiUtils
								.getRecommendNewBody(response);
						BeJson<Music> beJson_new = BeJsonBuilder
								.builder(Music.class);
						mNewArray.addAll(beJson_new.bejsonArray(jsonArrayNew));
						// The new-songs list drops its last parsed entry the same way as the hot
						// list.
						if (!mNewArray.isEmpty()) {
							mNewArray.remove(mNewArray.size() - 1);
						}
						mNewAdapter.setItemContent(mNewArray);
						mNewAdapter.notifyDataSetChanged();
						setListHeight(mNewMusic);
						MusicApplication.getInstance().setmNewArray(mNewArray);

						JSONArray jsonArraySinger = ApiUtils
								.getRecommendSingerBody(response);
						BeJson<Singer> beJson_singer = BeJsonBuilder
								.builder(Singer.class);
						mSingerArray.addAll(beJson_singer
								.bejsonArray(jsonArraySinger));
						mSingerAdapter.setItemContent(mSingerArray);
						mSingerAdapter.notifyDataSetChanged();

						MusicApplication.getInstance().setmSingerArray(
								mSingerArray);

						JSONArray jsonArrayMv = ApiUtils
								.getRecommendMvBody(response);
						BeJson<VideoList> beJson_mv = BeJsonBuilder
								.builder(VideoList.class);
						mMvArray.addAll(beJson_mv.bejsonArray(jsonArrayMv));
						mMvAdapter.setItemContent(mMvArray);
						mMvAdapter.notifyDataSetChanged();
						MusicApplication.getInstance().setmMvArray(mMvArray);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(Throwable error, JSONObject errorResponse) {

					super.onFailure(error, errorResponse);
				}

				@Override
				protected void handleFailureMessage(Throwable error,
						String responseBody, Bundle errorBundle) {

					super.handleFailureMessage(error, responseBody, errorBundle);
					// getString and the views need an attached fragment, so a response that
					// arrives after the fragment is detached is ignored.
					if (isAdded()) {
						Toast.makeText(
								mContext,
								getString(R.string.connect_to_server),
								Toast.LENGTH_SHORT).show();

						mPro.setVisibility(View.GONE);
						// A server failure shows the same panel as having no network at all.
						mNoNet.setVisibility(View.VISIBLE);
					}
				}
			});

		} else {
			// Cached data is already in the adapters, so only the views are refreshed and the two
			// song lists resized.
			mPro.setVisibility(View.GONE);
			mHotAdapter.notifyDataSetChanged();
			mNewAdapter.notifyDataSetChanged();
			mSingerAdapter.notifyDataSetChanged();
			mAlbumAdapter.notifyDataSetChanged();
			mMvAdapter.notifyDataSetChanged();
			setListHeight(mHot);
			setListHeight(mNewMusic);
			mScroll.smoothScrollTo(0, 20);
		}
	}

	private void cleanArray() {
		// The lists are cleared in place, because the adapters, listeners and cache hold these
		// same objects.
		if (mHotArray.size() > 0) {
			mHotArray.clear();
		}
		if (mNewArray.size() > 0) {
			mNewArray.clear();
		}
		if (mAlbumArray.size() > 0) {
			mAlbumArray.clear();
		}
		if (mSingerArray.size() > 0) {
			mSingerArray.clear();
		}
		if (mMvArray.size() > 0) {
			mMvArray.clear();
		}
	}

	/**
	 * 设置listview在scrollview中的显示
	 * 
	 * @param listView
	 */
	private void setListHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			// Each row is created and measured with measure(0, 0), an UNSPECIFIED measure spec, so
			// each row reports its natural height.
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Adds the divider gaps between rows, e.g. five rows of 100 px with a 2 px divider
			// give 500 + 2 * 4 = 508 px.
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
			// Scrolls the outer ScrollView to (10, 10) after each resize.
			mScroll.scrollTo(10, 10);
		}
	}

	@Override
	public void onClick(View v) {
		// Every "more" link opens a list activity; song, album and singer lists get title, method,
		// url_key, orderFields and the palyall flag, while the MV list takes only intent_title and
		// intent_method.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.recomment_hot_more:
			intent.setClass(mContext, OMMusicListActivity.class);
			intent.putExtra("title", getString(R.string.top_songs));
			intent.putExtra("method", "GetSongsList");
			intent.putExtra("orderFields", "1");
			intent.putExtra("url_key", "http://appapi.musicapp.example/api/chmusic/getInfo/ch_music.do?");
			// palyall is true only for the two song lists.
			intent.putExtra("palyall", true);
			break;
		case R.id.recomment_new_album_more:
			intent.setClass(mContext, OMAlbumListActivity.class);
			intent.putExtra("title", getString(R.string.new_albums));
			intent.putExtra("method", "GetAlbumList");
			intent.putExtra("url_key", "http://appapi.musicapp.example/api/chmusic/getInfo/ch_album.do?");
			intent.putExtra("orderFields", "5");
			intent.putExtra("palyall", false);
			break;
		case R.id.recomment_new_music_more:
			intent.setClass(mContext, OMMusicListActivity.class);
			intent.putExtra("title", getString(R.string.new_songs));
			intent.putExtra("method", "GetSongsList");
			intent.putExtra("orderFields", "5");
			intent.putExtra("url_key", "http://appapi.musicapp.example/api/chmusic/getInfo/ch_music.do?");
			intent.putExtra("palyall", true);
			break;
		case R.id.recomment_singer_more:
			intent.setClass(mContext, OMSingerListActivity.class);
			intent.putExtra("title", getString(R.string.singer_recommend));
			intent.putExtra("method", "GetCelebrityList");
			intent.putExtra("url_key", "http://appapi.musicapp.example/api/chmusic/getInfo/ch_celebrity.do?");
			intent.putExtra("orderFields", "1");
			intent.putExtra("palyall", false);
			break;
		case R.id.recomment_mv_more:
			intent.setClass(mContext, MvListActivity.class);
			intent.putExtra("intent_title", getString(R.string.mv_recommend));
			intent.putExtra("intent_method", "Get_Mv_List");
			break;
		default:
			break;
		}
		// The activity is started after the switch.
		startActivity(intent);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Moves the ad pager to the next page, wrapping after the last one.
			mIndicator.setCurrentItem(getIndex());
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		isRun = true;
		// Each resume starts a new rotation thread, which runs until onPause clears isRun.
		runTabs();
		// Both the ad adapter and the indicator are told to refresh their data.
		mAdapter.notifyDataSetChanged();
		mIndicator.notifyDataSetChanged();
		Log.i(TAG, "onResume===========");
	}

	@Override
	public void onPause() {
		super.onPause();
		isRun = false;
		Log.i(TAG, "onPause===========");
	}

	@Override
	public void onStop() {
		Log.i(TAG, "onStop===========");
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView===========");
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		Log.i(TAG, "onStart===========");
		super.onStart();
	}

	/**
	 * Clears the support library's child fragment manager via reflection.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Sets the support Fragment's private mChildFragmentManager field to null; if that
			// field is absent or cannot be written, the checked exception is rethrown as a
			// RuntimeException.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private int getIndex() {
		int index = mViewPager.getCurrentItem();
		// Wraps from the last ad back to the first, e.g. with four ads, page 3 goes to 0 and page
		// 1 goes to 2.
		if (index == mAdapter.getAdList().size() - 1) {
			index = 0;
		} else {
			index++;
		}
		return index;
	}

	private void runTabs() {
		RunTabThread t = new RunTabThread();
		new Thread(t).start();
	}

	private class RunTabThread implements Runnable {
		@Override
		public void run() {
			// The flag is checked once per cycle, so after onPause the loop exits after its
			// current sleep, at most five seconds later.
			while (isRun) {
				try {
					Thread.sleep(5000);
					// The message carries no data; any message received by mHandler advances the
					// ad page.
					mHandler.sendMessage(new Message());

				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}
	}

}
