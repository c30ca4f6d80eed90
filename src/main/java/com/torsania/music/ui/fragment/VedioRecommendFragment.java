/*
 * Shows a video recommendation screen: a rotating ad pager on top and four grids below
 * (popularity, live, the section read by getVedioNadamBody, and sports). onCreateView binds the
 * views, sizes them, builds the adapters and starts the ad request. It then fills the grids either
 * from the lists held by MusicApplication or from one network request, whose response is split
 * into the four lists and written back to MusicApplication. A grid tap reports the click to the
 * server and opens MvPlayAct; live items must first pass login and payment checks. While resumed,
 * a background thread posts to mHandler every five seconds to advance the ad pager, and onPause
 * stops it.
 */
package com.torsania.music.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.api.BeJson;
import com.torsania.music.api.BeJsonBuilder;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandlerDe;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.VideoList;
import com.torsania.music.rss.MyFunc;
import com.torsania.music.ui.activity.LivePayActivity;
import com.torsania.music.ui.activity.LoginActivity;
import com.torsania.music.ui.activity.MvPlayAct;
import com.torsania.music.ui.adapter.AdAdapter;
import com.torsania.music.ui.adapter.VedioLiveA;
import com.torsania.music.ui.adapter.VedioNadamA;
import com.torsania.music.ui.adapter.VedioPopularityA;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.NetWorkUtils;
import com.torsania.music.util.SharePersistent;
import com.torsania.music.util.Util;
import com.torsania.music.widget.GridViewNoScroll;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VedioRecommendFragment extends Fragment {

	private Context mContext;

	private Activity activity;

	private ViewPager mViewPager;

	private CirclePageIndicator mIndicator = null;

	private AdAdapter mAdAdapter = null;

	private VedioPopularityA mPAdapter;

	private VedioLiveA mLAdapter;

	private VedioNadamA mNAdapter;

	private VedioNadamA mSAdapter;

	/**
	 * These field-initialised lists are the ones handed to the adapters in initAdapter; initCache
	 * later reassigns all four fields.
	 */
	private List<VideoList> mRecommendArray = new ArrayList<VideoList>();

	private List<VideoList> mLiveArray = new ArrayList<VideoList>();

	private List<VideoList> mNadamArray = new ArrayList<VideoList>();

	private List<VideoList> mSportsdArray = new ArrayList<VideoList>();

	private GridViewNoScroll mRecommend;

	private RelativeLayout mAdLayout;

	private LinearLayout mAdTitleLayout;

	private RelativeLayout mProLayout;

	private ScrollView mScroll;

	private TextView mPTextView;

	private TextView mPChangeTextView;

	private TextView mLiveTextView;

	private TextView mLMoreTextView;

	private TextView mNadamTextView;

	private TextView mNMoreTextView;

	private TextView mSportsTextView;

	private TextView mSMoreTextView;

	private GridViewNoScroll mLive;

	private GridViewNoScroll mNadam;

	private GridViewNoScroll mSports;

	/**
	 * Loop condition of RunTabThread; true from onResume until onPause.
	 */
	private boolean isRun;

	private String mLan;

	private AsyncHttpClient mHttpClient;

	private SharePersistent mSharePersistent;

	/**
	 * SharePersistent keys: live_type holds the live pay mode and live_pay_byuser whether the user
	 * has paid, both read in the live grid's click handler.
	 */
	private static String liveType = "live_type";

	private String userKey = "UserId";    
	 
	private String livePayByUser = "live_pay_byuser";
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vedio_recommend, null);
		activity = this.getActivity(); 
		// initView must run first because it sets mContext, mSharePersistent, mLan and
		// mHttpClient, which every later step uses.
		initView(view);
		setWAH();
		setTextSize();
		// Adapters are built over the empty field lists; initCache then swaps the fields, so the
		// grids see cached data only once getData passes the lists in through setItemContent.
		initAdapter();
		getAdData();
		initCache();
		getData();
		initOnClick();
		return view;
	}

	private void initOnClick() {
		mRecommend.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				getIntent(position, mRecommendArray);
			}
		});

		mLive.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Users who are not logged in go to LoginActivity and nothing plays; the pay check
				// below is reached only after login.
				if(!MyFunc.checkLogin(activity)){
					((BaseActivity)activity).showShortToast(R.string.please_login);
					Intent intent = new Intent(activity, LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("Flag", "live");
					intent.putExtras(bundle);
					activity.startActivity(intent);
					return;
				}
				
				// Paid-live gate: if live type is "1" and the user has not paid, open the payment
				// screen instead of the player. Until the server has answered Live_Is_Pay the
				// user counts as not paid ("0").
				String livePayType = mSharePersistent.getString(mContext, liveType, "");
				String payByUser = mSharePersistent.getString(mContext, livePayByUser, "0");
				if (livePayType.equals("1") && payByUser.equals("0")) {
					Intent intent = new Intent();
					intent.setClass(mContext, LivePayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("VideoList", (Serializable) mLiveArray.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					getIntent(position, mLiveArray);
				}
			}
		});

		mNadam.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				getIntent(position, mNadamArray);
			}
		});

		mSports.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				getIntent(position, mSportsdArray);
			}
		});

	}

	
	/**
	 * Reports the click and starts MvPlayAct at once without waiting for the report. position
	 * indexes the list given to the tapped grid's adapter, so that list and the adapter must hold
	 * the same items in the same order.
	 */
	private void getIntent(int position, List<VideoList> arrayList) {
		UpdateClick_ById(arrayList.get(position));
		Intent intent = new Intent();
		intent.setClass(mContext, MvPlayAct.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("VideoList", arrayList.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Sends a click report without blocking. When state is "1", the server's num replaces the
	 * item's click count in memory. getString throws on a missing key, so a response lacking msg
	 * or num only logs the exception and leaves the count unchanged.
	 */
	public void UpdateClick_ById(final VideoList vList) {
		ApiBuildMap map = new ApiBuildMap("UpdateClick_ById");
		map.put("language_type", mLan);
		map.put("itemType", "3");
		map.put("functionType", "VideoLiveFragment");
		map.put("id", vList.getId());
		String url = ApiUtils.buildApi(map,
				"http://appapi.music.example/api/chmusic/getInfo/ch_mv.do?");
		mHttpClient.get(url, new JsonHttpResponseHandlerDe() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					String state = response.getString("state");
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

	private void initView(View v) {
		mContext = this.getActivity();
		mSharePersistent = SharePersistent.getInstance();
		// Language defaults to "ch" when none is stored; it is sent as language_type with both
		// requests.
		mLan = mSharePersistent.getString(mContext, "language_type", "ch");
		mHttpClient = MusicApplication.getInstance().getHttpClient();
		mViewPager = (ViewPager) v.findViewById(R.id.ad_viewpager);
		mIndicator = (CirclePageIndicator) v.findViewById(R.id.ad_indicator);
		mAdTitleLayout = (LinearLayout) v.findViewById(R.id.ad_name_area);
		mAdLayout = (RelativeLayout) v.findViewById(R.id.ad_layout_id);
		mPTextView = (TextView) v
				.findViewById(R.id.vedio_recommend_popularity_text);
		mPChangeTextView = (TextView) v
				.findViewById(R.id.vedio_recommend_popularity_change);
		mLiveTextView = (TextView) v
				.findViewById(R.id.vedio_recommend_live_text);
		mLMoreTextView = (TextView) v
				.findViewById(R.id.vedio_recommend_live_more);
		mNadamTextView = (TextView) v
				.findViewById(R.id.vedio_recommend_nadam_text);
		mNMoreTextView = (TextView) v
				.findViewById(R.id.vedio_recommend_nadam_more);
		mSportsTextView = (TextView) v
				.findViewById(R.id.vedio_recommend_sports_text);
		mSMoreTextView = (TextView) v
				.findViewById(R.id.vedio_recommend_sports_more);
		mRecommend = (GridViewNoScroll) v
				.findViewById(R.id.vedio_recommend_popularity_grid_id);
		mLive = (GridViewNoScroll) v
				.findViewById(R.id.vedio_recommend_live_grid_id);
		mNadam = (GridViewNoScroll) v
				.findViewById(R.id.vedio_recommend_nadam_grid_id);
		mSports = (GridViewNoScroll) v
				.findViewById(R.id.vedio_recommend_sports_grid_id);
		mProLayout = (RelativeLayout) v
				.findViewById(R.id.vedio_recommend_content_progressbar);
		mScroll = (ScrollView) v.findViewById(R.id.vedio_recommend_scrollview_id);
	}

	/**
	 * Sets the ad title strip and ad area heights through Util.getHeight before first layout, so
	 * these values override whatever heights the layout file gives.
	 */
	private void setWAH() {
		int adTextH = Util.getHeight(70);
		int adLayoutH = Util.getHeight(390);
		LayoutParams adTextLp = mAdTitleLayout.getLayoutParams();
		adTextLp.height = adTextH;
		LayoutParams adlayoutLp = mAdLayout.getLayoutParams();
		adlayoutLp.height = adLayoutH;
	}

	/**
	 * Section titles get the larger size and the change/more links the smaller one, both computed
	 * by Util.setTextSize.
	 */
	private void setTextSize() {
		int titlesize = Util.setTextSize(mContext, 31);
		int titlesecondsize = Util.setTextSize(mContext, 27);
		mPTextView.setTextSize(titlesize);
		mLiveTextView.setTextSize(titlesize);
		mNadamTextView.setTextSize(titlesize);
		mSportsTextView.setTextSize(titlesize);
		mPChangeTextView.setTextSize(titlesecondsize);
		mLMoreTextView.setTextSize(titlesecondsize);
		mNMoreTextView.setTextSize(titlesecondsize);
		mSMoreTextView.setTextSize(titlesecondsize);
	}

	/**
	 * All-or-nothing: if any of the four cached lists is null, all four become fresh empty lists,
	 * so getData will fetch. Otherwise the fields refer to whatever lists MusicApplication
	 * returns.
	 */
	private void initCache() {
		mRecommendArray = MusicApplication.getInstance().getmRecommendArray();
		mLiveArray = MusicApplication.getInstance().getmLiveArray();
		mNadamArray = MusicApplication.getInstance().getmNadamArray();
		mSportsdArray = MusicApplication.getInstance().getmSportsdArray();
		if (mRecommendArray == null || mLiveArray == null
				|| mNadamArray == null || mSportsdArray == null) {
			mRecommendArray = new ArrayList<VideoList>();
			mLiveArray = new ArrayList<VideoList>();
			mNadamArray = new ArrayList<VideoList>();
			mSportsdArray = new ArrayList<VideoList>();
		}
	}

	private void initAdapter() {
		mAdAdapter = new AdAdapter(getChildFragmentManager());
		mPAdapter = new VedioPopularityA(mContext, mRecommendArray);
		mLAdapter = new VedioLiveA(mContext, mLiveArray);
		mNAdapter = new VedioNadamA(mContext, mNadamArray);
		mSAdapter = new VedioNadamA(mContext, mSportsdArray);
		mAdAdapter.setShowName(true);

		mViewPager.setAdapter(mAdAdapter);
		mIndicator.setViewPager(mViewPager);
		mRecommend.setAdapter(mPAdapter);
		mLive.setAdapter(mLAdapter);
		mNadam.setAdapter(mNAdapter);
		mSports.setAdapter(mSAdapter);
	}

	private void getAdData() {
		NetWorkUtils.getAdData(NetWorkUtils.getAdurl("2"),
				getChildFragmentManager(), mAdAdapter);
	}

	/**
	 * Skips the network only when every list is non-empty, so one empty section forces a full
	 * reload. Example: cached sizes 6, 4, 0 and 8 send the request, and all four lists are cleared
	 * and refilled.
	 */
	private void getData() {
		if (mRecommendArray != null && mRecommendArray.size() > 0
				&& mLiveArray != null && mLiveArray.size() > 0
				&& mNadamArray != null && mNadamArray.size() > 0
				&& mSportsdArray != null && mSportsdArray.size() > 0) {
			mProLayout.setVisibility(View.GONE);
			mPAdapter.setItemContent(mRecommendArray);
			mLAdapter.setItemContent(mLiveArray);
			mNAdapter.setItemContent(mNadamArray);
			mSAdapter.setItemContent(mSportsdArray);
			return;
		}

		ApiBuildMap map = new ApiBuildMap("Play_Live");
		map.put("functionType", "vediorecommendfragment_getdata");
		map.put("language_type", mLan);
		map.put("itemType", "3");
		map.put("typeid", "1");
		map.put("hasparty", "1");
		String url = ApiUtils.buildApi(map,
				"http://appapi.music.example/api/chmusic/getInfo/ch_mv.do?");
		mHttpClient.get(mContext, url, new JsonHttpResponseHandlerDe() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					// Progress is hidden before parsing. A JSONException part way through
					// therefore leaves the earlier sections filled, the later ones empty, and no
					// spinner.
					mProLayout.setVisibility(View.GONE);
					// Clearing before addAll keeps a repeated response from appending duplicates
					// to lists that already hold items.
					cleanArray();
					JSONArray jsonRArray = ApiUtils
							.getVedioRecommendBody(response);
					BeJson<VideoList> beJsonRe = BeJsonBuilder
							.builder(VideoList.class);
					 mRecommendArray.addAll(beJsonRe.bejsonArray(jsonRArray));
					mPAdapter.setItemContent(mRecommendArray);
					mPAdapter.notifyDataSetChanged();
					// Each section is written back to MusicApplication, which lets a later
					// instance of this fragment take the cached path in getData.
					MusicApplication.getInstance().setmRecommendArray(
							mRecommendArray);

					JSONArray jsonLArray = ApiUtils
							.getRVedioLiveBody(response);
					BeJson<VideoList> beJsonL = BeJsonBuilder
							.builder(VideoList.class);
					mLiveArray.addAll(beJsonL.bejsonArray(jsonLArray));
					mLAdapter.setItemContent(mLiveArray);
					mLAdapter.notifyDataSetChanged();
					MusicApplication.getInstance().setmLiveArray(mLiveArray);

					JSONArray jsonNArray = ApiUtils
							.getVedioNadamBody(response);
					BeJson<VideoList> beJsonN = BeJsonBuilder
							.builder(VideoList.class);
					mNadamArray.addAll(beJsonN.bejsonArray(jsonNArray));
					mNAdapter.setItemContent(mNadamArray);
					mNAdapter.notifyDataSetChanged();
					MusicApplication.getInstance()
							.setmNadamArray(mNadamArray);

					JSONArray jsonSArray = ApiUtils
							.getVedioSportsBody(response);
					BeJson<VideoList> beJsonS = BeJsonBuilder
							.builder(VideoList.class);
					mSportsdArray.addAll(beJsonS.bejsonArray(jsonSArray));
					mSAdapter.setItemContent(mSportsdArray);
					mSAdapter.notifyDataSetChanged();
					mScroll.scrollTo(10, 10);
					MusicApplication.getInstance().setmSportsdArray(
							mSportsdArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * The size checks only skip clear on lists that are already empty; the lists must be non-null,
	 * which initCache ensures.
	 */
	private void cleanArray() {
		if (mRecommendArray.size() > 0) {
			mRecommendArray.clear();
		}
		if (mLiveArray.size() > 0) {
			mLiveArray.clear();
		}
		if (mNadamArray.size() > 0) {
			mNadamArray.clear();
		}
		if (mSportsdArray.size() > 0) {
			mSportsdArray.clear();
		}
	}

	/**
	 * Handles the messages posted by RunTabThread on the thread that created the fragment, where
	 * the pager may be changed; each message moves the indicator one page on.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mIndicator.setCurrentItem(getIndex());

		};
	};

	@Override
	public void onResume() {
		super.onResume();
		// isRun must be set before runTabs, or the new thread's loop would exit at once.
		isRun = true;
		runTabs();
		// Refreshes the pager and indicator so any change in mAdAdapter's list since the last draw
		// is shown.
		mAdAdapter.notifyDataSetChanged();
		mIndicator.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The rotation thread sees this only after its current sleep, so one more page change can
		// arrive after pause.
		isRun = false;
	}

	/**
	 * Next page with wrap-around: with 3 ads, page 2 gives 0 and page 0 gives 1. With no ads the
	 * last index is -1, never matched, so the index just increments.
	 */
	private int getIndex() {
		int index = mViewPager.getCurrentItem();
		if (index == mAdAdapter.getAdList().size() - 1) {
			index = 0;
		} else {
			index++;
		}
		return index;
	}

	private void runTabs() {
		RunTabThread thread = new RunTabThread();
		new Thread(thread).start();
	}

	private class RunTabThread implements Runnable {

		@Override
		public void run() {
			// The flag is checked only between sleeps, and the message is sent after sleeping, so
			// the first page change comes five seconds after resume.
			while (isRun) {
				try {
					Thread.sleep(5000);
					mHandler.sendMessage(new Message());
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the support Fragment's private child fragment manager through reflection, so a
		// later attach does not reuse the old one. If that field is missing or inaccessible,
		// detaching fails with a RuntimeException.
		try {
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
}
