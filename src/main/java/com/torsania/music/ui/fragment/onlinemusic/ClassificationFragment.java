/*
 * Shows the online category screen: nine fixed tiles that open OMSingerListActivity, plus two
 * grids of music and album categories loaded from the server. onCreateView wires everything in a
 * fixed order: it looks up the views, sizes them and sets their text sizes, binds the grids to
 * lists taken from the MusicApplication cache, maps the tile labels to type ids, and then makes
 * two category requests. The two adapters share mMusicData and mAlbumData with the request
 * callbacks, which refill those lists, store them back in the application cache and refresh the
 * grids. A tap on a tile or grid cell starts a list activity whose extras carry a title, an API
 * method, a URL and a type id.
 */
package com.torsania.music.ui.fragment.onlinemusic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.api.BeJson;
import com.torsania.music.api.BeJsonBuilder;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandlerDe;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.Classification;
import com.torsania.music.ui.activity.onlinemusic.OMAlbumListActivity;
import com.torsania.music.ui.activity.onlinemusic.OMMusicListActivity;
import com.torsania.music.ui.activity.onlinemusic.OMSingerListActivity;
import com.torsania.music.ui.adapter.ClassificationAdapter;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.SharePersistent;
import com.torsania.music.util.Util;
import com.torsania.music.widget.GridViewNoScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类
 * 
 */
public class ClassificationFragment extends Fragment implements View.OnClickListener {
	private Context mContext;

	private AsyncHttpClient mHttp;

	private LinearLayout mLeftLayout;
	private LinearLayout mRightLayout;
	private LinearLayout mGroup;
	private ImageView mGroupImg;
	private TextView mGroupText;
	private LinearLayout mMan;
	private ImageView mManImg;
	private TextView mManText;
	private LinearLayout mWoman;
	private ImageView mWomanImg;
	private TextView mWomanText;
	private LinearLayout mBand;
	private ImageView mBandImg;
	private TextView mBandText;
	private LinearLayout mCom;
	private ImageView mComImg;
	private TextView mComText;
	private LinearLayout mArt;
	private ImageView mArtImg;
	private TextView mArtText;
	private LinearLayout mPlay;
	private ImageView mPlayImg;
	private TextView mPlayText;
	private LinearLayout mCAuthor;
	private ImageView mCAuthorImg;
	private TextView mCauthorText;
	private LinearLayout mQAuthor;
	private ImageView mQAuthorImg;
	private TextView mQAuthorText;
	private GridViewNoScroll mMusicG;
	private GridViewNoScroll mAlbumG;
	private RelativeLayout mLoadLayout;
	private TextView mAlbumT;
	private TextView mMusicT;

	/**
	 * Screen-scaled text sizes worked out in setTextSize; each stays 0 until that method runs.
	 */
	private int mTextSizeBig = 0;
	private int mTextSizeSmall = 0;
	private int mTextSize = 0;

	private ClassificationAdapter mMusicAdapter;
	private ClassificationAdapter mAlbumAdapter;

	/**
	 * Lists behind the two grids. initCache replaces them with the application-cached lists, or
	 * with new empty ones, before the adapters are built on them.
	 */
	private List<Classification> mMusicData = new ArrayList<Classification>();
	private List<Classification> mAlbumData = new ArrayList<Classification>();

	/**
	 * Maps each tile's label text to the type id its tap sends. setSingerId fills it and onClick
	 * reads it with the label's current text, so both must see the same string or the lookup
	 * yields null.
	 */
	private Map<String, String> mSingerId = new HashMap<String, String>();

	private SharePersistent mSharePersistent;
	/**
	 * Language code read from preferences, defaulting to "ch"; each category request sends it as
	 * language_type.
	 */
	private String mLan;

