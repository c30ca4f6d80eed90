/*
 * Plays one video from the launch intent in a Vitamio VideoView with custom top and bottom
 * controllers, and in windowed mode also shows the video's details and a paged comment list with a
 * comment box. initView builds the player and, only when not full screen, initViewPort binds the
 * detail views and requests the first comment page. Full-screen state, playback position and
 * description fold state are static, so they carry over when the activity is rebuilt after an
 * orientation request from fullSrceen or back. onPause saves the position, and onDestroy clears it
 * only when finishing. Scroll gestures in full screen change volume, brightness or seek position,
 * and endGesture resets them and hides the overlays after 500 ms.
 */
package com.torsania.music.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.api.BeJson;
import com.torsania.music.api.BeJsonBuilder;
import com.torsania.music.config.Define;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandlerDe;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.CommentInfo;
import com.torsania.music.model.VideoList;
import com.torsania.music.rss.AnimateFirstDisplayListener;
import com.torsania.music.rss.MyFunc;
import com.torsania.music.rss.PlayEvent;
import com.torsania.music.rss.ShareManager;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.LogHelper;
import com.torsania.music.util.SharePersistent;
import com.torsania.music.widget.PullDownView;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.Log;
import io.vov.vitamio.widget.ControlInterface;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.MediaController_Top;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives player info, buffering and completion callbacks, controller callbacks (back, full
 * screen, share) and clicks, and is registered as the PullDownView listener that supplies
 * SendRequest, ParseData and LoadListItem.
 */
