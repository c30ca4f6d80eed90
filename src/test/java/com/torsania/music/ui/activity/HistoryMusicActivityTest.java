/*
 * Plays two seeded songs from the all-songs screen, then checks that the history screen lists them
 * newest first and that tapping, removing and clearing act on the list.
 */
package com.torsania.music.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.torsania.music.MusicApplication;
import com.torsania.music.PlayerHost;
import com.torsania.music.R;
import com.torsania.music.db.DbHelper;
import com.torsania.music.model.Music;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My music, history: songs played appear newest first; play one, remove one, clear all. */
@RunWith(RobolectricTestRunner.class)
public class HistoryMusicActivityTest {

	@Test
	public void playedSongsAppearInHistory() {
		PlayerHost.start();
		new DbHelper(RuntimeEnvironment.getApplication()).addLocalSong(new ArrayList<Music>(Arrays.asList(
				FavListActivityTest.song(41, "alpha.mp3"), FavListActivityTest.song(42, "beta.mp3"))), 0);
		LocalMusicDetailActivity local = Robolectric.buildActivity(LocalMusicDetailActivity.class).setup().get();
		ListView songs = (ListView) local.findViewById(R.id.lv_song);
		for (int i = 0; i < 2; i++) {
			PlayerHost.tap(songs, i);
			PlayerHost.run(0);
		}

		HistoryMusicActivity history = Robolectric.buildActivity(HistoryMusicActivity.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.lv_song);
		// beta.mp3 was played last, so it is listed first.
		assertEquals("beta.mp3 alpha.mp3", titles(list));
		// Index 1 is alpha.mp3. Playing it from history must make it the playlist's selected
		// track.
		PlayerHost.tap(list, 1);
		PlayerHost.run(0);
		assertEquals("alpha.mp3", MusicApplication.getInstance().fetchPlaylist().getSelectedTrack().getName());
		PlayerHost.row(list, 1).findViewById(R.id.delete_favlist).performClick();
		assertEquals("beta.mp3", titles(list));
		shadowOf(history).clickMenuItem(R.id.menu_delete);
		assertEquals("", titles(list));
	}

	/**
	 * Joins the row titles with single spaces and gives "" for an empty list, which the clear-all
	 * check relies on.
	 */
	private static String titles(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			s.append(i == 0 ? "" : " ").append(PlayerHost.text(list, i, R.id.txt_music_title));
		}
		return s.toString();
	}
}
