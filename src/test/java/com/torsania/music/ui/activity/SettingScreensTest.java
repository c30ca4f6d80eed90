/*
 * Starts settings activities directly and checks each through its views and the values saved in
 * SharePersistent. The about test alone needs the server, for its update check, so it is the only
 * one that calls PlayerHost.server. The network and sound tests read back what the screens wrote,
 * and the sound test builds a second instance to see the saved mode shown again.
 */
package com.torsania.music.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.torsania.music.PlayerHost;
import com.torsania.music.R;
import com.torsania.music.util.SharePersistent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings screens that nothing in this version opens, started by intent. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
	/**
	 * The same singleton the screens write to, so reads here see their saves.
	 */
	private final SharePersistent prefs = SharePersistent.getInstance();

	@Test
	public void aboutShowsTheVersionChecksForUpdatesAndOpensItsRows() {
		PlayerHost.server();
		SettingAboutActivity about = Robolectric.setupActivity(SettingAboutActivity.class);
		assertEquals("1.0", ((TextView) about.findViewById(R.id.APK_Version_Number)).getText().toString());
		about.findViewById(R.id.refresh).performClick();
		// The update check answers asynchronously, so the test polls for a showing dialog.
		PlayerHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// rows and screens are parallel: clicking rows[i] must start screens[i].
		int[] rows = {R.id.help, R.id.feedback, R.id.contact};
		Class<?>[] screens = {SettingHelpActivity.class, SettingFeedbackActivity.class, SettingContactActivity.class};
		for (int i = 0; i < rows.length; i++) {
			about.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void networkControlSavesItsSwitches() {
		SettingNetworkControlActivity net = Robolectric.setupActivity(SettingNetworkControlActivity.class);
		net.findViewById(R.id.nc_listen_song_switch).performClick();
		net.findViewById(R.id.nc_display_images_switch).performClick();
		// The reads default to false, so true proves each click wrote its switch.
		assertTrue(prefs.getBoolean(net, "Network_Song", false));
		assertTrue(prefs.getBoolean(net, "Network_Images", false));
	}

	@Test
	public void soundModeIsSavedAndShownAgain() {
		SettingSoundMoudeActivity sound = Robolectric.setupActivity(SettingSoundMoudeActivity.class);
		sound.findViewById(R.id.sm_LowStress).performClick();
		// The low-stress choice is saved as "2"; "0" is only the fallback when nothing is stored.
		assertEquals("2", prefs.getString(sound, "soundMoude", "0"));
		// A fresh instance must read the saved mode back: the low-stress check shows and the
		// normal one is hidden.
		sound = Robolectric.setupActivity(SettingSoundMoudeActivity.class);
		assertEquals(View.VISIBLE, sound.findViewById(R.id.sm_LowStress_check).getVisibility());
		assertEquals(View.GONE, sound.findViewById(R.id.sm_normal_check).getVisibility());
	}
}