public class MvPlayAct extends Activity implements OnInfoListener,
		OnBufferingUpdateListener, OnCompletionListener, ControlInterface,
		OnClickListener, PullDownView.OnPullDownListener1 {

	private final static String TAG = "MvPlayAct";

	/**
	 * Fold states toggled by clicks on the third_Row layout; mState starts at 1, so the
	 * description starts folded.
	 */
	private static final int SHRINK_UP_STATE = 1;
	private static final int SPREAD_STATE = 2;
	private static final int VIDEO_CONTENT_DESC_MAX_LINE = 1;// 视频简介折叠时的行数
	/**
	 * Remaining-character limit used by the comment TextWatcher, which disables the send button
	 * above it.
	 */
	private static final int MAX_LENGTH = 105;// 评论字数
	private VideoView mVideoView;
	/**
	 * Static, so a rebuilt instance reads it in initView to choose full-screen or windowed
	 * controllers; onCompletion, back and the back key reset it.
	 */
	private static boolean isChangeWindow = false;// 是否是全屏
	private String urlPath = "";

	private TextView downloadRateView, loadRateView;
	private View mVolumeBrightnessLayout;
	private ImageView mOperationBg;
	private ImageView mOpertionPercent;
	private AudioManager mAudioManager;

	/** 摁下时的音量 **/
	private int mVolume = -1;
	/**
	 * -1 means no brightness gesture is active; onBrightnessSlide reads the window brightness once
	 * per gesture as its baseline.
	 */
	private float mBrightness = -1f;
	private int mMaxVolume;


	private View mLoadingView;
	

	/** 屏幕模式 **/
	private int mLayout = VideoView.VIDEO_LAYOUT_ZOOM;

	private MediaController bottom; // 底部button组件
	private ProgressBar pb;

	/**
	 * Static playback position in ms, saved in onPause and passed to setVideoURI and seekTo in
	 * initView, so a rebuilt instance resumes there; onDestroy zeroes it only when finishing.
	 */
	private static long mCurrent; // 记录播放器当前位置属性
	private GestureDetector mGestureDetector;
	private MediaController_Top title; // 标题栏组件
	private TextView mMvShareTv; // 分享

	private Uri uri;

	private ImageView mHeadImg;
	private TextView mNameTv, mPlayCountTv;
	private TextView mMvContentTv, mMvGoodTv; // mv 简介 和评论数
	private ImageView mMvPullDownImg;
	private ImageView mMvPullUpImg;// MV层，拉动
	private RelativeLayout mShowMoreLayout;// 展开更多
	/**
	 * Static, so the folded or unfolded state carries over to the next instance.
	 */
	private static int mState = 1;// 默认收缩状态
	private PullDownView mPullDownView;
	private LinearLayout mSpeedLayout;
	private TextView mSpeedTextView;
	private ImageView mSpeedImageView;
	/**
	 * Net count of scroll events in one seek gesture, one second each: backward steps subtract,
	 * forward steps add.
	 */
	private int mSpeed = 0;
	private long mVideo_start_length = 0;
	/**
	 * -1 until the first seek scroll of a gesture reads the current position; endGesture sets it
	 * back to -1.
	 */
	private long mVideo_current_length = -1;// 本次滑动开始时视频的位置
	private List<CommentInfo> mList;
	/**
	 * Preference key passed to SharePersistent to read the logged-in user's id for sendComment.
	 */
	private static String userId = "UserId";
	/**
	 * True while the inflated comment box has replaced the comment list in containRly; the back
	 * key and both sendComment callbacks put the list back and clear it.
	 */
	private boolean isComments;
	private ListView mListView;
	private LayoutInflater inflater = null;
	private RelativeLayout layout = null;
	private LinearLayout childViewLayout = null, containRly;// 容器
	private VideoList playVideoFile;
	private TextView mTvCommentNum;// 评论数
	private TextView mEdTextContent;// 添加评论区
	private AsyncHttpClient mHttpClient;
	private String url = null;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private String mText;
	private Button btn;// 发送按钮
	private EditText edContent;// 评论内容
	private boolean mCommentType;// 添加评论类型
	private SharePersistent mSharePersistent;
	private InputMethodManager imm = null;
	private TextView tv_num;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Vitamio.isInitialized(getApplicationContext());

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.windowvideo);
		mSharePersistent = SharePersistent.getInstance();

		// initView dereferences playVideoFile without a null check, so the activity needs a
		// serialized VideoList under the "VideoList" extra.
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			playVideoFile = (VideoList) bundle.getSerializable("VideoList");
		}
		mList = new ArrayList<CommentInfo>();

		inflater = LayoutInflater.from(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		initView();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private Drawable drawable;

	/**
	 * Binds the player views and builds the controllers for the current screen mode. If the video
	 * has no URL, it only shows a toast and none of the listeners, volume setup or gesture
	 * detector are created.
	 */
	private void initView() {
		mVideoView = (VideoView) findViewById(R.id.buffer_window);
		drawable = getResources().getDrawable(R.drawable.details_bg_window);
		mVideoView.setBackgroundDrawable(drawable);

		pb = (ProgressBar) findViewById(R.id.probar);

		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);
		mVolumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);
		mOperationBg = (ImageView) findViewById(R.id.operation_bg);
		mOpertionPercent = (ImageView) findViewById(R.id.operation_percent);
		mLoadingView = findViewById(R.id.video_loading);// 播放加载view

		mSpeedLayout = (LinearLayout) findViewById(R.id.kuaijin);
		mSpeedTextView = (TextView) findViewById(R.id.jindu);
		mSpeedImageView = (ImageView) findViewById(R.id.rateImage);
		// Only full screen applies mLayout at creation, and only windowed mode binds the detail
		// and comment views.
		if (isChangeWindow) {// 全屏显示
			title = new MediaController_Top(this, true, "0");
			bottom = new MediaController(this, true, "0");
			if (mVideoView != null) {
				mVideoView.setVideoLayout(mLayout, 0);
			}
		} else {
			title = new MediaController_Top(this, false, "0");
			bottom = new MediaController(this, false, "0");
		}
		title.setFileName(playVideoFile.getName());// 视频名称
		if (!isChangeWindow) {
			initViewPort();
		}

		urlPath = playVideoFile.getUrl();// 播放路径
		Log.d("获取播放路径 = " + urlPath);
		if (urlPath == null || urlPath.equals("")) {
			Toast.makeText(MvPlayAct.this, "播放路径为空", Toast.LENGTH_SHORT).show();
		} else {
			uri = Uri.parse(urlPath);
			// The saved position is passed as the start point, and the seekTo below repeats it
			// when it is nonzero.
			mVideoView.setVideoURI(uri, mCurrent);// 设置uri
			mVideoView.setMediaController(bottom, title);
			// 设置底部和title

			mVideoView.requestFocus();
			mVideoView.setOnInfoListener(this);
			mVideoView.setOnBufferingUpdateListener(this);
			mVideoView.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					// Resets playback speed to normal each time the media is prepared.
					mediaPlayer.setPlaybackSpeed(1.0f);
				}
			});
			// 设置监听公共头部栏
			title.setOnCommonTitleMethod(this);
			// 设置监听中间播放栏
			bottom.setOnCommonBottomMethod(this);

			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// Cached once so onVolumeSlide can scale swipe fractions and the level bar against it.
			mMaxVolume = mAudioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			mVideoView.setOnCompletionListener(this);
			mVideoView.setOnInfoListener(this);
			if (mCurrent != 0) {// 播放当前视频
				mVideoView.seekTo(mCurrent);
			}
			mGestureDetector = new GestureDetector(this,
					new MyGestureListener());

		}

	}

	/**
	 * Binds the windowed-only views: details, the foldable description, the comment count, the
	 * comment box trigger and the pull-down comment list. It ends by filling in the details and
	 * requesting comment page 1.
	 */
	private void initViewPort() {
		mHeadImg = (ImageView) findViewById(R.id.imageMvHead);
		mNameTv = (TextView) findViewById(R.id.tv_MvTitle);
		mPlayCountTv = (TextView) findViewById(R.id.image_playcount);
		mMvShareTv = (TextView) findViewById(R.id.textMvShare);
		mMvShareTv.setOnClickListener(this);
		mMvContentTv = (TextView) findViewById(R.id.textMvIndroduce);
		mShowMoreLayout = (RelativeLayout) findViewById(R.id.third_Row);
		mMvPullDownImg = (ImageView) findViewById(R.id.pull_down);
		mMvPullUpImg = (ImageView) findViewById(R.id.shrink_up);
		mShowMoreLayout.setOnClickListener(this);
		// 评论输入框初始化
		containRly = (LinearLayout) findViewById(R.id.contain);
		mTvCommentNum = (TextView) findViewById(R.id.tv_CommentMvNum);
		mEdTextContent = (TextView) findViewById(R.id.edCommentContent_Mv);
		mEdTextContent.setOnClickListener(this);

		mPullDownView = (PullDownView) findViewById(R.id.mv_commentlist_id);
		mPullDownView.setHideHeader();
		childViewLayout = (LinearLayout) findViewById(R.id.contain_childview);
		mListView = mPullDownView.getListView();
		Drawable divider = getResources().getDrawable(R.drawable.line_divider_bg);
		mListView.setDivider(divider);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mPullDownView.setOnPullDownListener1(this);
		loadData(playVideoFile);
		sendRequestResult();
	}

	/**
	 * Fills the detail header from the intent's VideoList. The comment count set here is
	 * overwritten by ParseData once a page arrives.
	 */
	private void loadData(VideoList info) {
		ImageLoader.getInstance().displayImage(info.getImg(), mHeadImg,
				Define.options1, animateFirstListener);
		mNameTv.setText(info.getName());
		mMvContentTv.setText(info.getContent());
		mPlayCountTv.setText(String.valueOf(info.getClickcount()));
		mTvCommentNum.setText("共" + info.getCommentcount() + "条");

	}

	/**
	 * Reloads the first comment page. sendComment also calls it after a comment is accepted.
	 */
	private void sendRequestResult() {
		SendRequest(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.textMvShare:
			MusicApplication.getInstance().setIsShareMv(true);
			// A state of "1" picks the online share path, the same rule share() applies to its
			// argument.
			if (playVideoFile.getState().equals("1")) {
				ShareManager.getInstance().shareOnlineMv(playVideoFile,
						MvPlayAct.this);
			} else {
				ShareManager.getInstance()
						.shareMv(playVideoFile, MvPlayAct.this);
			}
			break;
		// 显示更多以及关闭
		case R.id.third_Row:
			// Toggles between one visible line and unlimited lines, swapping the arrow images to
			// match.
			if (mState == SPREAD_STATE) {
				mMvContentTv.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
				mMvContentTv.requestLayout();// 重新布局
				mMvPullUpImg.setVisibility(View.GONE);
				mMvPullDownImg.setVisibility(View.VISIBLE);
				mState = SHRINK_UP_STATE;
			} else if (mState == SHRINK_UP_STATE) {
				mMvContentTv.setMaxLines(Integer.MAX_VALUE);
				mMvContentTv.requestLayout();// 重新布局
				mMvPullUpImg.setVisibility(View.VISIBLE);
				mMvPullDownImg.setVisibility(View.GONE);
				mState = SPREAD_STATE;
			}
			break;

		// Inflates a fresh comment box on each click and swaps it into containRly, then attaches
		// new listeners to its views and asks for the soft keyboard.
		case R.id.edCommentContent_Mv:// 评论框
			View rootView = inflater.inflate(R.layout.load_sendcomment_mvl,
					null);
			layout = (RelativeLayout) (rootView
					.findViewById(R.id.send_commentRl));
			edContent = (EditText) layout.findViewById(R.id.commentContent);
			btn = (Button) layout.findViewById(R.id.sendComment);
			tv_num = (TextView) layout.findViewById(R.id.tv_text_limit);
			containRly.removeAllViews();
			containRly.addView(layout);
			layout.setFocusable(true);
			layout.setFocusableInTouchMode(true);
			layout.requestFocus();
			imm.showSoftInput(layout, 0);
			isComments = true;

			edContent.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Shows the characters left, or the overflow when over the limit. For example,
					// 100 characters shows 5 in gray with sending enabled, and 110 characters
					// shows 5 in red with sending disabled.
					mText = edContent.getText().toString();
					int len = mText.length();
					if (len <= MAX_LENGTH) {
						len = MAX_LENGTH - len;
						tv_num.setTextColor(getResources().getColor(
								R.color.text_num_gray));
						if (!btn.isEnabled()) {
							btn.setEnabled(true);
						}
					} else {
						len = len - MAX_LENGTH;
						tv_num.setTextColor(Color.RED);
						Toast.makeText(MvPlayAct.this, "请输入少于140个字", Toast.LENGTH_SHORT).show();
						if (btn.isEnabled()) {
							btn.setEnabled(false);
						}
					}
					tv_num.setText(String.valueOf(len));
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sending needs a logged-in user and non-empty text. mText holds the latest
					// text seen by the watcher.
					if (MyFunc.checkLogin(MvPlayAct.this)) {
						if (mText != null && !mText.equals("")) {
							mCommentType = true;
							// The video id is parsed as an int here, so a non-numeric id throws
							// NumberFormatException.
							sendComment(Integer.parseInt(playVideoFile.getId()),mText);
							
						} else {
							Toast.makeText(MvPlayAct.this, "请输入评论内容！", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(MvPlayAct.this, "请先登录！", Toast.LENGTH_SHORT).show();
					}
				}
			});
			break;

		default:
			break;
		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Clears full screen so the next launch starts windowed, then closes when the video ends.
		isChangeWindow = false;
		MvPlayAct.this.finish();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Shows the buffered percentage, for example 45 becomes "45%".
		loadRateView.setText(new StringBuilder().append(percent).append("%")
				.toString());
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// Pauses and shows the progress bar and rate labels only if playback was running when
			// buffering began.
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				pb.setVisibility(View.VISIBLE);
				downloadRateView.setText("");
				loadRateView.setText("");
				downloadRateView.setVisibility(View.VISIBLE);
				loadRateView.setVisibility(View.VISIBLE);

			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			// Removes the placeholder background set in initView, resumes, hides the buffering
			// views and stops the app's main player if it is playing, so the two don't play at
			// once.
			mVideoView.setBackgroundResource(R.color.transparent);
			mVideoView.start();
			pb.setVisibility(View.GONE);
			downloadRateView.setVisibility(View.GONE);
			loadRateView.setVisibility(View.GONE);

			/** 播放mv，主播放控制停止播放 */

			PlayEvent player = MusicApplication.getInstance().getPlayEventInterface();
			if (player != null && player.isPlaying()) {
				player.stop();
			}

			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			// The extra value of this event is shown as a rate in kb/s.
			downloadRateView.setText(extra + "kb/s" + "  ");
			break;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mVideoView != null) {
			mVideoView.resume();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 拦截和监听触屏事件
		boolean result = mGestureDetector.onTouchEvent(event);
		if (result) {
			return true;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;

		case MotionEvent.ACTION_UP:
			endGesture();// 滑动设置音量设置和显示
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 手势结束
	 */
	private void endGesture() {
		// Resets the per-gesture baselines so the next swipe rereads the current volume,
		// brightness and position.
		mVolume = -1;
		mBrightness = -1f;
		mSpeed = 0;
		mVideo_current_length = -1;
		// 隐藏
		/** 保证消失定时器控制正确 */
		mDismissHandler.removeMessages(0);
		mDismissHandler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * 手势开始滑动的时候
	 * 
	 * @param percent
	 */
	private void onVolumeSlide(float percent) {
		// Reads the stream volume only at the first slide event of a gesture. Later events add to
		// this fixed baseline, so the change follows total swipe distance.
		if (mVolume == -1) {
			mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (mVolume < 0)
				mVolume = 0;
			// 显示
			mOperationBg.setImageResource(R.drawable.video_volumn_bg);
			mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
		}

		// The swipe fraction scales to volume steps and is clamped to 0..max. For example, with
		// max 15, baseline 7 and percent 0.2, the index is 3 + 7 = 10.
		int index = (int) (percent * mMaxVolume) + mVolume;
		if (index > mMaxVolume) {
			index = mMaxVolume;
		} else if (index < 0) {
			index = 0;
		}
		// 变更声音
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
		// 变更进度条
		ViewGroup.LayoutParams lp = mOpertionPercent.getLayoutParams();
		// Level bar width is proportional to the index. For example, a 200 px track at 10 of 15
		// gives 2000 / 15 = 133 px, multiplied before the integer division.
		lp.width = findViewById(R.id.operation_full).getLayoutParams().width
				* index / mMaxVolume;
		mOpertionPercent.setLayoutParams(lp);
	}

	/**
	 * 手势向上滑动的时候设置亮度相关
	 * 
	 * @param percent
	 */
	private void onBrightnessSlide(float percent) {
		if (mBrightness < 0) {
			// A negative window brightness means no override is set (system default). That case
			// and 0 both fall back to 0.5 as the baseline.
			mBrightness = getWindow().getAttributes().screenBrightness;
			if (mBrightness <= 0) {
				mBrightness = 0.5f;
			}
			if (mBrightness < 0.01f) {
				mBrightness = 0.01f;
			}
			// 显示
			mOperationBg.setImageResource(R.drawable.video_brightness_bg);
			mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
		}
		WindowManager.LayoutParams lpa = getWindow().getAttributes();

		// Baseline plus the swipe fraction, clamped to 0.01..1. For example, 0.5 + 0.3 gives 0.8.
		lpa.screenBrightness = mBrightness + percent;
		if (lpa.screenBrightness > 1.0f) {
			lpa.screenBrightness = 1.0f;
		} else if (lpa.screenBrightness < 0.01f) {
			lpa.screenBrightness = 0.01f;
		}
		getWindow().setAttributes(lpa);

		ViewGroup.LayoutParams lp = mOpertionPercent.getLayoutParams();
		lp.width = (int) (findViewById(R.id.operation_full).getLayoutParams().width * lpa.screenBrightness);
		mOpertionPercent.setLayoutParams(lp);
	}

	/** 手势左右滑动改变快进并且显示 **/
	private void onVideoSpeed(float distanceX) {
		long mVideo_total_length = mVideoView.getDuration();// 获得视频当前总长度
		length2time(mVideo_total_length);
		// The start position is read once per gesture, and each later scroll event moves the
		// target relative to it.
		if (mVideo_current_length < 0) {// 滑动开始时获得视频当前位置
			mVideo_current_length = mVideoView.getCurrentPosition();
		}

		mSpeedLayout.setVisibility(View.VISIBLE);
		// Scroll distance is the previous x minus the current x, so a positive value means the
		// finger moved left and steps back.
		if (distanceX > 0) {
			mSpeed = mSpeed - 1;
			mSpeedImageView.setImageResource(R.drawable.mv_progress_back);
		} else if (distanceX < 0) {
			mSpeed = mSpeed + 1;
			mSpeedImageView.setImageResource(R.drawable.mv_progress_head);
		}
		// Each step is 1000 ms, and the target is clamped to 0..duration. For example, starting at
		// 30000 ms, three forward steps seek to 33000 and show "00:00:33".
		int progress = mSpeed * 1000;
		mVideo_start_length = mVideo_current_length + progress;// 获得视频快进或者快退的位置
		if (mVideo_start_length >= mVideo_total_length) {// 快进最大值判断
			mVideo_start_length = mVideo_total_length;
		} else if (mVideo_start_length <= 0) {
			mVideo_start_length = 0;
		}
		mVideoView.seekTo(mVideo_start_length);
		String start_length = length2time(mVideo_start_length);// 转换视频当前时间

		mSpeedTextView.setText(start_length);

	}

	/**
	 * 把长度转化为时间 00:00:00
	 */
	private String length2time(long length) {
		// Milliseconds to hh:mm:ss. For example, 3725000 ms is 3725 s, which gives "01:02:05".
		// Hours are not wrapped.
		long totalSeconds = length / 1000;
		long seconds = totalSeconds % 60;
		long minutes = (totalSeconds / 60) % 60;
		long hours = totalSeconds / 3600;
		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
		if (isFinishing()) {// 位置只留给旋转后重建的界面，下一个视频从头播放
			mCurrent = 0;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mVideoView != null) {
			mVideoView.pause();// 暂停videoview
		}
		// Saves the position so a rebuilt instance can resume from it.
		mCurrent = mVideoView.getCurrentPosition();// 获取当前播放视频的位置
	}

	/**
	 * 系统屏幕切换时重新设置视频布局
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mVideoView != null) {
			// Reapplies the chosen video layout at the new screen size.
			mVideoView.setVideoLayout(mLayout, 0);
		}

	}

	/**
	 * 返回键：评论输入时关闭评论框，否则退出播放
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back while the comment box is open restores the comment list and returns false,
			// which keeps the activity open. Otherwise it leaves full screen, requests portrait
			// and finishes.
			if (isComments) {
				containRly.removeAllViews();
				containRly.addView(childViewLayout);
				isComments = false;
			} else {
				isChangeWindow = false;
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				MvPlayAct.this.finish();
				flag = true;
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public List ParseData(JSONObject data, int refresh, String num) {
		List list;
		JSONArray jsonArray;
		try {
			list = new ArrayList<CommentInfo>();
			jsonArray = ApiUtils.getData(data);
			if (null != jsonArray) {
				BeJson<CommentInfo> beJson = BeJsonBuilder
						.builder(CommentInfo.class);
				list.addAll(beJson.bejsonArray(jsonArray));
				mTvCommentNum.setText("共有" + num + "条评论");
				LogHelper.d(TAG, "获取数据：" + list.size());
				return list;
			}
		} catch (JSONException e) {
			Log.e(TAG, "解析错误：" + e.getMessage());
		}
		return null;
	}

	@Override
	public void SendRequest(int pageCount) {
		ApiBuildMap map = new ApiBuildMap("GetCommentList");
		map.put("songid", String.valueOf(playVideoFile.getId()));
		map.put("language_type", "ch");
		map.put("itemType", "3");// MV评论
		map.put("functionType", "GetCommentList");// 获取评论列表
		map.put("selCount", String.valueOf(10));
		if (pageCount > 1) {
			map.put("rowNum", String.valueOf(pageCount));
		}
		String url = ApiUtils.buildApi(map,
				"http://appapi.music.example/api/chmusic/getInfo/other.do?");
		if (pageCount > 1) {
			mPullDownView.SendRequest(url, 0);
		} else {
			mPullDownView.SendRequest(url, 1);
		}
	}

	@Override
	public void onItemClick(int position) {
	}

	/**
	 * Posts a comment with the stored user id (empty if none) and the video id. Whether the
	 * request succeeds or fails, the keyboard is toggled off and the comment list returns to
	 * containRly.
	 */
	public void sendComment(int id, String commentContent) {
		ApiBuildMap map = new ApiBuildMap("SendComment");
		map.put("language_type", "ch");
		map.put("itemType", "3");// 视频评论
		map.put("functionType", "MvPlayAct");
		map.put("content", commentContent);
		map.put("userid", mSharePersistent.getString(MvPlayAct.this, userId, ""));
		map.put("songid", String.valueOf(id));
		String url = ApiUtils.buildApi(map,
				"http://appapi.music.example/api/chmusic/getInfo/ch_mv.do?");
		mHttpClient = MusicApplication.getInstance().getHttpClient();
		mHttpClient.get(url, new JsonHttpResponseHandlerDe() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// 发送返回成功
					String msg = response.getString("msg");
					// Only an "ok" reply clears the text and reloads page 1. Any other reply text
					// is shown as the toast.
					if (msg.equals("ok")) {
						mEdTextContent.setText("");
						mText = "";
						sendRequestResult();// 发送一个获取评论列表，并提示
					}
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					containRly.removeAllViews();
					containRly.addView(childViewLayout);
					isComments = false;
					Toast.makeText(MvPlayAct.this, msg.equals("ok") ? "评论成功" : msg, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void handleFailureMessage(Throwable e,
					String responseBody, Bundle bundle) {
				super.handleFailureMessage(e, responseBody, bundle);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				containRly.removeAllViews();
				containRly.addView(childViewLayout);
				isComments = false;
				Toast.makeText(MvPlayAct.this, "无法连接服务器，请检查网络或稍后重试!", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	@Override
	public void back() {
		// In full screen, back only returns to portrait and keeps the activity open. In windowed
		// mode it finishes.
		if (isChangeWindow) {
			isChangeWindow = false;
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			MvPlayAct.this.finish();
		}

	}

	@Override
	public void fullSrceen() {
		// Sets the flag before requesting landscape, so initView in a rebuilt instance builds
		// full-screen controllers.
		isChangeWindow = true;
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Override
	public void share(String mstate) {
		MusicApplication.getInstance().setIsShareMv(true);
		// "1" selects the online share path, and any other value uses the plain share path.
		if (mstate.equals("1")) {
			ShareManager.getInstance().shareOnlineMv(playVideoFile,
					MvPlayAct.this);
		} else {
			ShareManager.getInstance().shareMv(playVideoFile, MvPlayAct.this);
		}
	}

	@Override
	public void praice() {

	}

	@Override
	public View LoadListItem(ListView listView, int position, View convertView) {
		mList = mPullDownView.GetListData();
		LogHelper.d(TAG, "获取列表的条数sssss---》" + (mList == null ? 0 : mList.size()));
		if (mList != null) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(this).inflate(
						R.layout.mv_comment_item, null);
				viewHolder = new ViewHolder();
				viewHolder.mFansHeadImg = (ImageView) convertView
						.findViewById(R.id.mv_comment_head);
				viewHolder.mFansName = (TextView) convertView
						.findViewById(R.id.mv_comment_title);
				viewHolder.mCommentContent = (TextView) convertView
						.findViewById(R.id.mv_comment_content);
				viewHolder.mCommentAddTime = (TextView) convertView
						.findViewById(R.id.mv_comment_time);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String name = mList.get(position).getUserName();
			// Names of 7 or more characters have characters 3 to 6 replaced by "xxxx", so
			// "abcdefgh" becomes "abcxxxxh". String.replace changes every occurrence of that
			// substring.
			if (name != null && name.length() >= 7) {
				name = name.replace(name.substring(3, 7), "xxxx");
			}
			viewHolder.mFansName.setText(name);
			viewHolder.mCommentAddTime.setText(mList.get(position).getAddtime());
			viewHolder.mCommentContent
					.setText(mList.get(position).getContent());
		}
		return convertView;
	}

	/**
	 * Caches a comment row's child views in the row's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private ImageView mFansHeadImg;
		private TextView mFansName;
		private TextView mCommentContent;
		private TextView mCommentAddTime;
	}

	private class MyGestureListener extends SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Double-tap cycles video layouts only in full screen. It wraps from ZOOM back to
			// ORIGIN and otherwise moves to the next layout constant.
			if (isChangeWindow) {// 如果是全屏居中显示
				if (mLayout == VideoView.VIDEO_LAYOUT_ZOOM) {
					mLayout = VideoView.VIDEO_LAYOUT_ORIGIN;
				} else {
					mLayout++;
				}
				if (mVideoView != null) {
					mVideoView.setVideoLayout(mLayout, 0);
				}
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Only in full screen: the right fifth of the width controls volume, the left fifth
			// brightness, and the middle seeks on mostly horizontal drags. The fraction is the
			// start y minus the current raw y over the screen height, so upward is positive; for
			// example, (800 - 584) / 1080 = 0.2.
			if (isChangeWindow) {// 仅全屏时响应手势
				float mOldX = e1.getX(), mOldY = e1.getY();// 获得起始位置

				int y = (int) e2.getRawY();
				Display disp = getWindowManager().getDefaultDisplay();
				int windowWidth = disp.getWidth();
				int windowHeight = disp.getHeight();
				Log.d("获取手势活动区域------->" + Math.abs(distanceX) + "sssssss -->"
						+ Math.abs(distanceY) + "yyyyy-->" + Math.abs(distanceX)
						+ "ooooo--->" + Math.abs(distanceY));
				if (mOldX > windowWidth * 4.0 / 5)
					onVolumeSlide((mOldY - y) / windowHeight);
				else if (mOldX < windowWidth / 5.0)
					onBrightnessSlide((mOldY - y) / windowHeight);
				// 手势左右滑动大于上下滑动，该手势是快进或者快退
				else if (Math.abs(distanceX) > Math.abs(distanceY)
						&& Math.abs(distanceX) > Math.abs(distanceY)) {

					onVideoSpeed(distanceX);
				}
			}
			// Returns the superclass result, so scrolls are not consumed and ACTION_UP can still
			// reach endGesture.
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}

	/**
	 * 消失定时器
	 */
	private Handler mDismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hides the volume/brightness overlay and the seek overlay when the delayed message
			// from endGesture arrives.
			mVolumeBrightnessLayout.setVisibility(View.GONE);
			mSpeedLayout.setVisibility(View.GONE);
		}
	};

}
