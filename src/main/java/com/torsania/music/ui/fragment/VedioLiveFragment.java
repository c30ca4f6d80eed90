/*
 * Shows the live video screen: a banner image for the current live program and a list of videos,
 * both filled from one Play_Live request to the ch_mv endpoint. onCreateView sets up the views
 * first, then asks the server whether live programs are paid, sets the click handlers and loads
 * the data. Payment state is kept in SharePersistent under the live_type and live_pay_byuser keys.
 * getLiveType and LiveIsPay write those keys, and a banner tap reads them to choose between
 * LivePayActivity and MvPlayAct. The banner program and the list are static fields, so every
 * instance of this fragment shares them, and the list is also handed to MusicApplication.
 */
package com.torsania.music.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.api.BeJson;
import com.torsania.music.api.BeJsonBuilder;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.config.Define;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandlerDe;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.VideoList;
import com.torsania.music.rss.AnimateFirstDisplayListener;
import com.torsania.music.rss.MusicOnActionClickListener;
import com.torsania.music.rss.MyFunc;
import com.torsania.music.ui.activity.LivePayActivity;
import com.torsania.music.ui.activity.LoginActivity;
import com.torsania.music.ui.activity.MvPlayAct;
import com.torsania.music.ui.adapter.VedioLiveA2;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.SharePersistent;
import com.torsania.music.util.Util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VedioLiveFragment extends Fragment {

	/**
	 * 正在播出节目重要bean
	 */
	public static VideoList viList;
	/**
	 * mv cache
	 */
	public static List<VideoList> videoList = new ArrayList<VideoList>();
	/**
	 * Preference key that holds "1" when the server reports live programs as paid and "0"
	 * otherwise; while it is unset the read gives "", and the banner treats the program as free.
	 */
	private static String liveType = "live_type";
	ListView list_live;
	private ImageView img_live;
	private Context mContext;
	private List<VideoList> videoimglList = new ArrayList<VideoList>();
	private int ispay = 0;
	private AsyncHttpClient mHttpClient;
	private VedioLiveA2 liveAdapter;
	private SharePersistent mSharePersistent;
	private MusicOnActionClickListener.DownLoaderPopupWindow popWindow;
	private Activity activity;
	private View view;
	/**
	 * Preference key of the logged-in user's id, which LiveIsPay sends; it reads as an empty
	 * string when absent.
	 */
	private String userKey = "UserId";
	private String stateString;
	private String mLan;

	private Timer timer;
	private String endTime;
	private String currentTime;
	private long systemTimeString;
	private String startTimeString;

	/**
	 * Set once a response carries both a service time and a start time; after that the timer task
	 * stops re-requesting data on each tick.
	 */
	private boolean isFlag;
	/**
	 * Preference key for whether this user paid for the current live program, "1" or "0";
	 * LiveIsPay overwrites it after each data load that parses a banner program.
	 */
	private String livePayByUser = "live_pay_byuser";
	private int haspay;
	private boolean ret;
	private boolean paybyueser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.vedio_live, null);
		activity = getActivity();
		mSharePersistent = SharePersistent.getInstance();
		stateString = mSharePersistent.getString(activity, "state", "0");
		// initView must run first, because it sets mContext, mHttpClient and the views that
		// initAdapter, the requests and the click handlers use.
		initView();
		initAdapter();

		// The request is asynchronous, so a banner tap that comes before its reply reads the value
		// stored earlier, or the "" default.
		getLiveType();

		initOnClick();
		getData();

		return view;
	}

	/**
	 * Each tick switches to the UI thread and keeps polling Play_Live until a start time is known,
	 * then compares that start time with the current second through getTime. Both strings use the
	 * same second-precision pattern, so they compare equal only during the exact start second.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (!isFlag) {
						getData();
					}
					SimpleDateFormat sdFormatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date nowTime = new Date(System.currentTimeMillis());
					currentTime = sdFormatter.format(nowTime);
					if (startTimeString!=null) {
						getTime(startTimeString, currentTime);	
					}

				}
			});
		}
	};

	/**
	 * Parses both yyyy-MM-dd HH:mm:ss strings and compares them. A result of 0 means the program
	 * starts now: the data is refreshed once and the timer stops. A start earlier than now means
	 * it already began, so the timer only stops. A later start keeps the timer running. Example:
	 * with start 20:00:00, a tick at 19:59:58 gives a result above 0 and nothing happens, while a
	 * tick at 20:00:00 gives 0 and triggers the refresh. If parsing fails, that calendar keeps the
	 * instant it was created with.
	 */
	private void getTime(String serviceTime, String currentTime) {
		int result;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		try {
			if (serviceTime != null) {
				c1.setTime(df.parse(serviceTime));
				Log.d("-----》2", "-----》serviceTime=" + serviceTime);

			}
			c2.setTime(df.parse(currentTime));
		} catch (ParseException e) {
			Log.d("dddddddddddddd", "格式不正确");
		}
		result = c1.compareTo(c2);
		if (result == 0) {
			getData();
			view.invalidate();
			timer.cancel(); // 退出计时器
			task.cancel();
			timer.purge();
			timer = null;
			task = null;
			Log.d("dddddddddddddd", "c1相等c2");
		} else if (result < 0) {
			Log.d("dddddddddddddddccccc", "c1小于c2");
			// The null checks cover a call made after the timer or task was already torn down.
			if (timer != null) {
				timer.cancel(); // 退出计时器
				timer.purge();
				timer = null;
			}
			if (task != null) {
				task.cancel();
				task = null;
			}

		}
	}

	/**
	 * 将Date转化为String
	 * 
	 * @param date
	 * @return String date
	 */
	private String DateToStr(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String str = format.format(date);

		return str;
	}

	/**
	 * 将String转化为Date
	 * 
	 * @param str
	 * @return Date date
	 */
	private Date StrToDate(String str) {

		// Returns null when str does not match the pattern; the ParseException is printed rather
		// than thrown.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = format.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	private void initOnClick() {
		// A banner tap requires a login, then checks the stored pay type and the user's payment
		// flag before opening playback.
		img_live.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!MyFunc.checkLogin(activity)) {
					((BaseActivity) activity)
							.showShortToast(R.string.please_login);
					Intent intent = new Intent(activity, LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("Flag", "live");
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else {
					/*
					 * 如果是付费的，但是并没有付费，直接调用支付页面
					 */
					String livePayType = mSharePersistent.getString(mContext,
							liveType, "");
					String payByUser = mSharePersistent.getString(mContext,
							livePayByUser, "0");
					Log.i("livePayType=" + livePayType, livePayType + "");
					Log.i("payByUser=" + payByUser, payByUser + "");
					// Only pay type "1" together with payment flag "0" opens LivePayActivity. A
					// flag of "1", or any other pay type, falls through to playback: for example,
					// type "1" with flag "1" counts a click with typeid "2" and opens MvPlayAct.
					if (livePayType.equals("1")) {
						if (payByUser.equals("0")) {
							Intent intent = new Intent();
							intent.setClass(mContext, LivePayActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("VideoList", viList);
							intent.putExtras(bundle);
							startActivity(intent);
						} else {

							if (Util.isNetworkAllowed()) {
								// viList stays null until a data load has parsed the banner
								// program, so a tap before that does nothing.
								if (viList != null) {
									UpdateClick_ById(viList, "2");
									Intent intent = new Intent();
									intent.setClass(mContext, MvPlayAct.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("VideoList", viList);
									intent.putExtras(bundle);
									startActivity(intent);
								}

							} else {
								((BaseActivity) activity)
										.showShortToast(R.string.only_wifi_operate);
							}
						}
					} else {
						// 如果不是付费的，直接进行直播
						if (Util.isNetworkAllowed()) {
							if (viList != null) {
								UpdateClick_ById(viList, "2");
								Intent intent = new Intent();
								intent.setClass(mContext, MvPlayAct.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("VideoList", viList);
								intent.putExtras(bundle);
								startActivity(intent);
							}

						} else {
							((BaseActivity) activity)
									.showShortToast(R.string.only_wifi_operate);
						}
					}
				}
			}
		});

		// Rows are looked up directly in the static videoList that the adapter shows; each click
		// is counted with typeid "1" before the player opens.
		list_live.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (Util.isNetworkAllowed()) {
					UpdateClick_ById(videoList.get(position), "1");
					Intent intent = new Intent();
					intent.setClass(mContext, MvPlayAct.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("VideoList", videoList.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					((BaseActivity) activity)
							.showShortToast(R.string.only_wifi_operate);
				}
			}
		});

	}

	/**
	 * 判断是否是付费节目，如果是则查看是否付费
	 */
	public void LiveIsPay() {
		// Needs viList to be set, since its id is sent; getData calls this only after parsing
		// viList.
		ApiBuildMap map = new ApiBuildMap("Live_Is_Pay");
		String userId = mSharePersistent.getString(mContext, userKey, "");
		map.put("liveid", viList.getId());
		map.put("userid", userId);
		String url = ApiUtils.buildApi(map, "http://api.musicapp.example/api/chmusic/getInfo/live_pay.do?");
		mHttpClient.get(url, new JsonHttpResponseHandlerDe() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					final String state = response.getString("state");

					// Any state other than "1" counts as unpaid, and a failed request leaves the
					// previous flag in place.
					if (state.equals("1")) {
						mSharePersistent.putString(mContext, livePayByUser, "1");
					} else {
						mSharePersistent.putString(mContext, livePayByUser, "0");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					((BaseActivity) activity)
							.showShortToast(R.string.server_error_try_later);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);

			}
		});
	}

	/**
	 * 获得直播类型，支不支持付费
	 */
	public void getLiveType() {

		ApiBuildMap map = new ApiBuildMap("Get_Live_PayType");

		String url = ApiUtils.buildApi(map, "http://api.musicapp.example/api/chmusic/getInfo/ch_mv.do?");
		mHttpClient.get(url, new JsonHttpResponseHandlerDe() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					final String state = response.getString("state");

					// Any state other than "1" stores "0", meaning free; a failed request leaves
					// the stored value untouched.
					if (state.equals("1")) {
						mSharePersistent.putString(mContext, liveType, "1");
					} else {
						mSharePersistent.putString(mContext, liveType, "0");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					((BaseActivity) activity)
							.showShortToast(R.string.server_error_try_later);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);

			}
		});
	}

	// 统计点击数
	/**
	 * 
	 * @param vList
	 * @param typeid
	 *            详细页为1；直播为2
	 */
	public void UpdateClick_ById(final VideoList vList, String typeid) {
		// On state "1" the server's num replaces this item's click count in place; other states
		// and parse errors leave the count unchanged.
		ApiBuildMap map = new ApiBuildMap("UpdateClick_ById");
		map.put("language_type", mLan);
		map.put("itemType", "3");
		map.put("functionType", "VideoLiveFragment");
		map.put("typeid", typeid);
		map.put("id", vList.getId());
		String url = ApiUtils.buildApi(map, "http://api.musicapp.example/api/chmusic/getInfo/ch_mv.do?");
		mHttpClient.get(url, new JsonHttpResponseHandlerDe() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					final String state = response.getString("state");
					final String msg = response.getString("msg");
					final String num = response.getString("num");
					if (state.equals("1")) {
						vList.setClickcount(num);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	private void initView() {
		mContext = getActivity();
		mHttpClient = MusicApplication.getInstance().getHttpClient();
		list_live = (ListView) view.findViewById(R.id.list_live);
		img_live = (ImageView) view.findViewById(R.id.img_live);
		// The language defaults to "ch" and is sent with every data request and click report.
		mLan = SharePersistent.getInstance().getString(mContext,
				"language_type", "ch");
	}

	private void initCache() {
		// Replaces the static list reference with the list cached in the application.
		videoList = MusicApplication.getInstance().getVideoList();
	}

	private void initAdapter() {
		// The adapter receives the static list object itself, so getData can clear and refill it
		// in place.
		liveAdapter = new VedioLiveA2(mContext, videoList);
		list_live.setAdapter(liveAdapter);
	}

	/**
	 * A single response carries both the list body and the banner body, which separate ApiUtils
	 * helpers extract.
	 */
	private void getData() {
		ApiBuildMap map = new ApiBuildMap("Play_Live");
		map.put("language_type", mLan);
		map.put("itemType", "3");
		map.put("typeid", "2");
		map.put("functionType", "VideoLiveFragment");
		map.put("hasparty", "1");
		String url = ApiUtils.buildApi(map, "http://api.musicapp.example/api/chmusic/getInfo/ch_mv.do?");
		mHttpClient.get(url, new JsonHttpResponseHandlerDe() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// Clearing before addAll keeps the list from growing on each poll, and because
					// the list is static, other instances see the refreshed content too.
					if (videoList.size() > 0) {
						videoList.clear();
					}
					JSONArray jsonLArray = ApiUtils.getVedioLiveBody(response);
					BeJson<VideoList> beJsonL = BeJsonBuilder
							.builder(VideoList.class);
					videoList.addAll(beJsonL.bejsonArray(jsonLArray));
					liveAdapter.setItemContent(videoList);
					liveAdapter.notifyDataSetChanged();
					// The list is also stored in MusicApplication, the same cache that initCache
					// reads back.
					MusicApplication.getInstance().setVideoList(videoList);

					JSONArray jsonImgArray = ApiUtils
							.getRVedioLiveBody(response);
					BeJson<VideoList> beJsonImg = BeJsonBuilder
							.builder(VideoList.class);
					// Only the first banner entry is used. An empty array throws JSONException
					// here, so the list is updated but viList, the payment check and the image
					// keep their earlier state.
					viList = beJsonImg.bejson(jsonImgArray.getJSONObject(0));
					// 付费节目的支付状态以服务器为准
					LiveIsPay();
					// Both times must be present before the timer switches from polling to waiting
					// for the start second.
					if (viList.getServiceTime() != null
							&& viList.getStarttime() != null) {
						startTimeString = viList.getStarttime();
						isFlag = true;
					}

					ImageLoader.getInstance().displayImage(viList.getImg(),
							img_live, Define.options1,
							new AnimateFirstDisplayListener());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