	public static ClassificationFragment newInstance() {
		ClassificationFragment fragment = new ClassificationFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.classification_layout, null);
		initView(rootView);
		setWAH();
		setTextSize();
		// initCache must run before initAdapter, because the adapters are built on whichever list
		// objects initCache leaves in the fields.
		initCache();
		initAdapter();
		// setSingerId reads the label texts, so it needs the views from initView first.
		setSingerId();
		// Both calls apply the same cache test in getData; "3" fills the album grid and any other
		// id fills the music grid.
		getData("3");
		getData("1");
		initEvent();
		return rootView;
	}

	private void initView(View v) {
		mContext = getActivity();
		mHttp = MusicApplication.getInstance().getHttpClient();
		mLeftLayout = (LinearLayout) v
				.findViewById(R.id.classification_layout_left);
		mRightLayout = (LinearLayout) v
				.findViewById(R.id.classification_layout_right);
		mGroup = (LinearLayout) v.findViewById(R.id.classification_group_layout);
		mGroupImg = (ImageView) v.findViewById(R.id.classification_group_img);
		mGroupText = (TextView) v.findViewById(R.id.classification_group_text);
		mMan = (LinearLayout) v
				.findViewById(R.id.classification_man_layout);
		mManImg = (ImageView) v
				.findViewById(R.id.classification_man_img);
		mManText = (TextView) v.findViewById(R.id.classification_man_text);
		mWoman = (LinearLayout) v.findViewById(R.id.classification_woman_layout);
		mWomanImg = (ImageView) v.findViewById(R.id.classification_woman_img);
		mWomanText = (TextView) v.findViewById(R.id.classification_woman_text);
		mBand = (LinearLayout) v.findViewById(R.id.classification_band_layout);
		mBandImg = (ImageView) v.findViewById(R.id.classification_band_img);
		mBandText = (TextView) v.findViewById(R.id.classification_band_text);
		mCom = (LinearLayout) v.findViewById(R.id.classification_combination_layout);
		mComImg = (ImageView) v.findViewById(R.id.classification_combination_img);
		mComText = (TextView) v.findViewById(R.id.classification_combination_text);
		mArt = (LinearLayout) v
				.findViewById(R.id.classification_art_layout);
		mArtImg = (ImageView) v
				.findViewById(R.id.classification_art_img);
		mArtText = (TextView) v.findViewById(R.id.classification_art_text);
		mPlay = (LinearLayout) v.findViewById(R.id.classification_play_layout);
		mPlayImg = (ImageView) v.findViewById(R.id.classification_play_img);
		mPlayText = (TextView) v.findViewById(R.id.classification_play_text);
		mCAuthor = (LinearLayout) v
				.findViewById(R.id.classification_ci_author_layout);
		mCAuthorImg = (ImageView) v
				.findViewById(R.id.classification_ci_author_img);
		mCauthorText = (TextView) v
				.findViewById(R.id.classification_ci_author_text);
		mQAuthor = (LinearLayout) v
				.findViewById(R.id.classification_qu_author_layout);
		mQAuthorImg = (ImageView) v
				.findViewById(R.id.classification_qu_author_img);
		mQAuthorText = (TextView) v
				.findViewById(R.id.classification_qu_author_text);
		mMusicG = (GridViewNoScroll) v
				.findViewById(R.id.classification_music_grid);
		mAlbumG = (GridViewNoScroll) v
				.findViewById(R.id.classification_album_grid);
		mLoadLayout = (RelativeLayout) v.findViewById(R.id.classification_layout_load);
		mAlbumT = (TextView) v.findViewById(R.id.classification_album_text);
		mMusicT = (TextView) v.findViewById(R.id.classification_music_text);
		mSharePersistent = SharePersistent.getInstance();
		mLan = mSharePersistent.getString(mContext, "language_type",
				"ch");
	}

	/**
	 * Passes the design values 542, 150, 105, 85 and 70 through Util's scaling helpers. Both
	 * columns then get the same height, the group image gets a big square, five images get a
	 * 105-by-85 box and three images get a small square.
	 */
	private void setWAH() {
		int layoutH = Util.getBigHeight(542);
		int big = Util.getBigWidth(150);
		int minddlew = Util.getBigWidth(105);
		int minddleh = Util.getBigWidth(85);
		int small = Util.getBigWidth(70);
		mLeftLayout.getLayoutParams().height = layoutH;
		mRightLayout.getLayoutParams().height = layoutH;
		mGroupImg.getLayoutParams().height = big;
		mGroupImg.getLayoutParams().width = big;
		
		mManImg.getLayoutParams().width = minddlew;
		mManImg.getLayoutParams().height = minddleh;
		mWomanImg.getLayoutParams().width = small;
		mWomanImg.getLayoutParams().height = small;
		mBandImg.getLayoutParams().width = minddlew;
		mBandImg.getLayoutParams().height = minddleh;
		mComImg.getLayoutParams().width = small;
		mComImg.getLayoutParams().height = small;
		mArtImg.getLayoutParams().width = minddlew;
		mArtImg.getLayoutParams().height = minddleh;
		mPlayImg.getLayoutParams().width = minddlew;
		mPlayImg.getLayoutParams().height = minddleh;
		mCAuthorImg.getLayoutParams().width = minddlew;
		mCAuthorImg.getLayoutParams().height = minddleh;
		mQAuthorImg.getLayoutParams().width = small;
		mQAuthorImg.getLayoutParams().height = small;
	}

	/**
	 * Converts three design sizes through Util.setTextSize, and TextView.setTextSize reads the
	 * result as sp. The group label uses the 30 value, the eight other tile labels use 25, and the
	 * two section titles use 34.
	 */
	private void setTextSize() {
		mTextSizeBig = Util.setTextSize(mContext, 30);
		mTextSizeSmall = Util.setTextSize(mContext, 25);
		mTextSize = Util.setTextSize(mContext, 34);
		mGroupText.setTextSize(mTextSizeBig);
		mManText.setTextSize(mTextSizeSmall);
		mWomanText.setTextSize(mTextSizeSmall);
		mBandText.setTextSize(mTextSizeSmall);
		mComText.setTextSize(mTextSizeSmall);
		mArtText.setTextSize(mTextSizeSmall);
		mPlayText.setTextSize(mTextSizeSmall);
		mCauthorText.setTextSize(mTextSizeSmall);
		mQAuthorText.setTextSize(mTextSizeSmall);
		mAlbumT.setTextSize(mTextSize);
		mMusicT.setTextSize(mTextSize);
	}

	private void initEvent() {
		// All nine tiles share this fragment as their listener, so onClick tells them apart by
		// view id.
		mGroup.setOnClickListener(this);
		mMan.setOnClickListener(this);
		mWoman.setOnClickListener(this);
		mBand.setOnClickListener(this);
		mCom.setOnClickListener(this);
		mArt.setOnClickListener(this);
		mPlay.setOnClickListener(this);
		mCAuthor.setOnClickListener(this);
		mQAuthor.setOnClickListener(this);
		// The tapped position indexes mMusicData directly, so the adapter must show that same list
		// in the same order. Music categories open with both sort and palyall set to true.
		mMusicG.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(mContext, OMMusicListActivity.class);
				intent.putExtra("title", mMusicData.get(position).getName());
				intent.putExtra("method", "GetSongsList");
				intent.putExtra("typeid", mMusicData.get(position).getId());
				intent.putExtra("sort", true);
				intent.putExtra("url_key",
						"http://api.musicapp.example/api/chmusic/getInfo/ch_music.do?");
				intent.putExtra("palyall", true);
				startActivity(intent);
			}
		});

		// Album cells follow the same indexing rule over mAlbumData but open OMAlbumListActivity
		// with palyall false.
		mAlbumG.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(mContext, OMAlbumListActivity.class);
				intent.putExtra("title", mAlbumData.get(position).getName());
				intent.putExtra("method", "GetAlbumList");
				intent.putExtra("url_key",
						"http://api.musicapp.example/api/chmusic/getInfo/ch_album.do?");
				intent.putExtra("typeid", mAlbumData.get(position).getId());
				intent.putExtra("palyall", false);
				intent.putExtra("sort", true);
				startActivity(intent);
			}
		});
	}

	/**
	 * Takes both grids' lists from the application cache. If either one is null, both are replaced
	 * by new empty lists, so a cached list is dropped whenever its partner is missing, and getData
	 * then requests both again.
	 */
	private void initCache() {
		mMusicData = MusicApplication.getInstance().getmMusicData();
		mAlbumData = MusicApplication.getInstance().getmAlbumData();
		if (mMusicData == null || mAlbumData == null) {
			mMusicData = new ArrayList<Classification>();
			mAlbumData = new ArrayList<Classification>();
		}
	}

	/**
	 * Each adapter gets the list object held in its field, which getData later refills and passes
	 * back through setItemContent.
	 */
	private void initAdapter() {
		mAlbumAdapter = new ClassificationAdapter(mContext, mAlbumData);
		mMusicAdapter = new ClassificationAdapter(mContext, mMusicData);
		mAlbumG.setAdapter(mAlbumAdapter);
		mMusicG.setAdapter(mMusicAdapter);
	}

	/**
	 * Requests one category list, and id picks which one: "3" for albums, anything else for music.
	 * The request goes out when either list is empty, not only the list this id fills. For
	 * example, with 10 cached music items and no albums, both calls from onCreateView go to the
	 * network and the music list is fetched again. When both lists hold items, it only hides the
	 * loading view and refreshes both adapters.
	 */
	private void getData(final String id) {
		ApiBuildMap map = new ApiBuildMap("Online_Category_List");
		map.put("language_type", mLan);
		map.put("itemType", "3");
		map.put("functionType", "ClassificationFragment_getdata");
		map.put("typeid", id);
		
		String url = ApiUtils.buildApi(map,
				"http://api.musicapp.example/api/chmusic/getInfo/other.do?");
		if ((mMusicData == null || mMusicData.size() == 0) || (mAlbumData == null || mAlbumData.size() == 0)) {
			mHttp.get(mContext, url, new JsonHttpResponseHandlerDe() {
				@Override
				public void onSuccess(JSONObject response) {
					try {
						// The first successful response hides the loading view before parsing, so
						// the view stays hidden even if parsing throws.
						mLoadLayout.setVisibility(View.GONE);
						JSONArray jsonArray = ApiUtils.getData(response);
						BeJson<Classification> beJson = BeJsonBuilder
								.builder(Classification.class);
						// The captured id picks the target list. That list is cleared and
						// refilled, stored back in the application cache, then handed to its
						// adapter again before the refresh.
						if (id.equals("3")) {
							mAlbumData.clear();
							mAlbumData.addAll(beJson
									.bejsonArray(jsonArray));
							MusicApplication.getInstance().setmAlbumData(
									mAlbumData);
							mAlbumAdapter.setItemContent(mAlbumData);
							mAlbumAdapter.notifyDataSetChanged();
						}else{
							mMusicData.clear();
							mMusicData.addAll(beJson
									.bejsonArray(jsonArray));
							MusicApplication.getInstance().setmMusicData(
									mMusicData);
							mMusicAdapter.setItemContent(mMusicData);
							mMusicAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						// A parse error is only logged. If it is thrown after clear, that list
						// stays empty and its grid shows nothing.
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
				}

				@Override
				protected void handleFailureMessage(Throwable e,
						String responseBody, Bundle bundle) {
					super.handleFailureMessage(e, responseBody, bundle);
					// A network failure shows a toast, and nothing in this handler hides the
					// loading view.
					Toast.makeText(mContext, R.string.connect_to_server,
							Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			// Both lists were already filled from the cache, so no request is needed. This branch
			// only drops the loading view and redraws the grids.
			mLoadLayout.setVisibility(View.GONE);
			mAlbumAdapter.notifyDataSetChanged();
			mMusicAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		// Extras shared by all nine tiles are set first. Each case then adds the tile's label as
		// title and looks up its type id by that label. For example, a tap on the man tile sends
		// that label with the id "100" stored by setSingerId. A view id outside the cases still
		// starts the activity, but with no title or typeid.
		Intent intent = new Intent();
		intent.setClass(mContext, OMSingerListActivity.class);
		intent.putExtra("method", "GetCelebrityList");
		intent.putExtra("url_key",
				"http://api.musicapp.example/api/chmusic/getInfo/ch_celebrity.do?");
		intent.putExtra("palyall", false);
		intent.putExtra("sort", true);
		switch (v.getId()) {
		case R.id.classification_group_layout:
			intent.putExtra("title", mGroupText.getText().toString());
			intent.putExtra("typeid",
					mSingerId.get(mGroupText.getText().toString()));
			break;
		case R.id.classification_man_layout:
			intent.putExtra("title", mManText.getText().toString());
			intent.putExtra("typeid",
					mSingerId.get(mManText.getText().toString()));
			break;
		case R.id.classification_woman_layout:
			intent.putExtra("title", mWomanText.getText().toString());
			intent.putExtra("typeid",
					mSingerId.get(mWomanText.getText().toString()));
			break;
		case R.id.classification_band_layout:
			intent.putExtra("title", mBandText.getText().toString());
			intent.putExtra("typeid",
					mSingerId.get(mBandText.getText().toString()));
			break;
		case R.id.classification_combination_layout:
			intent.putExtra("title", mComText.getText().toString());
			intent.putExtra("typeid",
					mSingerId.get(mComText.getText().toString()));
			break;
		case R.id.classification_art_layout:
			intent.putExtra("title", mArtText.getText().toString());
			intent.putExtra("typeid",
					mSingerId.get(mArtText.getText().toString()));
			break;
		case R.id.classification_play_layout:
			intent.putExtra("title", mPlayText.getText().toString());
			intent.putExtra("typeid",
					mSingerId.get(mPlayText.getText().toString()));
			break;
		case R.id.classification_ci_author_layout:
			intent.putExtra("title", mCauthorText.getText().toString());
			intent.putExtra("typeid",
					mSingerId.get(mCauthorText.getText().toString()));
			break;
		case R.id.classification_qu_author_layout:
			intent.putExtra("title", mQAuthorText.getText().toString());
			intent.putExtra("typeid",
					mSingerId.get(mQAuthorText.getText().toString()));
			break;
		}
		startActivity(intent);
	}

	/**
	 * 设置歌手别名对应ID
	 */
	private void setSingerId() {
		// Keys are the labels' texts at call time. If two labels had the same text, the later put
		// would win and both tiles would send one id.
		mSingerId.put(mGroupText.getText().toString(), "112");
		mSingerId.put(mManText.getText().toString(), "100");
		mSingerId.put(mWomanText.getText().toString(), "101");
		mSingerId.put(mBandText.getText().toString(), "102");
		mSingerId.put(mComText.getText().toString(), "103");
		mSingerId.put(mPlayText.getText().toString(), "104");
		mSingerId.put(mCauthorText.getText().toString(), "105");
		mSingerId.put(mQAuthorText.getText().toString(), "106");
		mSingerId.put(mArtText.getText().toString(), "110");
	}
}
