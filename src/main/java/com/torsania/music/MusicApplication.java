/*
 * Holds the process-wide state that screens and services share. onCreate sets the static instance,
 * opens the preferences, creates one HTTP client, sets up the image loader's disk cache, records
 * the screen size and the first network state, and starts counting started activities. Everything
 * is reached through getInstance(), so none of it is ready before onCreate runs. The player stored
 * by setPlayMusic is the source of the current playlist, and setPMListener has PlayerService pick
 * up the listener kept here. Skin name and tab colour share the preferences file with the playback
 * settings; the remaining fields are in-memory caches for download state and page data.
 */
package com.torsania.music;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torsania.music.config.NetWorkState;
import com.torsania.music.downmusic.DowningMusicItem;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.model.Album;
import com.torsania.music.model.Classification;
import com.torsania.music.model.Music;
import com.torsania.music.model.Playlist;
import com.torsania.music.model.Rank;
import com.torsania.music.model.Singer;
import com.torsania.music.model.VideoList;
import com.torsania.music.rss.AnimateFirstDisplayListener;
import com.torsania.music.rss.PlayEvent;
import com.torsania.music.rss.PlayMusicListener;
import com.torsania.music.service.PlayerService;
import com.torsania.music.util.ImageUtil;
import com.torsania.music.util.NetWorkUtils;
import com.torsania.music.util.Util;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 程序入口：共享的网络请求、图片加载、设置、网络状态、播放器、皮肤、下载状态和各页面的数据缓存
 */
public class MusicApplication extends Application {

	/**
	 * Preference key for the skin; when it is absent, or before onCreate has opened the
	 * preferences, getSkinName returns SKIN_DEFAULT_NAME instead.
	 */
	private static final String SKIN_NAME = "skin_name";
	private static final String SKIN_DEFAULT_NAME = "skin_default_name";

	/**
	 * Assigned in onCreate and not reset anywhere here, so getInstance returns null only before
	 * the application object has been created.
	 */
	private static MusicApplication instance;

	/** 当前网络状态；启动时取一次，之后由清单中登记的 NetStateReceiver 更新 */
	public static NetWorkState CURRENT_NET_STATE;
	/** 切歌时是否显示缓冲对话框 */
	public static boolean isShowDialog = true;
	/** 服务器上有新版本 */
	public static boolean isUpdate = false;
	/** 用户自己点了检查更新 */
	public static boolean updateFlag = false;
	/** 播放设置："PlayStyle"、"PlayingId"、"PlayingId_flag" */
	public static SharedPreferences sp;
	/**
	 * A single ImageLoadingListener shared by every caller, created when the class loads, before
	 * onCreate.
	 */
	public static ImageLoadingListener animateDisplayL = new AnimateFirstDisplayListener();

	private AsyncHttpClient mHttpClient;
	private PlayEvent mPlayEvent;
	private PlayMusicListener mPMListener;
	/** 已启动（可见）的界面数 */
	private int mStartedActivities = 0;

	/**
	 * The download flag, the queue and the item last stopped or started; the setters here only
	 * store what they are given.
	 */
	private boolean mDowning;
	private List<DowningMusicItem> mDownloadItems = new ArrayList<DowningMusicItem>();
	private DowningMusicItem mStopOrStartDownloadMusicItem;

