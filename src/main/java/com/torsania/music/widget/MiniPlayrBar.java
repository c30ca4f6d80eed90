/*
 * Shows the current track in a compact bar and drives playback from it. The inflated layout
 * supplies the title, author, cover, a progress bar, and play, next, list and full-player buttons.
 * Clicks go to the play event held by MainActivity, while the PlayMusicListener field turns
 * playback callbacks into view updates, loading-dialog calls and shared-preference writes.
 * Progress is scaled so that progress equal to duration maps to 500000. A Handler message loop
 * refreshes it once a second after a play callback until the bar leaves its window. The playlist
 * is mostly read from MusicApplication each time it is needed rather than kept in a field.
 */
package com.torsania.music.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.config.Define;
import com.torsania.music.config.LocalPathConfig;
import com.torsania.music.db.DbHelper;
import com.torsania.music.model.Music;
import com.torsania.music.model.Playlist;
import com.torsania.music.rss.MyFunc;
import com.torsania.music.rss.PlayMusicListener;
import com.torsania.music.ui.activity.MainActivity;
import com.torsania.music.ui.activity.PlayListActivity;
import com.torsania.music.ui.activity.PlayMusicAcitvity;
import com.torsania.music.rss.AnimateFirstDisplayListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class MiniPlayrBar extends RelativeLayout implements
		View.OnClickListener {

	private LayoutInflater mInflater = null;
	private ImageView mRIVMusic;
	private TextView mTextTitle;
	private TextView mTextAuthor;
	private ImageView mBtnNext;
	private ImageView mBtnPlay;
	private TextView mBtnShow;
	private ProgressBar mProPlay;
	private Context mContext;
	/**
	 * The bar does not register this listener itself; it is exposed through getmPMListener and
	 * setmPMListener.
	 */
	private PlayMusicListener mPMListener = new PlayMusicListener() {

		@Override
		public boolean onTrackStart() {
			// The loading dialog appears only while the app runs and isShowDialog is true. Pause
			// and completion clear the flag and each play callback sets it, so a start right after
			// a pause or a finished track shows no dialog.
			if (MusicApplication.getInstance().isRun()&&MusicApplication.isShowDialog) {
				((BaseActivity) mContext).showLoadingDialog();
			}
			// Records the new track's identity in preferences as soon as the track starts.
			updatePlayingID(MusicApplication.getInstance().fetchPlaylist());
			return true;
		}

		@Override
		public void onTrackProgress(int progress) {
			
			if (MusicApplication.getInstance().fetchPlaylist() != null) {
				int allTime = MusicApplication.getInstance().fetchPlaylist()
						.getSelectedTrack().getDuration();
				if (allTime > 0) {
					// The ratio is taken in float before scaling. With progress 30000 and duration
					// 120000, 0.25 × 500000 gives 125000. A duration of zero or less leaves the
					// bar unchanged.
					int pros = (int) (progress * 1.0f / allTime * 500000);
					getmProPlay().setProgress(pros);
				}
			}
		}

		@Override
		public void onTrackCompletion() {

			// Clearing the flag before picking the next track keeps the following onTrackStart
			// from showing a dialog.
			MusicApplication.isShowDialog=false;
			((BaseActivity) mContext).dismissLoadingDialog();
			nextByPlayStyle();
		}

		@Override
		public void onTrackPause() {
			MusicApplication.isShowDialog=false;
			getmBtnPlay().setImageResource(R.drawable.image_play_mini);

			// Pause writes "101" under PlayingId_flag and play writes "100"; commit() writes
			// synchronously.
			MusicApplication.sp.edit().putString("PlayingId_flag", "101")
					.commit();
		}

		@Override
		public void onTrackPlay(Music song) {
			MusicApplication.sp.edit().putString("PlayingId_flag", "100")
					.commit();
			drawMusicInfo(song);
			// Starts the once-a-second refresh loop for the new track.
			UpdateSeekBar();
			if (MusicApplication.getInstance().isRun()&&MusicApplication.isShowDialog) {
				((BaseActivity) mContext).dismissLoadingDialog();
			}
			MusicApplication.isShowDialog=true;
		}

		@Override
		public void onTrackStop() {
			getmBtnPlay().setImageResource(R.drawable.image_play_mini);
			defaultMusicInfo();
			if (MusicApplication.getInstance().isRun()&&MusicApplication.isShowDialog) {
				((BaseActivity) mContext).dismissLoadingDialog();
			}
		}

		@Override
		public void onTrackChanged(Music song) {
			// A new track starts with an empty buffer bar.
			getmProPlay().setSecondaryProgress(0);
		}

		@Override
		public void onTrackBuffering(int percent) {
			// The buffer percent is scaled by 5000, so 100 percent gives 500000, the same full
			// value the play progress reaches.
			getmProPlay().setSecondaryProgress(percent * 5000);
		}

		@Override
		public void onTrackStreamError() {
			Log.i("MinPlayBar","onTrackStreamError = =====");
			if (MusicApplication.getInstance().isRun()&&MusicApplication.isShowDialog) {
				((BaseActivity) mContext).dismissLoadingDialog();
			}
			Toast.makeText(mContext,
					getResources().getString(R.string.stream_error),
					Toast.LENGTH_LONG).show();

			// The failed track is removed from both the download and play-list tables before the
			// remaining play list is reloaded.
			db.removeDownMusic(MusicApplication.getInstance().fetchPlaylist()
					.getSelectedTrack());
			db.removePlayList(MusicApplication.getInstance().fetchPlaylist()
					.getSelectedTrack());

			List<Music> ls = db.getPlayList(DbHelper.FLAG_PLAY_LIST);

			// An empty reloaded list opens a null playlist instead of an empty one.
			if (ls.size() != 0) {
				MainActivity.getPlayEvent().openPlaylist(
						new Playlist((ArrayList<Music>) ls, 1));
			}else {
				MainActivity.getPlayEvent().openPlaylist(null);
			}

		}
	};

	public MiniPlayrBar(Context context) {
		super(context);
		init(context);
	}

	public MiniPlayrBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Inflating with a null root and then calling addView nests the layout inside this
	 * RelativeLayout. The kept context serves Toasts, activity starts and the BaseActivity casts
	 * in the listener, so those paths need the bar to sit in a BaseActivity.
	 */
	private void init(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		RelativeLayout rl = (RelativeLayout) mInflater.inflate(
				R.layout.widget_mini_playr_bar, null);
		db = new DbHelper(mContext);
		mRIVMusic = (ImageView) rl.findViewById(R.id.music_img);
		mTextAuthor = (TextView) rl.findViewById(R.id.music_author);
		mTextTitle = (TextView) rl.findViewById(R.id.music_title);
		mBtnNext = (ImageView) rl.findViewById(R.id.img_info_nextBut);
		mBtnPlay = (ImageView) rl.findViewById(R.id.img_info_play);
		mBtnShow = (TextView) rl.findViewById(R.id.main_showNext);
		mProPlay = (ProgressBar) rl.findViewById(R.id.music_paly_pro_main);
		mBtnNext.setOnClickListener(this);
		mBtnPlay.setOnClickListener(this);
		mBtnShow.setOnClickListener(this);
		rl.findViewById(R.id.img_info_list).setOnClickListener(this);
		addView(rl);
	}

	/**
	 * Toggles playback. A null or empty playlist shows a toast instead, and nothing happens when
	 * MainActivity has no play event. The icon is set at once from the state before the toggle,
	 * without waiting for a callback.
	 */
	public void play() {
		if (MainActivity.getPlayEvent() != null) {
			if (MusicApplication.getInstance().fetchPlaylist() == null
					|| MusicApplication.getInstance().fetchPlaylist().size() == 0) {
				Toast.makeText(mContext, R.string.no_tracks, Toast.LENGTH_LONG)
						.show();
			} else {
				if (MainActivity.getPlayEvent().isPlaying()) {
					MainActivity.getPlayEvent().pause();
					getmBtnPlay().setImageResource(R.drawable.image_play_mini);
				} else {
					MainActivity.getPlayEvent().play();
					getmBtnPlay().setImageResource(R.drawable.image_pause_mini);
				}
			}
		}
	}

	/**
	 * Unlike play, this method rejects only a null playlist; an empty one still reaches next().
	 */
	public void next() {
		if (MainActivity.getPlayEvent() != null) {
			if (MusicApplication.getInstance().fetchPlaylist() == null) {
				Toast.makeText(mContext, R.string.no_tracks, Toast.LENGTH_LONG)
						.show();
			} else {
				MainActivity.getPlayEvent().next();
				getmBtnPlay().setImageResource(R.drawable.image_pause_mini);
			}
		}
	}

	/**
	 * Runs on track completion and lets the play event choose the next track by its play style;
	 * its toast uses the application context and string.
	 */
	private void nextByPlayStyle() {

		if (MainActivity.getPlayEvent() != null) {
			if (MusicApplication.getInstance().fetchPlaylist() == null) {
				Toast.makeText(
						MusicApplication.getInstance(),
						MusicApplication.getInstance().getString(
								R.string.no_tracks), Toast.LENGTH_LONG).show();
			} else {
				MainActivity.getPlayEvent().nextByPlayStyle();
				getmBtnPlay().setImageResource(R.drawable.image_pause_mini);
			}
		}
	}

	/**
	 * SINGLE_TOP reuses the playlist screen when it is already on top instead of stacking another
	 * copy.
	 */
	public void list() {
		Intent i = new Intent();
		i.setClass(mContext, PlayListActivity.class).addFlags(
				Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mContext.startActivity(i);
	}

	/**
	 * Uses the given playlist or, when null, the app's current one. It sets the progress from the
	 * selected track's saved progress on the same 500000 scale, so a selected track must exist
	 * here.
	 */
	public void updateStateBar(Playlist ply) {
		Playlist pController = ply != null ? ply : MusicApplication
				.getInstance().fetchPlaylist();
		updatePlayingID(pController);
		int progress = pController.getSelectedTrack().getProgress();
		int duration = pController.getSelectedTrack().getDuration();
		int pros = (int) (progress * 1.0f / duration * 500000);
		getmProPlay().setProgress(pros);
	}

	/**
	 * Stores the selected track's id when getSong_f() is above zero and its path otherwise, both
	 * as strings; id 42 is saved as "42". Nothing is written when no track is selected.
	 */
	private void updatePlayingID(Playlist pController) {
		if (pController.getSelectedTrack() != null) {
			int song_source = pController.getSong_f();
			if (song_source > 0) {
				MusicApplication.sp.edit().putString("PlayingId",
						pController.getSelectedTrack().getId() + "")
						.commit();
			} else {
				MusicApplication.sp.edit().putString("PlayingId",
						pController.getSelectedTrack().getPath() + "")
						.commit();
			}
		}
	}

	/**
	 * A null track leaves the bar as it was; otherwise the author text gets two trailing spaces.
	 */
	public void drawMusicInfo(Music ms) {
		if (ms != null) {
			getmTextTitle().setText(ms.getName());
			getmTextAuthor().setText(ms.getAuthor() + "  ");

			// The icon follows the play event's current state, so this needs MainActivity's play
			// event to be non-null.
			if (MainActivity.getPlayEvent().isPlaying()) {
				getmBtnPlay().setImageResource(R.drawable.image_pause_mini);
			} else {
				getmBtnPlay().setImageResource(R.drawable.image_play_mini);
			}
			// A null or empty image URL falls back to the default drawable, in place of the last
			// track's cover.
			if (ms.getImg() == null || ms.getImg().equals("")) {
				getmRIVMusic().setImageResource(R.drawable.singer);
			} else {
				setImageSrc(ms);
			}
		}
	}

	/**
	 * Created in init and used by the stream-error handler to drop a failing track.
	 */
	protected DbHelper db;

	/**
	 * Looks for a cached cover named by the MD5 of the upper-cased author under LOCALPATH_IMG. A
	 * null or empty author uses one fixed name instead, so all such tracks share one cached file.
	 */
	private void setImageSrc(Music ms) {
		String authorName = ms.getAuthor() == null ? "" : ms.getAuthor();
		String sdPath = LocalPathConfig.LOCALPATH_IMG
				+ MyFunc.getMD5Str(authorName.toUpperCase(Locale.getDefault()).isEmpty() ? "cao" : authorName.toUpperCase(Locale.getDefault()));
		String imgUri = ms.getImg();
		// When a cached file exists for the author, that file is shown. The remote image is loaded
		// only when no file exists.
		if (MyFunc.FileExists(sdPath)) {
			getmRIVMusic().setImageBitmap(BitmapFactory.decodeFile(sdPath));
		} else {
			ImageLoader.getInstance().displayImage(imgUri, getmRIVMusic(),
					Define.options, new AnimateFirstDisplayListener());
		}
	}


	public void defaultMusicInfo() {
		mTextTitle.setText(R.string.default_music_title);
		mTextAuthor.setText(R.string.default_author);
		mProPlay.setProgress(0);
		mProPlay.setSecondaryProgress(0);
		mRIVMusic.setImageResource(R.drawable.singer);
	}

	/**
	 * Message code for the refresh loop. The handler below runs on the looper of the thread that
	 * created the bar.
	 */
	protected static final int UPDATESEEKBAR = 0x00;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATESEEKBAR:
				UpdateSeekBar();
				break;

			default:
				break;
			}
		}
	};

	public void UpdateSeekBar() {
		// The refresh loop reschedules itself every 1000 ms. It stops when the play event is null
		// or the playlist is null, since both checks return before the reschedule, and when the
		// bar is detached from its window.
		if (MainActivity.getPlayEvent() != null) {
			if (MusicApplication.getInstance().fetchPlaylist() == null)
				return;
			if (MusicApplication.getInstance().fetchPlaylist()
					.getSelectedTrack() != null) {
				int allTime = MusicApplication.getInstance().fetchPlaylist()
						.getSelectedTrack().getDuration();
				if (allTime > 0) {
					// Uses the play event's live position rather than the track's stored progress,
					// with the same scaling as onTrackProgress.
					int pro = (int) (MainActivity.getPlayEvent().getPro() * 1.0f
							/ allTime * 500000);
					getmProPlay().setProgress(pro);
				}
			}
			mHandler.sendMessageDelayed(mHandler.obtainMessage(UPDATESEEKBAR),
					1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A bar taken off its screen ends its refresh loop, so it no longer holds the screen.
		mHandler.removeMessages(UPDATESEEKBAR);
	}

	/**
	 * Optional hooks, each run after the bar's own handling of its button.
	 */
	public static interface MiniPlayrBarOnClickListener {

		public void playOnClick();

		public void nextOnClick();

		public void showOnClick();

		public void listOnClick();

	}

	private MiniPlayrBarOnClickListener miniPlayrBarOnClickListener = null;

	public void setMiniPlayrBarOnClickListener(
			MiniPlayrBarOnClickListener miniPlayrBarOnClickListener) {
		this.miniPlayrBarOnClickListener = miniPlayrBarOnClickListener;
	}

	@Override
	public void onClick(View v) {
		// The bar handles each click itself first, then notifies the optional listener.
		switch (v.getId()) {
		case R.id.img_info_play:
			play();
			if (miniPlayrBarOnClickListener != null) {
				miniPlayrBarOnClickListener.playOnClick();
			}
			break;
		case R.id.img_info_nextBut:
			next();
			if (miniPlayrBarOnClickListener != null) {
				miniPlayrBarOnClickListener.nextOnClick();
			}
			break;
		case R.id.main_showNext:
			showPlayMusic();
			if (miniPlayrBarOnClickListener != null) {
				miniPlayrBarOnClickListener.showOnClick();
			}
			break;
		case R.id.img_info_list:
			list();
			if (miniPlayrBarOnClickListener != null) {
				miniPlayrBarOnClickListener.listOnClick();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the full player screen with no extra flags, unlike list().
	 */
	private void showPlayMusic() {
		Intent intent = new Intent(mContext, PlayMusicAcitvity.class);
		mContext.startActivity(intent);
	}

	public MiniPlayrBarOnClickListener getMiniPlayrBarOnClickListener() {
		return miniPlayrBarOnClickListener;
	}

	/**
	 * The setters only swap the field; a new view is neither added to the layout nor given a click
	 * listener.
	 */
	public ImageView getmRIVMusic() {
		return mRIVMusic;
	}

	public void setmRIVMusic(ImageView mRIVMusic) {
		this.mRIVMusic = mRIVMusic;
	}

	public TextView getmTextTitle() {
		return mTextTitle;
	}

	public void setmTextTitle(TextView mTextTitle) {
		this.mTextTitle = mTextTitle;
	}

	public TextView getmTextAuthor() {
		return mTextAuthor;
	}

	public void setmTextAuthor(TextView mTextAuthor) {
		this.mTextAuthor = mTextAuthor;
	}

	public ImageView getmBtnNext() {
		return mBtnNext;
	}

	public void setmBtnNext(ImageView mBtnNext) {
		this.mBtnNext = mBtnNext;
	}

	public ImageView getmBtnPlay() {
		return mBtnPlay;
	}

	public void setmBtnPlay(ImageView mBtnPlay) {
		this.mBtnPlay = mBtnPlay;
	}

	public ProgressBar getmProPlay() {
		return mProPlay;
	}

	public void setmProPlay(ProgressBar mProPlay) {
		this.mProPlay = mProPlay;
	}

	public TextView getmBtnShow() {
		return mBtnShow;
	}

	public void setmBtnShow(TextView mBtnShow) {
		this.mBtnShow = mBtnShow;
	}

	/**
	 * Returns the playback listener whose callbacks update this bar.
	 */
	public PlayMusicListener getmPMListener() {
		return mPMListener;
	}

	public void setmPMListener(PlayMusicListener mPMListener) {
		this.mPMListener = mPMListener;
	}
}
