/*
 * Shows one singer's page: a single paged request returns the singer's details, a page of songs
 * and a list of albums, which fill a header and a two-tab pager holding a song list and an album
 * list. The first response sets up a "load more" footer under the song list; tapping it raises
 * mPage and sends the same request again, and each response is appended to musicList and
 * albumList. flag_loadmore stops a second page request from starting while one is pending.
 * Logged-in users can collect or recommend the singer through a second endpoint, whose reply
 * updates the counters in the header.
 */
package com.torsania.music.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.api.BeJson;
import com.torsania.music.api.BeJsonBuilder;
import com.torsania.music.base.BasePlayerActivity;
import com.torsania.music.config.Define;
import com.torsania.music.config.NetWorkState;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandlerDe;
import com.torsania.music.model.Album;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.Music;
import com.torsania.music.model.Singer;
import com.torsania.music.rss.AlbumOnActionClickListener;
import com.torsania.music.rss.AnimateFirstDisplayListener;
import com.torsania.music.rss.MusicOnActionClickListener;
import com.torsania.music.rss.MyFunc;
import com.torsania.music.rss.ShareManager;
import com.torsania.music.ui.adapter.OnlineAlbumListAdapter;
import com.torsania.music.ui.adapter.OnlineMusicListNoImgAdapter;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.SharePersistent;
import com.torsania.music.widget.MiniPlayrBar;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingerInfoActivity extends BasePlayerActivity implements
		View.OnClickListener {

	private final static String TAG = "SingerInfoActivity";

	/**
	 * These values are sent as the "identityid" parameter of addingerReccount to tell a collect
	 * from a recommend.
	 */
	private final static String COLLECT_TYPE = "1";
	private final static String RECOMMEND_TYPE = "2";

	private AsyncHttpClient httpClient = null;

	private ViewPager mPager = null;
	private TabPageIndicator mIndicator = null;

	private String singerId;
	/**
	 * Used only for the first tab titles, so both tabs read "(0)" until setSingerInfo rebuilds the
	 * titles from the server's counts.
	 */
	private String songsCount = "0";
	private String albumCount = "0";

	private Singer singer = null;

	public static ImageView img_icon;
	private ImageButton btn_share;
	private TextView tv_collect;
	private TextView tv_recommend;
	private ImageButton btn_collect;
	private ImageButton btn_recommend;
	private ImageButton introduce;
	public static ImageView all_play;

	private List<View> viewList;
	private List<String> titleList;

	/**
	 * Page number sent as rowNum; it starts at 1 to match the first request in onCreate, and only
	 * the footer click raises it.
	 */
	private int mPage = 1;

	private OnlineMusicListNoImgAdapter onlineMusicListNoImgAdapter = null;
	private OnlineAlbumListAdapter onlineAlbumListAdapter = null;

	private List<Music> musicList = new ArrayList<Music>();
	private List<Album> albumList = new ArrayList<Album>();

	private SharePersistent mSharePersistent;
	private String mLan;

	/**
	 * Gate for the footer: cleared when a page request starts, set again after a full page, a JSON
	 * error or a network failure.
	 */
	private boolean flag_loadmore = true;
	private ActionSlideExpandableListView mListOnlineMusic;
	private ActionSlideExpandableListView mListOnlineMusic2;
	private TextView mTextMore;
	/**
	 * Created lazily on the first successful response, because the song list it attaches to exists
	 * only after the pager builds page 0.
	 */
	protected View moreView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singer_info);
		setActionBarTitle(R.string.singer_info);

		httpClient = MusicApplication.getInstance().getHttpClient();
		singerId = getIntent().getStringExtra("singer_id");
		initView();

		initViewPage();

		// Must come after initView, which sets mLan for the request, and after initViewPage, whose
		// adapters the response handler refreshes.
		getSingerDetail(1);

		SysApplication.getInstance().addActivity(this);
	}

	private void initView() {
		miniPlayrBar = ((MiniPlayrBar) findViewById(R.id.miniPlay));
		img_icon = (ImageView) this.findViewById(R.id.img_icon);
		btn_share = (ImageButton) this.findViewById(R.id.btn_share);
		tv_collect = (TextView) this.findViewById(R.id.tv_collect);
		tv_recommend = (TextView) this.findViewById(R.id.tv_recommend);
		btn_collect = (ImageButton) this.findViewById(R.id.btn_collect);
		btn_recommend = (ImageButton) this.findViewById(R.id.btn_recommend);
		introduce = (ImageButton) this.findViewById(R.id.btn_introduce);
		all_play = (ImageView) this.findViewById(R.id.all_play);

		img_icon.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_collect.setOnClickListener(this);
		btn_recommend.setOnClickListener(this);
		introduce.setOnClickListener(this);
		all_play.setOnClickListener(this);

		mSharePersistent = SharePersistent.getInstance();
		mLan = mSharePersistent.getString(this, "language_type", "ch");
	}

	private void initViewPage() {
		onlineMusicListNoImgAdapter = new OnlineMusicListNoImgAdapter(this,
				musicList);

		onlineAlbumListAdapter = new OnlineAlbumListAdapter(this, albumList);

		// 填充view
		LayoutInflater lf = LayoutInflater.from(this);

		View view1 = lf.inflate(R.layout.view_singer_songlist, null);
		View view2 = lf.inflate(R.layout.view_singer_albumlist, null);

		viewList = new ArrayList<View>();
		viewList.add(view1);
		viewList.add(view2);

		titleList = new ArrayList<String>();
		titleList.add(getString(R.string.song) + "(" + songsCount + ")");
		titleList.add(getString(R.string.album) + "(" + albumCount + ")");

		mPager = (ViewPager) this.findViewById(R.id.pager);
		// The listener returns false, so touches still reach the pager's own swipe handling.
		mPager.setOnTouchListener(onTouch_l);
		mPager.setAdapter(pagerAdapter);

		// Binding ViewPaper And indicator
		mIndicator = (TabPageIndicator) this.findViewById(R.id.indicator);
		mIndicator.setVisibility(View.VISIBLE);
		mIndicator.setViewPager(mPager);
		// Marks the first tab, the song list, as selected in the indicator.
		mIndicator.onPageSelected(0);
		mIndicator.notifyDataSetChanged();
	}

	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its view, as instantiateItem returns the view itself, so
			// identity comparison is enough.
			return view == object;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view stays in viewList, so a later instantiateItem can add the same view back
			// with its list and adapter intact.
			container.removeView(viewList.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titleList.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));

			// The lists are found through the activity's findViewById, which works once the page
			// view is added to the container; listeners and adapters are attached again each time
			// a page is built.
			if (position == 0) {
				mListOnlineMusic = (ActionSlideExpandableListView) findViewById(R.id.list_online_music);
				mListOnlineMusic.setOnItemClickListener(musicList_itemClick);
				mListOnlineMusic.setAdapter(onlineMusicListNoImgAdapter);

				// The action handler gets the same musicList the adapter shows, along with the ids
				// of the buttons in an expanded row that it handles.
				mListOnlineMusic.setItemActionListener(
						new MusicOnActionClickListener(SingerInfoActivity.this,
								musicList), R.id.btn_add_playlist,
						R.id.btn_share, R.id.btn_collect, R.id.btn_recommend,
						R.id.btn_add, R.id.btn_down);
			} else {

				mListOnlineMusic2 = (ActionSlideExpandableListView) findViewById(R.id.list_online_music2);
				mListOnlineMusic2.setOnItemClickListener(albumList_itemClick);
				mListOnlineMusic2.setAdapter(onlineAlbumListAdapter);

				mListOnlineMusic2.setItemActionListener(
						new AlbumOnActionClickListener(SingerInfoActivity.this,
								albumList), R.id.btn_share, R.id.btn_collect,
						R.id.btn_recommend);
			}

			return viewList.get(position);
		}
	};

	AdapterView.OnItemClickListener musicList_itemClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Rows at or beyond musicList.size() are skipped, such as the footer: with 25 songs
			// loaded, the footer sits at position 25 and plays nothing.
			if (position < musicList.size()) {
				playMusic(musicList.get(position));
			}
		}
	};

	AdapterView.OnItemClickListener albumList_itemClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position < albumList.size()) {
				// Opens the album page, passing the tapped album's id as "album_id".
				final String albumId = albumList.get(position).getId();
				Intent intent = new Intent(SingerInfoActivity.this,
						AlbumInfoActivity.class);
				intent.putExtra("album_id", albumId);
				startActivity(intent);
			}
		}
	};

	View.OnTouchListener onTouch_l = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			return false;
		};

	};

	/**
	 * Requests one page of the singer's data; page goes out as rowNum with a fixed page size of
	 * 25, and the reply is merged into the shared lists.
	 */
	private void getSingerDetail(int page) {

		ApiBuildMap map = new ApiBuildMap("GetCelebrityById");
		map.put("id", singerId);
		map.put("language_type", mLan);
		map.put("itemType", "3");
		map.put("functionType", TAG + "_getSingerDetail");
		map.put("rowNum", String.valueOf(page));
		map.put("selCount", "25");

		String url = ApiUtils.buildApi(map,
				"http://api.music.example/api/chmusic/getInfo/ch_celebrity.do?");
		// The dialog is dismissed in both the success and the failure callbacks.
		showLoadingDialog();
		httpClient.get(url, new JsonHttpResponseHandlerDe() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					dismissLoadingDialog();
					JSONObject jsonObj = ApiUtils.getDataObject(response);

					JSONArray jsonSinger = ApiUtils.getInfo(jsonObj);
					// Singer details come from the first element of the info array. An empty array
					// leaves singer as it was, which is null on the first page, so the buttons
					// that need singer do nothing.
					if (jsonSinger.length() != 0) {
						BeJson<Singer> beJson = BeJsonBuilder
								.builder(Singer.class);
						singer = beJson.bejson(jsonSinger.getJSONObject(0));

						if (singer != null) {
							setSingerInfo();
						}
					}

					JSONArray song = ApiUtils.getSongList(jsonObj);
					BeJson<Music> songBejson = BeJsonBuilder
							.builder(Music.class);
					// New songs are appended, not replaced, so the list grows with each page.
					List<Music> curlist = songBejson.bejsonArray(song);
					musicList.addAll(curlist);
					onlineMusicListNoImgAdapter.notifyDataSetChanged();

					// The footer is built once; after it has been removed, moreView is still
					// non-null, so it is never added again.
					if (moreView == null) {
						initMoreView();
					}

					// A short page marks the end: for example, 12 songs removes the footer.
					// Exactly 25 keeps it and re-enables loading, and the next, possibly empty,
					// page then removes it.
					if (curlist.size() < 25) {
						try {
							mListOnlineMusic.removeFooterView(moreView);
						} catch (Exception e) {
							Log.e(TAG, e.getMessage());
						}
					} else {
						flag_loadmore = true;
						mTextMore.setText(R.string.loadmore);
					}

					// Albums from every response, including later song pages, are appended to
					// albumList.
					JSONArray album = ApiUtils.getSingerAlbumList(jsonObj);
					BeJson<Album> albumBejson = BeJsonBuilder
							.builder(Album.class);
					albumList.addAll(albumBejson.bejsonArray(album));
					onlineAlbumListAdapter.notifyDataSetChanged();

				} catch (JSONException e) {
					e.printStackTrace();
					// Re-enables the footer so the user can retry; mTextMore is null if the error
					// came before the footer was built.
					flag_loadmore = true;
					if (mTextMore != null) {
						mTextMore.setText(R.string.loadmore);
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				try {
					// Re-enables the footer after a network failure so another tap can send the
					// request again.
					flag_loadmore = true;
					dismissLoadingDialog();
					showShortToast(content);
					super.onFailure(error, content);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Replaces titleList with a new list holding the server's counts; pagerAdapter reads the field
	 * on each call, so the indicator refresh shows the new titles.
	 */
	private void setSingerInfo() {
		setActionBarTitle(singer.getName());

		titleList = new ArrayList<String>();
		titleList.add(getString(R.string.song) + "(" + singer.getSongs_count()
				+ ")");
		titleList.add(getString(R.string.album) + "(" + singer.getAlbums_count()
				+ ")");
		mIndicator.notifyDataSetChanged();

		ImageLoader.getInstance().displayImage(singer.getImg(), img_icon,
				Define.options, new AnimateFirstDisplayListener());
		tv_collect.setText(String.valueOf(singer.getFanccount()));
		tv_recommend.setText(String.valueOf(singer.getReccount()));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// This button and btn_introduce open the same introduction screen; "title" carries the
		// string resource id as an int, not the text.
		case R.id.img_icon:
			if (singer != null) {
				Intent intent = new Intent(SingerInfoActivity.this,
						AlbumIntroduceActivity.class);
				intent.putExtra("title",
						R.string.singer_introduce);
				intent.putExtra("introduce",
						singer.getIntroduce());
				startActivity(intent);
			}
			break;
		case R.id.btn_introduce:
			if (singer != null) {
				Intent intent = new Intent(SingerInfoActivity.this,
						AlbumIntroduceActivity.class);
				intent.putExtra("title",
						R.string.singer_introduce);
				intent.putExtra("introduce",
						singer.getIntroduce());
				startActivity(intent);
			}
			break;
		case R.id.all_play:
			// Queues only the songs loaded so far, not the singer's full catalogue.
			if (musicList != null && musicList.size() > 0) {
				addMusicAllPlayList(musicList);
			}
			break;
		case R.id.btn_share:
			if (singer != null) {
				ShareManager.getInstance().shareSinger(singer,
						SingerInfoActivity.this);
			}
			break;
		case R.id.btn_collect:
			// Collecting and recommending require a login; the user's phone stored in preferences
			// identifies the user to the server.
			if (MyFunc.checkLogin(this)) {

				String userPhone = SharePersistent.getInstance().getString(
						SingerInfoActivity.this, "Phone", "");
				addingerReccount(userPhone, COLLECT_TYPE);
			} else {

				showShortToast(R.string.please_login);
			}
			break;
		case R.id.btn_recommend:
			if (MyFunc.checkLogin(this)) {

				String userPhone = SharePersistent.getInstance().getString(
						SingerInfoActivity.this, "Phone", "");
				addingerReccount(userPhone, RECOMMEND_TYPE);

			} else {

				showShortToast(R.string.please_login);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sends a collect or recommend for this singer: "typeid" is fixed at "2", and the caller's
	 * type goes into "identityid". A "state" of "1" means success, and the first data element then
	 * holds the new counts.
	 */
	private void addingerReccount(String phone, String typeid) {
		ApiBuildMap map = new ApiBuildMap("collectByPhone");
		map.put("id", singerId);
		map.put("language_type", mLan);
		map.put("typeid", "2");
		map.put("phone", phone);
		map.put("identityid", typeid);
		String url = ApiUtils.buildApi(map,
				"http://api.music.example/api/chmusic/getInfo/mycollect.do?");

		httpClient.get(url, new JsonHttpResponseHandlerDe() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					if (response.getString("state").equals("1")) {
						JSONObject json = (JSONObject) ApiUtils
								.getData(response).opt(0);
						// The header counters are refreshed from the server's values instead of
						// being raised locally.
						tv_recommend.setText(json.getString("reccount"));
						tv_collect.setText(json.getString("fancount"));
						showShortToast(R.string.operation_success);
					} else {
						// On a non-success state the server's "msg" text is shown to the user as
						// is.
						showShortToast(response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// The home button closes through defaultFinish, and the item is still passed on to the
		// superclass.
		case android.R.id.home:
			defaultFinish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Must run after page 0 has been built, since it adds the footer to mListOnlineMusic.
	 */
	private void initMoreView() {
		moreView = getLayoutInflater().inflate(R.layout.load_more, null);
		mTextMore = (TextView) moreView.findViewById(R.id.loadmore_text);

		mListOnlineMusic.addFooterView(moreView);
		mTextMore.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (flag_loadmore) {
					// With no network the flag stays set and mPage unchanged, so a later tap can
					// try again.
					if (MusicApplication.CURRENT_NET_STATE != NetWorkState.NONE) {
						// The flag is cleared before the request so repeated taps cannot fetch the
						// same page twice.
						flag_loadmore = false;
						mTextMore.setText(R.string.loadMoreing);
						mPage++;
						getSingerDetail(mPage);
					} else {
						showShortToast(R.string.no_available_network);
					}
				}
			}
		});
	}

}
