/*
 * Drives the settings tab of MainActivity row by row under Robolectric, against the ApiServer that
 * PlayerHost.server() brings up. Each test first calls openSettings, which builds the main screen,
 * switches to the settings page and drains the main looper. tap then clicks a view by id and pops
 * the activity intent that click started. Preferences the app writes are read back through the
 * shared SharePersistent instance, and data the app posts is checked in ApiServer.store().
 */
package com.torsania.music.ui.fragment;

import static com.torsania.music.PlayerHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torsania.music.MusicApplication;
import com.torsania.music.PlayerHost;
import com.torsania.music.R;
import com.torsania.music.config.LocalPathConfig;
import com.torsania.music.ui.activity.LoginActivity;
import com.torsania.music.ui.activity.MainActivity;
import com.torsania.music.ui.activity.PersonInformationAct;
import com.torsania.music.ui.activity.SettingContactActivity;
import com.torsania.music.ui.activity.SettingFeedbackActivity;
import com.torsania.music.ui.activity.SettingHelpActivity;
import com.torsania.music.ui.activity.SettingLanguageChangeActivity;
import com.torsania.music.util.ImageUtil;
import com.torsania.music.util.InfoUtil;
import com.torsania.music.util.SharePersistent;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** The settings tab (page 3 of the home screen): each row, as a user taps it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
	/**
	 * The same singleton the app uses, so values read here are the ones the settings rows wrote.
	 */
	private final SharePersistent prefs = SharePersistent.getInstance();
	private MainActivity main;

	/** Starts the app and taps the settings tab. */
	private void openSettings() {
		// Called before the activity is built, so everything the screen does while starting runs
		// after it.
		PlayerHost.server();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.setting_layout).performClick();
		// Runs the work the tab switch posted to the main looper, so the settings page is in place
		// before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent tap(int id) {
		main.findViewById(id).performClick();
		// Null when the click started no activity; each call consumes the intent it returns.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void clearCacheShowsTheSizeAndDeletesAfterConfirming() throws Exception {
		// A file of 1024 * 1024 zero bytes in the external cache directory ImageUtil reports,
		// which the settings row shows as 1.0MB.
		File cached = new File(ImageUtil.getExternalCacheDir(RuntimeEnvironment.getApplication()), "img");
		cached.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[1024 * 1024]);
		out.close();
		// The size is read when the page opens, so the file has to exist before openSettings.
		openSettings();
		assertEquals("1.0MB", ((TextView) main.findViewById(R.id.clear_cache_size)).getText().toString());
		tap(R.id.clear_cache);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the deletion and the toast that follow the confirm button finish before they are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(cached.exists());
		// The toast wraps the freed size, 1.0, between the two string resources, and afterwards
		// the row reads 0.0MB.
		assertEquals(main.getString(R.string.wipe_cache) + "1.0" + main.getString(R.string.mb_cache),
				ShadowToast.getTextOfLatestToast());
		assertEquals("0.0MB", ((TextView) main.findViewById(R.id.clear_cache_size)).getText().toString());
	}

	@Test
	public void sleepTimerCancelsOrExitsWhenItRunsOut() {
		openSettings();
		tap(R.id.timing_switch);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Cancel must close the popup and store Timing_Close false; reading with the default true
		// makes a missing key fail.
		popup.getContentView().findViewById(R.id.btn_timers_cancel).performClick();
		assertFalse(popup.isShowing());
		assertFalse(prefs.getBoolean(main, "Timing_Close", true));

		tap(R.id.timing_switch);
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_timers_thirty).performClick();
		// The thirty-minute choice stores Timing_Close true; the default false again makes a
		// missing key fail.
		assertTrue(prefs.getBoolean(main, "Timing_Close", false));
		// After 29 minutes of looper time the label shows one minute left, 01:00, and the main
		// screen is still running.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
		assertEquals("01:00", ((TextView) main.findViewById(R.id.timing_time)).getText().toString());
		assertFalse(main.isFinishing());
		// Two more minutes pass the 30-minute mark: the timer shows the shutdown toast, clears
		// Timing_Close and finishes the main screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertEquals(main.getString(R.string.timing_shut_down), ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.getBoolean(main, "Timing_Close", true));
		assertTrue(main.isFinishing());
	}

	@Test
	public void languageRowRestartsTheMainScreenInThatLanguage() {
		openSettings();
		int[] rows = {R.id.english_language, R.id.mongolia_language, R.id.chinese_language};
		// codes[i] is the language_type stored after tapping rows[i]; texts[i] is the four tab
		// labels and the first local grid title joined with |.
		String[] codes = {"en", "sl", "ch"};
		String[] texts = {"My Music|Online|Videos|Settings|Local Music", "Миний хөгжим|Онлайн хөгжим|Видео|Тохиргоо|Утсан дахь дуу",
				"我的音乐|在线音乐|视频|设置|本地音乐"};
		for (int i = 0; i < rows.length; i++) {
			// The intent the language row starts builds a fresh SettingLanguageChangeActivity on
			// each pass.
			SettingLanguageChangeActivity lang = Robolectric.buildActivity(SettingLanguageChangeActivity.class,
					tap(R.id.language_change)).setup().get();
			lang.findViewById(rows[i]).performClick();
			assertEquals(codes[i], prefs.getString(lang, "language_type", "ch"));
			Intent restart = PlayerHost.next(lang, MainActivity.class);
			// The whole flags value is compared, so FLAG_ACTIVITY_CLEAR_TOP must be the only flag
			// set.
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags());
			// The restart intent builds a new MainActivity, and idling lets its labels be filled
			// before they are read.
			main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			String shown = "";
			for (int id : new int[] {R.id.tab_local_text, R.id.tab_online_text, R.id.tab_vedio_text, R.id.tab_setting_text})
				shown += ((TextView) main.findViewById(id)).getText() + "|";
			shown += PlayerHost.text((GridView) main.findViewById(R.id.LocalM_Gv), 0, R.id.gv_m_title);
			assertEquals(texts[i], shown);
			// Goes back to the settings tab so the next pass can tap language_change on this new
			// main screen.
			main.findViewById(R.id.setting_layout).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void feedbackIsPostedAndAnEmptyOneRefused() throws Exception {
		openSettings();
		final SettingFeedbackActivity fb = Robolectric.buildActivity(SettingFeedbackActivity.class, tap(R.id.feedback))
				.setup().get();
		// Submitting with the content empty is refused with the please-enter-content toast.
		fb.findViewById(R.id.FD_submit).performClick();
		assertEquals(fb.getString(R.string.please_enter_the_content), ShadowToast.getTextOfLatestToast());
		// nanoTime makes the message unique, so a match in the store can only come from this
		// submission.
		final String message = "歌词不同步 " + System.nanoTime();
		((TextView) fb.findViewById(R.id.FD_content)).setText(message);
		fb.findViewById(R.id.FD_submit).performClick();
		// The post is asynchronous, so waitFor polls until the success toast shows.
		waitFor(() -> fb.getString(R.string.problem_submit_success).equals(ShadowToast.getTextOfLatestToast()));
		boolean stored = false;
		// optString gives an empty string rather than throwing when an entry has no message.
		for (JSONObject f : ApiServer.store().feedback)
			stored |= message.equals(f.optString("message"));
		assertTrue(stored);
	}

	@Test
	public void rowsSaveOpenTheirScreensAndLinksAndExit() {
		openSettings();
		tap(R.id.networkc_listen_song_switch); // wifi only, read by the player
		// Each tap flips Network_Song, first to true then to false; reading with the opposite
		// default makes a missing key fail.
		assertTrue(prefs.getBoolean(main, "Network_Song", false));
		tap(R.id.networkc_listen_song_switch);
		assertFalse(prefs.getBoolean(main, "Network_Song", true));
		assertScreen(SettingHelpActivity.class, tap(R.id.about));
		assertScreen(SettingContactActivity.class, tap(R.id.contact));
		// Logged out, the member row opens the login screen; with a phone and user_logflag y
		// stored, the same row opens the personal information screen.
		assertScreen(LoginActivity.class, tap(R.id.setting_member));
		prefs.putString(main, "Phone", "13900000001");
		prefs.putString(main, "user_logflag", "y");
		assertEquals(PersonInformationAct.class.getName(), tap(R.id.setting_member).getComponent().getClassName());
		assertEquals("market://details?id=com.torsania.music", tap(R.id.score).getDataString());
		// The recommend row starts a chooser, and the ACTION_SEND intent it wraps is read back
		// from EXTRA_INTENT.
		Intent share = tap(R.id.recommend).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(main.getString(R.string.recommend_app_title), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://downloads.example/phone_down/MO_MusicPlayer.apk", tap(R.id.btn_moapk).getDataString());
		assertEquals("http://downloads.example/phone_down/Logo.apk", tap(R.id.btn_personapk).getDataString());
		assertEquals("http://downloads.example/phone_down/HomePageAct.apk", tap(R.id.btn_actapk).getDataString());
		// The exit row finishes the main screen.
		tap(R.id.exit_login);
		assertTrue(main.isFinishing());
	}

	/** The screen a row opens is started with that intent and comes up. */
	private static void assertScreen(Class<? extends android.app.Activity> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume; the screen must not finish itself when started
		// with this intent.
		assertFalse(Robolectric.buildActivity(screen, intent).setup().get().isFinishing());
	}

	@Test
	public void checkForUpdatesOffersTheNewApkOrSaysUpToDate() throws Exception {
		openSettings();
		// With the version the store ships, the check shows an update dialog and sets
		// MusicApplication.isUpdate.
		tap(R.id.refresh);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(MusicApplication.isUpdate);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming starts a download; the install intent is started only later, so
		// peekNextStartedActivity polls without consuming it.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded apk must exist and be non-empty under LOCALPATH_UPDATE.
		assertTrue(new File(LocalPathConfig.LOCALPATH_UPDATE, "Player-CN_MusicPlayer.apk").length() > 0);

		JSONObject version = ApiServer.store().catalog.getJSONObject("version");
		String newest = version.getString("version");
		// The server now reports the app's own version, so the second check takes the up-to-date
		// branch.
		version.put("version", InfoUtil.getVersionName());
		try {
			Dialog offered = ShadowDialog.getLatestDialog();
			tap(R.id.refresh);
			waitFor(() -> main.getString(R.string.update_latest).equals(ShadowToast.getTextOfLatestToast()));
			// No new dialog appears: the latest one is still the update dialog offered earlier.
			assertEquals(offered, ShadowDialog.getLatestDialog());
		} finally {
			// Puts the store's version back even when an assertion fails, since the catalog is
			// shared with other tests.
			version.put("version", newest);
		}
	}
}
