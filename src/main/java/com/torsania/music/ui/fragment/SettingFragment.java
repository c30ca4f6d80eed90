/*
 * Builds the settings screen: onCreateView inflates the layout, initRes finds the views and reads
 * two saved booleans (network listening and timed close) to set each switch image, and myListener
 * sends every clickable row and button to one shared ViewOnClickListener. Clicks open other
 * screens, clear the image cache after a confirm dialog, flip the saved switches, or start a sleep
 * timer. The sleep timer runs from the timing switch through SelectPicPopupWindow and itemsOnClick
 * into sleep(), which starts a Timers countdown that shows mm:ss and exits the app when it ends. A
 * receiver is registered in onCreateView and unregistered in onDestroyView, and it reapplies the
 * skin background whenever a "con" broadcast arrives.
 */
package com.torsania.music.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.rss.MyFunc;
import com.torsania.music.rss.ShareManager;
import com.torsania.music.ui.activity.LoginActivity;
import com.torsania.music.ui.activity.PersonInformationAct;
import com.torsania.music.ui.activity.SettingContactActivity;
import com.torsania.music.ui.activity.SettingFeedbackActivity;
import com.torsania.music.ui.activity.SettingHelpActivity;
import com.torsania.music.ui.activity.SettingLanguageChangeActivity;
import com.torsania.music.ui.activity.SkinActivity;
import com.torsania.music.ui.activity.UpgradeMembershipAct;
import com.torsania.music.ui.dialog.BaseDialog;
import com.torsania.music.util.FileSizeUtil;
import com.torsania.music.util.FileUtils;
import com.torsania.music.util.ImageUtil;
import com.torsania.music.util.InfoUtil;
import com.torsania.music.util.SharePersistent;
import com.torsania.music.util.SkinUtil;
import com.torsania.music.util.UpdateManager;

import java.math.BigDecimal;

public class SettingFragment extends Fragment{
	
	public static final int REFRESH = 1;
	
	private String apkpath;
	public LinearLayout setting_layout1,setting_layout2;
	private RelativeLayout rLayoutMember, rLayoutClearCache, 
			rLayoutChange,rLayoutScore,rLayoutRecommend,rLayoutAbout,rLayoutRefresh,rLayoutFeedback,rLayoutContact,rLayoutSkinnable;
	public RelativeLayout rLayoutExitLogin; 				// 退出登录
	private TextView textVersion;
	private ImageView imgTimingCloseSwitch,imgListenSongSwitch,imgNewVersion;
	private Button btnFileSize;

	private Context mContext;
	private View rootView;
	private String imageUrl = null;
	/**
	 * Static, so every instance of this fragment shares it; initRes assigns it, and everything
	 * that saves a switch state writes through it.
	 */
	private static SharePersistent mSharePersistent;
	private boolean mSongflag, mTimingflag;
	public static int COUNT = 0;
	private OnClickListener onClickListener = null;
	public Button btn_moapk,btn_personapk,btn_actapk;
	private Uri url;	
	public LinearLayout mSettingLayout;	
	private RelativeLayout rIsWif,rTime;	
	private TextView timers;
	/**
	 * At most one countdown runs at a time: each path that stops or replaces it calls cancel and
	 * then sets this to null, so a null check is enough before any restart.
	 */
	private Timers timer;	
	private SelectPicPopupWindow menuWindow;
	/**
	 * Read only in Timers.onFinish, where zero means "exit only" and any other value also kills
	 * the process.
	 */
	private int cfalg;
	/**
	 * Set to this in initRes so SkinUtil and the anonymous receiver can pass the fragment itself.
	 */
	private SettingFragment mInstance;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout_* attributes on the XML root are not resolved
		// against the container.
		rootView = inflater.inflate(R.layout.fragment_setting, null);
		// initRes has to run first: it sets mContext, mInstance and every view field that
		// myListener and SkinUtil.setSettingBg then read.
		initRes();
		myListener();
		SkinUtil.setSettingBg(mInstance);
		
