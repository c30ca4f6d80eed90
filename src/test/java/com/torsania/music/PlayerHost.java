package com.torsania.music;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.torsania.music.service.PlayerService;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.ApiServer;

/**
 * The host's part for the playback tests: the replacement server, PlayerService created and handed
 * the commands the app starts (Robolectric only records startService), Robolectric's MediaPlayer told
 * that every song lasts SONG_MS, and time passing on the main looper.
 */
public class PlayerHost {
	public static final int SONG_MS = 10000;
	private static ServiceController<PlayerService> service;

	public static PlayerService start() {
		ApiServer.ensureStarted(Integer.getInteger("server.port", 8089));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
		service = Robolectric.buildService(PlayerService.class).create();
		return service.get();
	}

	/** Lets ms milliseconds pass (0: runs what is due), handing PlayerService each command started. */
	public static void run(long ms) {
		long end = SystemClock.uptimeMillis() + ms;
		while (true) {
			boolean handed = false;
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
				if (i.getComponent().getClassName().equals(PlayerService.class.getName())) {
					service.withIntent(i).startCommand(0, 0);
					handed = true;
				}
			}
			long left = end - SystemClock.uptimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, Math.min(100, left))));
			if (left <= 0 && !handed) {
				return;
			}
		}
	}
}
