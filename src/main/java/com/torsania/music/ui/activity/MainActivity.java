package com.torsania.music.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.base.BasePlayerActivity;
import com.torsania.music.rss.PlayEvent;
import com.torsania.music.service.PlayerService;
import com.torsania.music.ui.fragment.ContentFragment;
import com.torsania.music.widget.MiniPlayrBar;

/**
 * 主界面: the launcher. Hosts ContentFragment (my music, online, video, settings) above the mini
 * player bar, and starts PlayerService, which creates the player.
 */
public class MainActivity extends BasePlayerActivity {

	/**
	 * The player that PlayerService created, or null while the service is not running.
	 */
	public static PlayEvent getPlayEvent() {
		return MusicApplication.getInstance().getPlayEventInterface();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		miniPlayrBar = (MiniPlayrBar) findViewById(R.id.miniPlay);

		// 启动播放服务 (it needs an action; this one changes no playback)
		startService(new Intent(this, PlayerService.class)
				.setAction(PlayerService.ACTION_BIND_LISTENER));

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.main_content, ContentFragment.newInstance(""))
					.commit();
		}
		// 将当前Activity添加到SysApplication的list里
		SysApplication.getInstance().addActivity(this);
	}
}
