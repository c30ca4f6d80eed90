/*
 * Opens LocalSingerActivity with an intent that carries two songs under "list" and a title under
 * "strWhere". It checks the action-bar title and the second row's title text. It then checks that
 * tapping row 1 selects that song in the application's playlist, and that the all_listen button
 * queues both songs. Finally it opens a second LocalSingerActivity from a copy of the intent
 * holding one other song, and checks that the first screen's list still plays its own songs.
 */
package com.torsania.music.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.torsania.music.MusicApplication;
import com.torsania.music.PlayerHost;
import com.torsania.music.R;
import com.torsania.music.model.Music;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A singer's local songs, started by intent: title from "strWhere", songs from "list", tap plays, play all. */
@RunWith(RobolectricTestRunner.class)
public class LocalSingerActivityTest {

	@Test
	public void showsAndPlaysTheSongsPassed() {
		PlayerHost.start();
		// FavListActivityTest.song builds each Music, so row 0 is alpha.mp3 and row 1 is beta.mp3,
		// in the order of the "list" extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalSingerActivity.class)
				.putParcelableArrayListExtra("list", new ArrayList<Music>(Arrays.asList(
						FavListActivityTest.song(51, "alpha.mp3"), FavListActivityTest.song(52, "beta.mp3"))))
				.putExtra("strWhere", "Singer");
		LocalSingerActivity activity = Robolectric.buildActivity(LocalSingerActivity.class, intent).setup().get();
		assertEquals("Singer", activity.getSupportActionBar().getTitle());
		ListView list = (ListView) activity.findViewById(R.id.lv_song);
		// Row 1 is checked rather than row 0, so the assertion also proves the list keeps the
		// order of the extra.
		assertEquals("beta.mp3", PlayerHost.text(list, 1, R.id.txt_music_title));
		PlayerHost.tap(list, 1);
		PlayerHost.run(0);
		assertEquals("beta.mp3", MusicApplication.getInstance().fetchPlaylist().getSelectedTrack().getName());
		activity.findViewById(R.id.all_listen).performClick();
		PlayerHost.run(0);
		// The expected 2 is the number of songs passed, so play all queues the whole list and not
		// only the tapped song.
		assertEquals(2, MusicApplication.getInstance().fetchPlaylist().size());

		// another singer's screen opened after it leaves this one its own songs
		Robolectric.buildActivity(LocalSingerActivity.class, new Intent(intent).putParcelableArrayListExtra("list",
				new ArrayList<Music>(Arrays.asList(FavListActivityTest.song(53, "gamma.mp3"))))).setup();
		// `list` is still the first screen's ListView. The copied intent replaces only "list" and
		// keeps "strWhere". Expecting alpha.mp3 rather than gamma.mp3 means the second screen's
		// songs must not replace the data behind the first screen's rows.
		PlayerHost.tap(list, 0);
		PlayerHost.run(0);
		assertEquals("alpha.mp3", MusicApplication.getInstance().fetchPlaylist().getSelectedTrack().getName());
	}
}
