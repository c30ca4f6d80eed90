/*
 * Two Robolectric tests of MainActivity. The first checks that the ViewPager adapter holds the
 * four fragment classes in order with page 0 resumed, and checks the setting tab label. It then
 * opens a one-song remote playlist through the shared PlayEvent from MainActivity.getPlayEvent()
 * and expects playback and the mini bar title. The second moves the pager to the last page and
 * back, then counts the receivers registered for an Intent with action "con" before and after the
 * activity is destroyed.
 */
package com.torsania.music.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.torsania.music.PlayerHost;
import com.torsania.music.R;
import com.torsania.music.model.Music;
import com.torsania.music.model.Playlist;
import com.torsania.music.ui.fragment.LocalMusicFragment;
import com.torsania.music.ui.fragment.OnlineMusicFragment;
import com.torsania.music.ui.fragment.SettingFragment;
import com.torsania.music.ui.fragment.VedioFragment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: the home screen's four pages, and the player PlayerService makes. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void homeShowsFourPagesAndGetPlayEventPlays() {
		PlayerHost.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PlayerHost.run(0);
		// The adapter is read from the pager rather than built here, so getItem is asked of the
		// instance the activity installed.
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vPager)).getAdapter();
		Class<?>[] expected = { LocalMusicFragment.class, OnlineMusicFragment.class, VedioFragment.class, SettingFragment.class };
		assertEquals(4, pages.getCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(expected[i], pages.getItem(i).getClass());
		}
		// For this to hold, getItem(0) must hand back the fragment the pager attached, not a fresh
		// unattached one.
		assertTrue(pages.getItem(0).isResumed());
		assertEquals(main.getString(R.string.home_tab_setting), ((TextView) main.findViewById(R.id.tab_setting_text)).getText());

		Music song = new Music();
		song.setName("草原之夜");
		song.setPath("http://www.music-site.example/media/music/mp3/1001.mp3");
		ArrayList<Music> one = new ArrayList<Music>();
		one.add(song);
		// The single song has an http path and is marked Playlist.FLAG_SONG_REMOTE. openPlaylist
		// comes first, so that skipTo(0) has a one-element list whose index 0 exists.
		MainActivity.getPlayEvent().openPlaylist(new Playlist(one, Playlist.FLAG_SONG_REMOTE));
		MainActivity.getPlayEvent().skipTo(0);
		PlayerHost.run(0);
		assertTrue(MainActivity.getPlayEvent().isPlaying());
		// The mini bar title is read from the activity's own view, so the check shows the player's
		// track change reaching the home screen.
		assertEquals("草原之夜", ((TextView) main.findViewById(R.id.music_title)).getText().toString());
	}

	@Test
	public void pagesThatComeAndGoKeepOneSkinReceiverEachAndLeaveNoneBehind() {
		PlayerHost.start();
		// The controller is kept, not just the activity, so the test can later drive pause, stop
		// and destroy in lifecycle order.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.vPager);
		pager.setCurrentItem(3); // settings: my music and online drop their views
		PlayerHost.run(1000);
		pager.setCurrentItem(0); // they come back, settings drops its view
		PlayerHost.run(1000);
		Intent skin = new Intent("con");
		// the tab bar and the online page
		assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(skin).size());
		// Exactly 2 after the pages drop and rebuild their views means a rebuilt view must not
		// register a second receiver. The count of 0 after destroy means every receiver registered
		// by the activity and its pages is unregistered by then.
		controller.pause().stop().destroy();
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(skin).size());
	}
}
