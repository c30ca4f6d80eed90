package com.torsania.music.model;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Shuffle play (play mode 2) picks every track of the queue, the last one too. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

	@Test
	public void shuffleReachesEveryTrack() throws Exception {
		ArrayList<Music> songs = new ArrayList<Music>();
		songs.add(new Music());
		songs.add(new Music());
		Playlist queue = new Playlist(songs, Playlist.FLAG_SONG_REMOTE);
		Set<Integer> picked = new HashSet<Integer>();
		for (int i = 0; i < 40; i++) {
			queue.select(0);
			queue.shuffle();
			picked.add(queue.getSelectedIndex());
			Thread.sleep(2); // shuffle seeds its Random with the time
		}
		assertTrue(picked.contains(1));
	}
}
