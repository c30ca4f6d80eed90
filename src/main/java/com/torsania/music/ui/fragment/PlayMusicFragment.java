/*
 * Shows the title, singer and cover image of the playlist's selected track, and can open a lyric
 * screen when the cover is tapped. refresh reads the current playlist from the application
 * singleton on view creation and on every resume. With no playlist it falls back to blank text and
 * the default singer drawable. Cover art comes from a cached file on disk when one exists for the
 * singer, otherwise from the track's image address through the shared image loader.
 */
package com.torsania.music.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.config.Define;
import com.torsania.music.config.LocalPathConfig;
import com.torsania.music.model.Music;
import com.torsania.music.rss.AnimateFirstDisplayListener;
import com.torsania.music.rss.MyFunc;
import com.torsania.music.ui.activity.CLyricActivity;

import java.util.Locale;

/**
 * 显示歌曲信息的 Fragment
*/ 
public class PlayMusicFragment extends Fragment {

	private TextView mTxtName;
	private TextView mTxtSinger;
	private ImageView mImg;
	private Class<CLyricActivity> mActivityClass = null;
	private Context mContext;

	public PlayMusicFragment() {
	}

	public static PlayMusicFragment newInstance() {
		PlayMusicFragment fragment = new PlayMusicFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_play_music, null);

		mContext = getActivity();
		mTxtName = (TextView) rootView.findViewById(R.id.txt_name);
		mTxtSinger = (TextView) rootView.findViewById(R.id.txt_singer);
		mImg = (ImageView) rootView.findViewById(R.id.img);

		mImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap does nothing until setIntance has stored a target class.
				if (mActivityClass != null) {
					 Intent i = new Intent(mContext, mActivityClass);
					 startActivity(i);
				}

			}
		});

		refresh();
		return rootView;
	}

	/**
	 * 设置点击时启动的 界面的类名
	 */
	public void setIntance(CLyricActivity intance) {
		// Only the runtime class of the given activity is kept; the instance itself is not stored.
		this.mActivityClass = (Class<CLyricActivity>) intance.getClass();
	}

	private void setDefault() {
		// These null checks let this run before onCreateView has found the views, in which case
		// those views are skipped.
		if (mTxtName != null) {
			mTxtName.setText("");
		}

		if (mTxtSinger != null) {
			mTxtSinger.setText("");
		}

		if (mImg != null) {
			mImg.setImageResource(R.drawable.singer);
		}
	}

	private void drawMusicInfo(Music music) {
		// A null selected track leaves whatever is currently shown unchanged.
		if (music != null) {
			mTxtName.setText(music.getName());
			mTxtSinger.setText(music.getAuthor());
			if (music.getImg() != null && !music.getImg().equals("")) {
				setImageSrc(music);
			} else {
				mImg.setImageResource(R.drawable.singer);
			}
		}
	}

	private void setImageSrc(Music song) {

		String strAuthor = song.getAuthor();
		if (strAuthor == null) {
			strAuthor = "";
		}

		// The cache file name is MyFunc.getMD5Str applied to the upper-cased singer, or to a fixed
		// fallback string when the singer is null or empty, so all tracks by one singer share one
		// cached image.
		String img_path = LocalPathConfig.LOCALPATH_IMG+MyFunc.getMD5Str(strAuthor
				.toUpperCase(Locale.getDefault()).equals("") ? "cao" : strAuthor
				.toUpperCase(Locale.getDefault()));

		if (MyFunc.FileExists(img_path)) {
			mImg.setImageBitmap(BitmapFactory.decodeFile(img_path));
		} else {
			ImageLoader.getInstance().displayImage(song.getImg(), mImg,
					Define.options, new AnimateFirstDisplayListener());
		}
	}

	/**
	 * 依据当前播放列表刷新界面显示
	 */
	public void refresh() {
		if (MusicApplication.getInstance().fetchPlaylist() != null) {
			Music music = MusicApplication.getInstance().fetchPlaylist()
					.getSelectedTrack();
			drawMusicInfo(music);
		} else {
			setDefault();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}
}
