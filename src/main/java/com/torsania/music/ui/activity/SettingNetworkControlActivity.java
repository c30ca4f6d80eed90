/*
 * Shows three on/off network settings as tappable switch images, each backed by a boolean stored
 * through SharePersistent under its own key. onCreate loads the three flags, finds the views,
 * paints each switch from its flag, then attaches one shared click listener. Each tap inverts the
 * in-memory flag, writes it back at once and swaps the drawable, so the field and the stored value
 * always change together. A stored true is drawn with switch_off and false with switch_on, both in
 * the first paint and in the tap handler.
 */
package com.torsania.music.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.MenuItem;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.util.SharePersistent;

public class SettingNetworkControlActivity extends BaseActivity {

	private ImageView imgListenSongSwitch;//在线试听开关
	private ImageView imgDisplayImagesSwitch;//推荐歌曲图片开关
	private ImageView imgDownloadLyricsSwitch;//下载歌词开关
	
	
	private static String mSongKey = "Network_Song";//在线试听歌曲KEY
	private static String mImageKey = "Network_Images";//推荐歌曲图片KEY
	private static String mLyricsKey = "Network_Lyrics";//下载歌词开关KEY
	
	/**
	 * These mirror the stored values: they are read once in onCreate and afterwards changed only
	 * by the click listener, so a tap never re-reads the store.
	 */
	private boolean mSongflag;
	private boolean mImagesflag;
	private boolean mLyricsflag;
	
	private RelativeLayout rLayoutLyrics;
	
	
	private OnClickListener onClickListener = null;
	private SharePersistent mSharePersistent;//持久化存储
	
	private Context mContext = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_networcontrol);
		mSharePersistent = SharePersistent.getInstance();
		mContext = getApplicationContext();
		// A missing key yields false, so on first launch all three switches show the switch_on
		// drawable.
		mSongflag = mSharePersistent.getBoolean(mContext, mSongKey, false);
		mImagesflag = mSharePersistent.getBoolean(mContext, mImageKey, false);
		mLyricsflag = mSharePersistent.getBoolean(mContext, mLyricsKey, false);
		// initRes must run first because state and myListener dereference the view fields it
		// fills, and state must follow the three reads above.
		initRes();
		state();
		myListener();
//		下载歌词
		rLayoutLyrics .setVisibility(View.GONE);
		ImageView imgViewLine = (ImageView) findViewById(R.id.nc_image_line);
		imgViewLine.setVisibility(View.GONE);
		setActionBarTitle(R.string.net_control);//标题
		
		SysApplication.getInstance().addActivity(this);//添加到Activity容器中统一管理
	}
	private void initRes() {
		imgListenSongSwitch = (ImageView) this.findViewById(R.id.nc_listen_song_switch);
		imgDisplayImagesSwitch  = (ImageView) this.findViewById(R.id.nc_display_images_switch);
		imgDownloadLyricsSwitch = (ImageView) this.findViewById(R.id.nc_download_lyrics_switch);
		rLayoutLyrics  = (RelativeLayout) this.findViewById(R.id.nc_download_lyrics);
	}
	
	/**
	 * Uses the same mapping as the click handler: true picks switch_off and false picks switch_on.
	 * For example, a stored Network_Images of true shows imgDisplayImagesSwitch as switch_off.
	 */
	private void state() {
		if(mSongflag) {
			imgListenSongSwitch.setImageResource(R.drawable.switch_off);
		} else {
			imgListenSongSwitch.setImageResource(R.drawable.switch_on);
		}
		
		if(mImagesflag) {
			imgDisplayImagesSwitch.setImageResource(R.drawable.switch_off);
		} else {
			imgDisplayImagesSwitch.setImageResource(R.drawable.switch_on);
		}
		
		if(mLyricsflag) {
			imgDownloadLyricsSwitch.setImageResource(R.drawable.switch_off);
		} else {
			imgDownloadLyricsSwitch.setImageResource(R.drawable.switch_on);
		}
	}
	
	private void myListener() {
		onClickListener = new ViewOnClickListener();
		imgListenSongSwitch.setOnClickListener(onClickListener);
		imgDisplayImagesSwitch.setOnClickListener(onClickListener);
		imgDownloadLyricsSwitch.setOnClickListener(onClickListener);
	}
	
	/**
	 * One instance serves all three switches and chooses the setting by view id; an id that
	 * matches no case does nothing.
	 */
	private class ViewOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			// Each case flips its flag, stores the new value under its key, then sets the drawable
			// for the new value; for example, false becomes true, true is saved and switch_off is
			// shown.
			case R.id.nc_listen_song_switch:
				if(mSongflag) {//是开，则按时点则是在切关状态
					mSongflag = false;
					mSharePersistent.putBoolean(mContext, mSongKey, mSongflag);
					imgListenSongSwitch.setImageResource(R.drawable.switch_on);
				} else {
					mSongflag = true;
					mSharePersistent.putBoolean(mContext, mSongKey, mSongflag);
					imgListenSongSwitch.setImageResource(R.drawable.switch_off);
				}
				break;
			case R.id.nc_display_images_switch:
				if(mImagesflag) {
					mImagesflag = false;
					mSharePersistent.putBoolean(mContext, mImageKey, mImagesflag);
					imgDisplayImagesSwitch.setImageResource(R.drawable.switch_on);
				} else {
					mImagesflag = true;
					mSharePersistent.putBoolean(mContext, mImageKey, mImagesflag);
					imgDisplayImagesSwitch.setImageResource(R.drawable.switch_off);
				}
				break;
			case R.id.nc_download_lyrics_switch:
				if(mLyricsflag) {
					mLyricsflag = false;
					mSharePersistent.putBoolean(mContext, mLyricsKey, mLyricsflag);
					imgDownloadLyricsSwitch.setImageResource(R.drawable.switch_on);
				} else {
					mLyricsflag = true;
					mSharePersistent.putBoolean(mContext, mLyricsKey, mLyricsflag);
					imgDownloadLyricsSwitch.setImageResource(R.drawable.switch_off);
				}
				break;
			}
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {//点击ActionBar响应事件
		case android.R.id.home://返回键
			defaultFinish();
			break;
		}
		// Only the home button is handled above; super still runs for it and for every other item,
		// and its result is returned.
		return super.onOptionsItemSelected(item);
	}
}
