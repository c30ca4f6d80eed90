/*
 * Follows the path from the home settings row to SkinActivity, whose grid is filled from the
 * server's skin list. Picking a skin that has to be downloaded must unpack its files under
 * LOCALPATH_SKIN and change colours and backgrounds of views in MainActivity, so the first test
 * keeps main alive and checks it after SkinActivity acts. Clicking the first grid item goes back
 * to the default skin and its colours. The second test holds the server store's lock while it
 * clicks one skin and rebinds another cell, then checks the clicked skin still ends up current.
 */
package com.torsania.music.ui.activity;

import static com.torsania.music.PlayerHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torsania.music.MusicApplication;
import com.torsania.music.PlayerHost;
import com.torsania.music.R;
import com.torsania.music.config.LocalPathConfig;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

/** Skins: the server's list, a downloaded skin re-skinning the home tabs and settings, and the default restoring them. */
@RunWith(RobolectricTestRunner.class)
public class SkinActivityTest {
	@Test
	public void downloadedSkinRecoloursTheTabsAndTheDefaultRestoresThem() throws Exception {
		PlayerHost.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.setting_layout).performClick();
		// Runs the queued main-thread work so the settings page is shown before its skin row is
		// clicked.
		idle();
		main.findViewById(R.id.skinnable).performClick();
		// The intent MainActivity started is used to build SkinActivity.
		SkinActivity skins = Robolectric.buildActivity(SkinActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		final GridView grid = (GridView) skins.findViewById(R.id.setting_skin_gridview_id);
		// Four children means the list has arrived and the cells are laid out.
		waitFor(() -> grid.getChildCount() == 4);
		assertEquals("草原", ((TextView) grid.getChildAt(2).findViewById(R.id.skin_text_id)).getText().toString());

		final TextView online = (TextView) main.findViewById(R.id.tab_online_text);
		grid.getChildAt(2).findViewById(R.id.skin_img_id).performClick();
		// The download and unpacking finish asynchronously; the online tab's text turning rgb(255,
		// 255, 200) marks the skin as applied.
		waitFor(() -> online.getCurrentTextColor() == Color.rgb(255, 255, 200));
		assertTrue(new File(LocalPathConfig.LOCALPATH_SKIN + "skin_green/skin_tab_bg.png").isFile());
		assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.skin_img_selector_id).getVisibility());
		assertEquals(Color.WHITE, ((TextView) main.findViewById(R.id.tab_setting_text)).getCurrentTextColor());
		// Backgrounds loaded from the skin's image files come back as BitmapDrawable instances.
		assertTrue(main.findViewById(R.id.tab_local_text).getBackground() instanceof BitmapDrawable);
		assertTrue(main.findViewById(R.id.fragment_main_id).getBackground() instanceof BitmapDrawable);
		assertTrue(main.findViewById(R.id.setting_fragment_id).getBackground() instanceof BitmapDrawable);

		// Item 0 is the default skin; only idling the looper is needed before its effects are
		// checked.
		grid.getChildAt(0).findViewById(R.id.skin_img_id).performClick();
		idle();
		assertEquals("skin_default_name", MusicApplication.getSkinName());
		assertEquals(main.getResources().getColor(R.color.tab_text_color), online.getCurrentTextColor());
		// The default skin leaves no background on the tab.
		assertNull(main.findViewById(R.id.tab_local_text).getBackground());
	}

	@Test
	public void scrollingDuringADownloadKeepsTheSkinBeingDownloaded() {
		PlayerHost.server();
		SkinActivity skins = Robolectric.setupActivity(SkinActivity.class);
		GridView grid = (GridView) skins.findViewById(R.id.setting_skin_gridview_id);
		waitFor(() -> grid.getChildCount() == 4);
		synchronized (ApiServer.store()) { // the zip is on its way while the user scrolls the grid
			grid.getChildAt(1).findViewById(R.id.skin_img_id).performClick();
			// Binding position 3 into a new view does what scrolling would, while item 1's
			// download is still held up.
			grid.getAdapter().getView(3, null, grid);
		}
		// Once the lock is released, item 1's files still arrive and it becomes the current skin.
		waitFor(() -> new File(LocalPathConfig.LOCALPATH_SKIN + "skin_blue/skin_tab_bg.png").isFile());
		assertEquals("skin_blue", MusicApplication.getSkinName());
	}

	private static void idle() {
		// Runs every task queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
