/*
 * Base activity for screens that carry the mini player bar. onCreate checks Vitamio, applies a
 * no-animation theme and assigns a new DbHelper to the inherited db field. onResume binds the
 * application's playback listener to this screen's bar and redraws the bar from the shared
 * playlist, so subclasses must set miniPlayrBar before onResume runs.
 */
package com.torsania.music.base;

import android.os.Bundle;

import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.db.DbHelper;
import com.torsania.music.ui.activity.MainActivity;
import com.torsania.music.widget.MiniPlayrBar;

import io.vov.vitamio.Vitamio;

/**
 * @Description: 播放管理基类 (播放，暂停，上曲，下曲)
 */
public abstract class BasePlayerActivity extends BaseActivity {

	// 迷你播放控制
	protected MiniPlayrBar miniPlayrBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 检查并初始化 Vitamio
		Vitamio.isInitialized(getApplicationContext());
		setTheme(R.style.NoAnimation);
		db = new DbHelper(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MusicApplication.getInstance().setPMListener(miniPlayrBar.getmPMListener());
		if (MainActivity.getPlayEvent() != null) {
			// With no playlist the bar shows default info; otherwise it draws the selected track,
			// refreshes the seek bar and replays onTrackChanged on that track.
			if (MusicApplication.getInstance().fetchPlaylist() == null) {
				miniPlayrBar.defaultMusicInfo();
			} else {
				miniPlayrBar.drawMusicInfo(MusicApplication.getInstance().fetchPlaylist().getSelectedTrack());
				// 设置进度

				miniPlayrBar.UpdateSeekBar();
				miniPlayrBar.getmPMListener().onTrackChanged(MusicApplication.getInstance().fetchPlaylist().getSelectedTrack());

			}
		}

	}

}
