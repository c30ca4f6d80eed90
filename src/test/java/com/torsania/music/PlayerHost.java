package com.torsania.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsania.music.config.NetWorkState;
import com.torsania.music.service.PlayerService;
import com.torsania.music.util.SharePersistent;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.ApiServer;

/**
 * The tests' shared steps. The host's part: the replacement server, Robolectric's MediaPlayer told
 * that every song lasts SONG_MS, PlayerService created and handed the commands the app starts
 * (Robolectric only records startService), time passing on the main looper. The user's part that
 * many tests share: a fresh account, logging in, rows of a list.
 */
public class PlayerHost {
	public static final int SONG_MS = 10000;
	private static final Random RANDOM = new Random();
	private static ServiceController<PlayerService> service;

	/** Starts the replacement server unless it runs; MediaPlayer accepts any song. */
	public static void server() {
		ApiServer.ensureStarted(Integer.getInteger("server.port", 8089));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
	}

	/** Runs the steps with the network gone (every request fails to connect), then brings it back. */
	public static void offline(Runnable steps) {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			steps.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** The server, and PlayerService created, so that a player exists. */
	public static PlayerService start() {
		server();
		service = Robolectric.buildService(PlayerService.class).create();
		return service.get();
	}

	/**
	 * Lets ms milliseconds pass (0: runs what is due), handing this test's PlayerService each command
	 * started (those ahead of another service's, which its test hands on).
	 */
	public static void run(long ms) {
		long end = SystemClock.uptimeMillis() + ms;
		boolean mine = service != null && service.get().getApplication() == RuntimeEnvironment.getApplication();
		while (true) {
			boolean handed = false;
			for (Intent i; mine && (i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService()) != null
					&& i.getComponent().getClassName().equals(PlayerService.class.getName());) {
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
				service.withIntent(i).startCommand(0, 0);
				handed = true;
			}
			long left = end - SystemClock.uptimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, Math.min(100, left))));
			if (left <= 0 && !handed) {
				return;
			}
		}
	}

	/** Runs the main looper until the condition holds (the server answers on other threads), 10 s at most. */
	public static void waitFor(BooleanSupplier condition) {
		waitFor(0, condition);
	}

	/** The same, letting stepMs of the looper's clock pass at each step (for screens that refresh on a timer). */
	public static void waitFor(long stepMs, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("still waiting after 10 s", System.currentTimeMillis() < end);
			run(stepMs);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Runs the main looper until every request sent so far is answered and its answer handled. */
	public static void replies() {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("AsyncHttpClient")));
		run(0);
	}

	/** Takes the steps while the server holds its answers (a slow network), then lets them come: replies(). */
	public static void answersLate(Runnable steps) {
		synchronized (ApiServer.store()) {
			steps.run();
		}
		replies();
	}

	/** Runs the main looper until the list shows at least n data rows (footers aside). */
	public static void waitForRows(AdapterView<?> list, int n) {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - footers(list) >= n);
	}

	public static int footers(AdapterView<?> list) {
		return list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
	}

	public static View row(AdapterView<?> list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** The text of view id in row i. */
	public static String text(AdapterView<?> list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}

	/** Taps row i as a user would. */
	public static void tap(AdapterView<?> list, int i) {
		list.performItemClick(row(list, i), i, i);
	}

	/** Taps the view once with the phone offline (NetWorkState.NONE), then again with the network back. */
	public static void tapOfflineThenOnline(View view) {
		NetWorkState net = MusicApplication.CURRENT_NET_STATE;
		MusicApplication.CURRENT_NET_STATE = NetWorkState.NONE;
		view.performClick();
		MusicApplication.CURRENT_NET_STATE = net;
		view.performClick();
	}

	/** The screen the activity started last, checked to be the expected one. */
	public static Intent next(Activity act, Class<?> expected) {
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** A phone number no test has used (the server's accounts live as long as the JVM, or its own process). */
	public static String newPhone() {
		return String.format("139%08d", RANDOM.nextInt(100000000));
	}

	/** Registers the phone on the replacement server with the fields RegisterActivity sends; returns the answer. */
	public static JSONObject register(String phone, String pass) throws Exception {
		try (InputStream in = new URL("http://appapi.example/api/chmusic/getInfo/users.do?method=Active_UserEntry_new&phone="
				+ phone + "&pass=" + pass).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** Registers a fresh phone and leaves the preferences that LoginActivity writes; returns the phone. */
	public static String logIn() throws Exception {
		String phone = newPhone();
		SharePersistent prefs = SharePersistent.getInstance();
		prefs.putString(RuntimeEnvironment.getApplication(), "UserId", register(phone, "abc123").getString("num"));
		prefs.putString(RuntimeEnvironment.getApplication(), "Phone", phone);
		prefs.putString(RuntimeEnvironment.getApplication(), "user_logflag", "y");
		return phone;
	}
}