		//注册广播
		IntentFilter counterActionFilter = new IntentFilter("con");
		// Registered on the activity context; onDestroyView unregisters this same receiver object,
		// so the two calls must stay paired.
		mContext.registerReceiver(receiver, counterActionFilter);
		
		return rootView;
	}
	
	private void initRes(){
		// The hosting activity; later dialogs, toasts and intents all use it as their context.
		mContext = getActivity();
		mInstance = this;
		mSharePersistent = SharePersistent.getInstance();
		// Both keys default to false when nothing has been saved yet, so a first launch shows both
		// switches in their false state.
		mSongflag = mSharePersistent.getBoolean(mContext, "Network_Song", false);
		mTimingflag = mSharePersistent.getBoolean(mContext, "Timing_Close", false);
		// This directory path is what fileSize measures and what cleanCache deletes.
		imageUrl = ImageUtil.getExternalCacheDir(mContext);
		setting_layout1 = (LinearLayout) rootView.findViewById(R.id.setting_fragment1);
		setting_layout2 = (LinearLayout) rootView.findViewById(R.id.setting_fragment2);
		rLayoutMember = (RelativeLayout) rootView.findViewById(R.id.setting_member);
		rLayoutClearCache = (RelativeLayout) rootView.findViewById(R.id.clear_cache);
		rLayoutScore = (RelativeLayout) rootView.findViewById(R.id.score);
		rLayoutRecommend = (RelativeLayout) rootView.findViewById(R.id.recommend);
		rLayoutAbout = (RelativeLayout) rootView.findViewById(R.id.about);
		rLayoutRefresh = (RelativeLayout) rootView.findViewById(R.id.refresh);
		rLayoutFeedback = (RelativeLayout) rootView.findViewById(R.id.feedback);
		rLayoutContact = (RelativeLayout) rootView.findViewById(R.id.contact);
		textVersion = (TextView) rootView.findViewById(R.id.APK_Version_Number);
		textVersion.setText(InfoUtil.getVersionName());
		
		imgNewVersion=(ImageView) rootView.findViewById(R.id.about_new_version);
		// The new-version badge is only ever made visible here; when MusicApplication.isUpdate is
		// false it keeps whatever visibility the layout gives it.
		if(MusicApplication.isUpdate){
			imgNewVersion.setVisibility(View.VISIBLE);
		}
		btn_moapk=(Button)rootView.findViewById(R.id.btn_moapk);
		btn_personapk=(Button)rootView.findViewById(R.id.btn_personapk);
		btn_actapk=(Button)rootView.findViewById(R.id.btn_actapk);
		
		rLayoutExitLogin = (RelativeLayout) rootView.findViewById(R.id.exit_login);
		imgListenSongSwitch = (ImageView) rootView.findViewById(R.id.networkc_listen_song_switch);
		btnFileSize = (Button) rootView.findViewById(R.id.clear_cache_size);
		// The size is shown in MB rounded to two places, e.g. a 3.456 MB cache is labelled
		// "3.46MB".
		btnFileSize.setText(fileSize(imageUrl) + "MB");
		// A true flag shows the switch_off drawable and false shows switch_on; the click handler
		// uses the same pairing, so both places must change together.
		if(mSongflag){	// switch_off  --- Show
			imgListenSongSwitch.setImageResource(R.drawable.switch_off);
		}else{			// switch_on   --- hide  
			imgListenSongSwitch.setImageResource(R.drawable.switch_on);
		}
		rLayoutChange = (RelativeLayout) rootView.findViewById(R.id.language_change);
		rLayoutSkinnable = (RelativeLayout) rootView.findViewById(R.id.skinnable);
		imgTimingCloseSwitch = (ImageView) rootView.findViewById(R.id.timing_switch);
		timers = (TextView) rootView.findViewById(R.id.timing_time);
		// The timing flag follows the same pairing: true shows switch_off plus the countdown text,
		// and false shows switch_on and hides the text.
		if(mTimingflag){  							// switch_on  --- hide
			imgTimingCloseSwitch.setImageResource(R.drawable.switch_off);
			timers.setVisibility(View.VISIBLE);
		}else{				 						// switch_off --- Show
			imgTimingCloseSwitch.setImageResource(R.drawable.switch_on);
			timers.setVisibility(View.GONE);
		}
		mSettingLayout = (LinearLayout)rootView.findViewById(R.id.setting_fragment_id);
		rIsWif = (RelativeLayout)rootView.findViewById(R.id.networkc_listen_song);
		rTime = (RelativeLayout)rootView.findViewById(R.id.timing);
		// Assigned here even though the field is declared at the end of the class.
		rRecommendApp =(LinearLayout) rootView.findViewById(R.id.lin_about);
	}
	
	
	private void myListener(){
		// One listener instance serves every view below and picks its action from the clicked
		// view's id.
		onClickListener = new ViewOnClickListener();
		imgListenSongSwitch.setOnClickListener(onClickListener);
		imgTimingCloseSwitch.setOnClickListener(onClickListener);
		rLayoutMember.setOnClickListener(onClickListener);
		rLayoutClearCache.setOnClickListener(onClickListener);
		rLayoutChange.setOnClickListener(onClickListener);
		rLayoutSkinnable.setOnClickListener(onClickListener);
		rLayoutScore.setOnClickListener(onClickListener);
		rLayoutRecommend.setOnClickListener(onClickListener);
		rLayoutAbout.setOnClickListener(onClickListener);
		rLayoutExitLogin.setOnClickListener(onClickListener);
		rLayoutRefresh.setOnClickListener(onClickListener);
		rLayoutFeedback.setOnClickListener(onClickListener);
		rLayoutContact.setOnClickListener(onClickListener);
		btnFileSize.setOnClickListener(onClickListener);
		btn_moapk.setOnClickListener(onClickListener);
		btn_personapk.setOnClickListener(onClickListener);
		btn_actapk.setOnClickListener(onClickListener);
	}
	
	
	/**
	 * 会员
	 */
	private void member() {
		// The upgrade screen is started right after the profile screen, so it lands on top of it.
		Intent intent = new Intent(mContext, PersonInformationAct.class);
		startActivity(intent);
		Intent upgradeIntent = new Intent(mContext, UpgradeMembershipAct.class);
		startActivity(upgradeIntent);
	}

	/**
	 * 用户退出
	 */
	private void userExit() {
		// Confirm marks the user logged out by saving "0" under user_logflag and hides the exit
		// row; cancel only closes the dialog.
		BaseDialog.getDialog(mContext,
				getResources().getString(R.string.alert),
				getResources().getString(R.string.user_exit_content),
				getResources().getString(R.string.app_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int whichButton) {
						mSharePersistent.putString(mContext, "user_logflag", "0");
						// RemPassword defaults to false, so the saved phone and password are wiped
						// unless the user chose to keep them.
						if(!mSharePersistent.getBoolean(mContext, "RemPassword", false)){
							mSharePersistent.putString(mContext, "Phone", "");
							mSharePersistent.putString(mContext, "Password", "");
						}
						rLayoutExitLogin.setVisibility(View.GONE);
						Toast.makeText(getActivity(),R.string.exit_success, Toast.LENGTH_SHORT).show();
						dialog.cancel();
					}
				},
				getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int whichButton) {
						dialog.cancel();
					}
				}).show();
	}
	
	/**
	 * 清楚缓存
	 */
	private void cleanCache() {
		// Measured before deleting so the success toast can report how much was freed, e.g. 12.5
		// gives a message built around "12.5".
		final double sizes = fileSize(imageUrl);
		Log.d("获取文件大小-----》", "size ---->"+sizes);
		// Zero or a negative size counts as no cache: a toast is shown and no dialog opens.
		if (0 >= sizes) {	// 本地无缓存
			Toast.makeText(mContext, R.string.no_cache, Toast.LENGTH_SHORT).show();
		} else {
			BaseDialog.getDialog(mContext,
					getResources().getString(R.string.alert),
					getResources().getString(R.string.clean_content),
					getResources().getString(R.string.app_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int whichButton) {
							FileUtils.deleteFilesByDirectory(imageUrl);
							// Measured again after deleting; any size above zero means something
							// could not be removed, and the failure toast is shown instead.
							if (0 >= fileSize(imageUrl)) {
								Toast.makeText(	mContext,
									getResources().getString(R.string.wipe_cache)+sizes+getResources().getString(R.string.mb_cache),Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext,getResources().getString(R.string.wipe_cache_faild),Toast.LENGTH_SHORT).show();
							}
							// The label is refreshed whether deletion fully succeeded or not.
							btnFileSize.setText(fileSize(imageUrl)+"MB");
							dialog.cancel();
						}
					},
					getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int whichButton) {
							dialog.cancel();
						}
					}).show();
		}
	}
	
	/**
	 * 清理缓存——）获取文件大小
	 * @param imageUrl
	 * @return
	 */
	private double fileSize(String imageUrl){
		// 3代表返回最大的单位是MB
		double sizes = FileSizeUtil.getFileOrFilesSize(imageUrl, 3);
		// new BigDecimal(double) keeps the exact binary value, so HALF_UP works on that: 2.346
		// becomes 2.35, but 1.005 (stored as 1.00499…) becomes 1.0.
		BigDecimal bigDecimal = new BigDecimal(sizes);
		// 保留两位小数，四舍五入
		bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
		sizes = bigDecimal.doubleValue();
		return sizes;
	}

	/**
	 * 设置页各项点击
	 */
	private class ViewOnClickListener implements OnClickListener{

		/**
		 * Shared by all cases; each case that uses it assigns a new Intent before starting it.
		 */
		Intent intent = null;
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.refresh:
				// The shared update flag is set before the check starts.
				MusicApplication.updateFlag = true;
				UpdateManager updateManager=new UpdateManager(mContext);
				updateManager.checkUpdate();
				break;
			case R.id.feedback:    					// 意见反馈
				intent = new Intent(mContext,SettingFeedbackActivity.class);
				startActivity(intent);
				break;
			case R.id.contact:  					// 联系我们
				intent = new Intent(mContext,SettingContactActivity.class);
				startActivity(intent);
				break;
			case R.id.setting_member:  // 会员
				// MyFunc.checkLogin decides whether the member row leads to login or to the
				// profile screen.
				if (!MyFunc.checkLogin(mContext)) {
					intent = new Intent(mContext, LoginActivity.class);   // 登录界面
					startActivity(intent);
				}else{
					intent = new Intent(mContext, PersonInformationAct.class); // 个人信息界面
					startActivity(intent);
				}
				break;
			case R.id.networkc_listen_song_switch: 		// 听歌网络
				// Each tap flips the flag, saves it under "Network_Song" at once so initRes
				// restores it next time, and swaps the image with the inverted pairing described
				// in initRes.
				if(mSongflag){  // 正在听消息  --》开启状态
					mSongflag = false;		// mSongflag值为false
					// 添加mSongflag是否正在听歌   true/false
					mSharePersistent.putBoolean(mContext, "Network_Song", mSongflag);
					// 显示开关
					imgListenSongSwitch.setImageResource(R.drawable.switch_on);
				}else{
					// 添加mSongflag是否正在听歌   true/false
					mSongflag = true;		// mSongflag值为true
					mSharePersistent.putBoolean(mContext, "Network_Song", mSongflag);
					// 显示开关
					imgListenSongSwitch.setImageResource(R.drawable.switch_off);
				}
				break;
			case R.id.clear_cache:		// 清楚本地缓存
			// The row and the size button share one handler.
			case R.id.clear_cache_size: // 清楚本地缓存
				cleanCache();
				// The dialog does not block, so this runs before the user answers; the confirm
				// handler sets the label again after deleting.
				btnFileSize.setText(fileSize(imageUrl)+"MB");
				break;
			case R.id.timing_switch:  					// 定时关闭 开关
				// Turning off cancels any running countdown, resets the text to "00:00", saves
				// false and hides the countdown.
				if(mTimingflag){  						// 开关 正在开启状态
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					timers.setText("00:00");
					mTimingflag = false;
					// 添加mTimingflag定时关闭   true/false
					mSharePersistent.putBoolean(mContext, "Timing_Close", mTimingflag);
					// 显示开关
					imgTimingCloseSwitch.setImageResource(R.drawable.switch_on);
					timers.setVisibility(View.GONE);
				}else{
			    	// 添加mTimingflag定时关闭   true/false
					mTimingflag = true;
					// True is saved before any duration is picked; every way of leaving the popup
					// without a duration (outside tap, back key, cancel button) saves false again.
					mSharePersistent.putBoolean(mContext, "Timing_Close", mTimingflag);
					menuWindow = new SelectPicPopupWindow(getActivity(), itemsOnClick);
						//显示窗口
					menuWindow.showAtLocation((View) rootView.findViewById(R.id.fragment_setting), 
							Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); 
				}
				break;
			case R.id.language_change:  			// 语言变化
				intent = new Intent(mContext,SettingLanguageChangeActivity.class);
				startActivity(intent);
				break;
			case R.id.skinnable:  					// 皮肤切换
				intent = new Intent(mContext,SkinActivity.class);
				startActivity(intent);
				break;
			case R.id.score:  						 // 评分
				try {
					// Opens the store page for this app's own package; if no app handles market:
					// URIs, startActivity throws and the catch only prints the trace.
					Uri uri = Uri.parse("market://details?id="+MusicApplication.getInstance().getPackageName());
					intent = new Intent(Intent.ACTION_VIEW,uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.recommend:  					 // 推荐应用
				// Sharing is delegated entirely to ShareManager.
				ShareManager.getInstance().recommendApp(mContext);
				break;
			case R.id.about:  					 		// 帮助
				intent = new Intent(mContext,SettingHelpActivity.class);
				startActivity(intent);
				break;
			// Each of the three download buttons hands a fixed address to whatever app handles
			// ACTION_VIEW for it.
			case R.id.btn_moapk:  					 		
				apkpath="http://downloads.example/phone_down/MO_MusicPlayer.apk";					
				url =Uri.parse(apkpath);    //将获取的路径转换为uri
				Intent moIntent=new Intent(Intent.ACTION_VIEW,url);  //打开下载地址
				startActivity(moIntent);
				break;
			case R.id.btn_personapk:  					 		
				apkpath="http://downloads.example/phone_down/Logo.apk";					
				url =Uri.parse(apkpath);    //将获取的路径转换为uri
				Intent personIntent=new Intent(Intent.ACTION_VIEW,url);  //打开下载地址
				startActivity(personIntent);
				break;
			case R.id.btn_actapk:  					 		
				apkpath="http://downloads.example/phone_down/HomePageAct.apk";					
				url =Uri.parse(apkpath);    //将获取的路径转换为uri
				Intent actIntent=new Intent(Intent.ACTION_VIEW,url);  //打开下载地址
				startActivity(actIntent);
				break;
			case R.id.exit_login:  					 	// 退出登录
				// This row exits the whole application through SysApplication.
				SysApplication.getInstance().exit(mContext);             // 手机完全退出
				break;
			default:
				break;
			}
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// Unregistered before super so the context is still valid; this matches the registration
		// made in onCreateView.
		mContext.unregisterReceiver(receiver);
		super.onDestroyView();
	}
	
	/**
	 * 定时关闭类 开启定时器
	 * 
	 * @param m
	 *            分钟
	 */
	private void sleep(int m) {
		// Minutes become milliseconds, e.g. 30 gives 1,800,000; the largest choice, 120, gives
		// 7,200,000, which fits in an int.
		long sleepTime = 60000 * m;
		// Any earlier countdown is stopped first so two timers never run together.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timers.setVisibility(View.VISIBLE);
		// Ticks once a second, and each tick updates the mm:ss text.
		timer = new Timers(sleepTime, 1000);
		timer.start();
		Toast.makeText(mContext, getString(R.string.timing_start)
				+ String.valueOf(m) + getString(R.string.timing_begin),
				Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * A bottom popup offering four durations and a cancel button; all five buttons report to the
	 * one listener passed in, and tapping outside or pressing back also undoes the timing state.
	 */
	public class SelectPicPopupWindow extends PopupWindow {
		private Button btn_timers_thirty, btn_timers_sixty, btn_timers_Ninety,
		btn_timers_twoHours,btn_cancel;
		public View mMenuView;

		public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(R.layout.alert_dialog, null);
			btn_timers_thirty = (Button) mMenuView.findViewById(R.id.btn_timers_thirty);
			btn_timers_sixty = (Button) mMenuView.findViewById(R.id.btn_timers_sixty);
			btn_timers_Ninety = (Button) mMenuView.findViewById(R.id.btn_timers_Ninety);
			btn_timers_twoHours = (Button) mMenuView.findViewById(R.id.btn_timers_twoHours);
			btn_cancel = (Button) mMenuView.findViewById(R.id.btn_timers_cancel);
			//设置按钮监听
			btn_timers_thirty.setOnClickListener(itemsOnClick);
			btn_timers_sixty.setOnClickListener(itemsOnClick);
			btn_timers_Ninety.setOnClickListener(itemsOnClick);
			btn_timers_twoHours.setOnClickListener(itemsOnClick);
			btn_cancel.setOnClickListener(itemsOnClick);
			//设置SelectPicPopupWindow的View
			this.setContentView(mMenuView);
			//设置SelectPicPopupWindow弹出窗体的宽
			this.setWidth(LayoutParams.MATCH_PARENT);  
			//设置SelectPicPopupWindow弹出窗体的高
			this.setHeight(LayoutParams.WRAP_CONTENT);
			//设置SelectPicPopupWindow弹出窗体可点击
			this.setFocusable(true);
			//设置SelectPicPopupWindow弹出窗体动画效果
			this.setAnimationStyle(R.style.AnimBottom);
			//实例化一个ColorDrawable颜色为半透明
			ColorDrawable dw = new ColorDrawable(0xB0000000);
				//设置SelectPicPopupWindow弹出窗体的背景
			this.setBackgroundDrawable(dw);
			//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
			mMenuView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Top of pop_layout in mMenuView coordinates; when a finger lifts above it,
					// e.g. top 400 and y 250, that counts as outside and the popup closes and
					// resets.
					int height = mMenuView.findViewById(R.id.pop_layout).getTop();
					int y=(int) event.getY();
			    	if(event.getAction()==MotionEvent.ACTION_UP){
			            if(y<height){
			            	dismiss();
			                mTimingflag = false;
							// 添加mTimingflag定时关闭   true/false
							mSharePersistent.putBoolean(mContext, "Timing_Close", mTimingflag);
							// 显示开关
							imgTimingCloseSwitch.setImageResource(R.drawable.switch_on);
							timers.setVisibility(View.GONE);
			                if (timer != null) {
			    				timer.cancel();
			    				timer = null;
			    			}
			            }
			        }	 
					// Every touch is consumed, including those inside the button area, which the
					// buttons have already handled.
					return true;
				}
			});
			// 手机键盘的返回键回退上个界面
			mMenuView.setFocusable(true);
			// Focusable in touch mode so the view receives the back key at all.
			mMenuView.setFocusableInTouchMode(true);
			mMenuView.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// There is no action check, so this runs on both key down and key up;
					// returning false lets the event carry on.
					if (keyCode == KeyEvent.KEYCODE_BACK && mMenuView != null) {
						dismiss();
						mTimingflag = false;
						// 添加mTimingflag定时关闭   true/false
						mSharePersistent.putBoolean(mContext, "Timing_Close", mTimingflag);
						// 显示开关
						imgTimingCloseSwitch.setImageResource(R.drawable.switch_on);
						timers.setVisibility(View.GONE);
			            if (timer != null) {
			            	timer.cancel();
			            	timer = null;
			            }
					}
					return false;
					}
			});
		}

	}
	
	/**
	 * A CountDownTimer whose ticks write the remaining time into timers and whose finish turns the
	 * switch off and exits the app.
	 */
	private class Timers extends CountDownTimer {

		/**
		 * Creating a timer sets the switch_off image, which matches the "timing on" state.
		 */
		public Timers(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			//countDownTimer 用来进行倒计时 从millisInFuture开始，然后以countDownInterval进行倒计时。
			//onTick() countDownInterval调用一次。
			// onFinish() 在计时完毕的时候调用这个函数。
			imgTimingCloseSwitch.setImageResource(R.drawable.switch_off);
		}

		@Override
		public void onFinish() {
			// Resets the state the same way the manual switch-off does, then shows the shut-down
			// toast.
			mTimingflag = false;
			// 添加mTimingflag定时关闭   true/false
			mSharePersistent.putBoolean(mContext, "Timing_Close", mTimingflag);
			// 显示开关
			imgTimingCloseSwitch.setImageResource(R.drawable.switch_on);
			Toast.makeText(mContext, getString(R.string.timing_shut_down),
					Toast.LENGTH_SHORT).show();
			timers.setVisibility(View.GONE);
			// The field still points at this timer, so it is cleared so that later null checks see
			// no active countdown.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			// Both branches exit through SysApplication; when cfalg is not zero the process is
			// also killed.
			if(cfalg==0){
				SysApplication.getInstance().exit(mContext);              // 手机完全退出
				onDestroy();
			}
			else{
				SysApplication.getInstance().exit(mContext);              // 手机完全退出
				onDestroy();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}


		@Override
		public void onTick(long millisUntilFinished) {
			// This unpadded text is replaced at the end of the same tick by the padded form.
			timers.setText(millisUntilFinished / 1000 / 60 + ":"+(millisUntilFinished / 1000) % 60);
			String minutes = "", seconds = "";
			// Pads each part to two digits: 125,000 ms is 125 s, giving minutes "02" and seconds
			// "05", so "02:05"; near the start of a 120-minute run it shows "119:59".
			if ((millisUntilFinished / 1000) / 60 > 9) {
				minutes = String.valueOf(millisUntilFinished / 1000 / 60);
			} else {
				minutes = "0" + (millisUntilFinished / 1000) / 60;
			}
			if ((millisUntilFinished / 1000) % 60 > 9) {
				seconds = String.valueOf((millisUntilFinished / 1000) % 60);
			} else {
				seconds = "0" + (millisUntilFinished / 1000) % 60;
			}
			timers.setText(minutes + ":" + seconds);
		}

	}
	/**
	 * 为弹出窗口实现监听类
	 */
	private OnClickListener itemsOnClick = new OnClickListener(){
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_timers_thirty:  //30分钟
				sleep(30);
				break;
			case R.id.btn_timers_sixty:   // 60分钟
				sleep(60);
				break;
			case R.id.btn_timers_Ninety:  // 90分钟
				sleep(90);
			    break;
			case R.id.btn_timers_twoHours:  // 120分钟
				sleep(120);
				break;
			case R.id.btn_timers_cancel:  // 取消
				// Cancel undoes the timing state just as the outside-tap and back-key paths do.
				mTimingflag = false;
                // 添加mTimingflag定时关闭   true/false
                mSharePersistent.putBoolean(mContext, "Timing_Close", mTimingflag);
                // 显示开关
                imgTimingCloseSwitch.setImageResource(R.drawable.switch_on);
                timers.setVisibility(View.GONE);
                if (timer != null) {
    				timer.cancel();
    				timer = null;
    			}
                menuWindow.dismiss();
				break;
			}
		}
	}; 
	
	/**
	 * Reapplies the settings background each time a "con" broadcast arrives while the view exists.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver(){
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			SkinUtil.setSettingBg(mInstance);
		}
		
	};
	
	/**
	 * Points at the lin_about layout, which initRes assigns.
	 */
	public LinearLayout rRecommendApp;
}