	// 页面数据缓存
	private List<VideoList> mRecommendArray;
	private List<VideoList> mLiveArray;
	private List<VideoList> mNadamArray;
	private List<VideoList> mSportsdArray;
	private List<VideoList> mMvArray;
	private List<VideoList> mVideoList;
	private List<Music> mHotArray;
	private List<Music> mNewArray;
	private List<Singer> mSingerArray;
	private List<Album> mAlbumArray;
	private List<Classification> mMusicData;
	private List<Classification> mAlbumData;
	private List<Classification> mData;
	private List<Rank> mRankList;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The save and tab-colour helpers below use sp without a null check, so they depend on
		// this line having run.
		sp = getSharedPreferences("music_player", MODE_PRIVATE);
		mHttpClient = new AsyncHttpClient();
		// The image loader has to be initialised once before any display call; its disk cache has
		// no size limit and lives in the directory that ImageUtil.getExternalCacheDir returns.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(new File(ImageUtil.getExternalCacheDir(this))))
				.build());
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Stores the display's pixel size once, at start-up.
		Util.setScreenSize(dm.widthPixels, dm.heightPixels);
		CURRENT_NET_STATE = new NetWorkUtils(this).getConnectState(this);
		// Only start and stop are counted: each start adds one and each stop subtracts one. Going
		// from screen A to screen B briefly gives 2, because B starts before A stops, and sending
		// the app to the background gives 0.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStarted(Activity activity) {
				mStartedActivities++;
			}

			@Override
			public void onActivityStopped(Activity activity) {
				mStartedActivities--;
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	public static MusicApplication getInstance() {
		return instance;
	}

	public AsyncHttpClient getHttpClient() {
		return mHttpClient;
	}

	/**
	 * 界面是否在前台
	 */
	public boolean isRun() {
		// True while at least one activity is between onStart and onStop, going by the counter
		// kept in onCreate.
		return mStartedActivities > 0;
	}

	/**
	 * 保存 PlayerService 创建的播放器；服务销毁时为 null
	 */
	public void setPlayMusic(PlayEvent playEvent) {
		mPlayEvent = playEvent;
	}

	public PlayEvent getPlayEventInterface() {
		return mPlayEvent;
	}

	/**
	 * 当前播放列表，就是播放器打开的列表；没有播放器或列表时为 null
	 */
	public Playlist fetchPlaylist() {
		// Delegates to the player, so the playlist is the player's own and is null whenever
		// setPlayMusic last received null.
		return mPlayEvent == null ? null : mPlayEvent.getPlaylist();
	}

	/**
	 * 保存当前界面的播放监听，并让 PlayerService 改用它
	 */
	public void setPMListener(PlayMusicListener listener) {
		mPMListener = listener;
		// The field is assigned first, so anything handling ACTION_BIND_LISTENER that calls
		// fetchPMListener sees the new listener.
		startService(new Intent(this, PlayerService.class)
				.setAction(PlayerService.ACTION_BIND_LISTENER));
	}

	public PlayMusicListener fetchPMListener() {
		return mPMListener;
	}

	/**
	 * MvPlayAct 分享前调用；这个版本中没有界面读这个标记
	 */
	public void setIsShareMv(boolean isShareMv) {
	}

	/**
	 * 同步下载一张图片，不能在主线程调用；失败时为 null
	 */
	public static Bitmap returnBitMap(String url) {
		try {
			// Blocks the calling thread for up to 10 s to connect and 10 s per read. Any
			// exception, such as a malformed URL or an HTTP error thrown by getInputStream, lands
			// in the catch and yields null.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				// The stream is closed and the connection released whether decoding returns or
				// throws.
				is.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 当前皮肤，默认皮肤为 "skin_default_name"
	 */
	public static String getSkinName() {
		// The null check lets the skin be read even before onCreate has opened the preferences.
		return sp == null ? SKIN_DEFAULT_NAME : sp.getString(SKIN_NAME, SKIN_DEFAULT_NAME);
	}

	public static void saveSkinName(String skinName) {
		// commit() writes synchronously on the calling thread and returns only after the file is
		// saved.
		sp.edit().putString(SKIN_NAME, skinName).commit();
	}

	public static void saveTabColorR(String r) {
		sp.edit().putString("tab_color_r", r).commit();
	}

	public static void saveTabColorG(String g) {
		sp.edit().putString("tab_color_g", g).commit();
	}

	public static void saveTabColorB(String b) {
		sp.edit().putString("tab_color_b", b).commit();
	}

	/**
	 * 皮肤的标签文字颜色（saveTabColorR/G/B 存的 R,G,B）；没有存过时为 tab_text_color
	 */
	public static int getTabColor() {
		try {
			// Each channel is stored as text and trimmed before parsing, so " 12", "200" and "7 "
			// give Color.rgb(12, 200, 7). If any channel was never saved or fails to parse, all
			// three are dropped and the colour resource is used instead.
			return Color.rgb(Integer.parseInt(sp.getString("tab_color_r", "").trim()),
					Integer.parseInt(sp.getString("tab_color_g", "").trim()),
					Integer.parseInt(sp.getString("tab_color_b", "").trim()));
		} catch (NumberFormatException e) {
			// Uses the static instance, so this fallback also needs onCreate to have run.
			return instance.getResources().getColor(R.color.tab_text_color);
		}
	}

	// 下载状态
	public boolean isDowning() {
		return mDowning;
	}

	public void setDowning(boolean downing) {
		mDowning = downing;
	}

	public List<DowningMusicItem> getDownloadItems() {
		return mDownloadItems;
	}

	public void setDownloadItems(List<DowningMusicItem> downloadItems) {
		// A null argument is replaced with an empty list, so getDownloadItems never returns null.
		mDownloadItems = downloadItems == null ? new ArrayList<DowningMusicItem>() : downloadItems;
	}

	public DowningMusicItem getStopOrStartDownloadMusicItem() {
		return mStopOrStartDownloadMusicItem;
	}

	public void setStopOrStartDownloadMusicItem(DowningMusicItem item) {
		mStopOrStartDownloadMusicItem = item;
	}

	// 页面数据缓存，没有缓存时为 null
	public List<VideoList> getmRecommendArray() {
		// Each getter returns the stored list itself, so any change a caller makes to it is seen
		// by every later reader of the cache.
		return mRecommendArray;
	}

	public void setmRecommendArray(List<VideoList> list) {
		mRecommendArray = list;
	}

	public List<VideoList> getmLiveArray() {
		return mLiveArray;
	}

	public void setmLiveArray(List<VideoList> list) {
		mLiveArray = list;
	}

	public List<VideoList> getmNadamArray() {
		return mNadamArray;
	}

	public void setmNadamArray(List<VideoList> list) {
		mNadamArray = list;
	}

	public List<VideoList> getmSportsdArray() {
		return mSportsdArray;
	}

	public void setmSportsdArray(List<VideoList> list) {
		mSportsdArray = list;
	}

	public List<VideoList> getmMvArray() {
		return mMvArray;
	}

	public void setmMvArray(List<VideoList> list) {
		mMvArray = list;
	}

	public List<VideoList> getVideoList() {
		return mVideoList;
	}

	public void setVideoList(List<VideoList> list) {
		mVideoList = list;
	}

	public List<Music> getmHotArray() {
		return mHotArray;
	}

	public void setmHotArray(List<Music> list) {
		mHotArray = list;
	}

	public List<Music> getmNewArray() {
		return mNewArray;
	}

	public void setmNewArray(List<Music> list) {
		mNewArray = list;
	}

	public List<Singer> getmSingerArray() {
		return mSingerArray;
	}

	public void setmSingerArray(List<Singer> list) {
		mSingerArray = list;
	}

	public List<Album> getmAlbumArray() {
		return mAlbumArray;
	}

	public void setmAlbumArray(List<Album> list) {
		mAlbumArray = list;
	}

	public List<Classification> getmMusicData() {
		return mMusicData;
	}

	public void setmMusicData(List<Classification> list) {
		mMusicData = list;
	}

	public List<Classification> getmAlbumData() {
		return mAlbumData;
	}

	public void setmAlbumData(List<Classification> list) {
		mAlbumData = list;
	}

	public List<Classification> getmData() {
		return mData;
	}

	public void setmData(List<Classification> list) {
		mData = list;
	}

	public List<Rank> getmRankList() {
		return mRankList;
	}

	public void setmRankList(List<Rank> list) {
		mRankList = list;
	}
}
