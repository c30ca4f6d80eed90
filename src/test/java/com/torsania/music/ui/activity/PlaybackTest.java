package com.torsania.music.ui.activity;

import static com.torsania.music.ui.activity.PrairieTestSupport.tap;
import static com.torsania.music.ui.activity.PrairieTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsania.music.MusicApplication;
import com.torsania.music.PlayerHost;
import com.torsania.music.R;
import com.torsania.music.db.DbHelper;
import com.torsania.music.model.Music;
import com.torsania.music.model.Playlist;
import com.torsania.music.rss.PlayEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Playback: a song list plays, the mini player bar, the now-playing screen, the queue, lyrics, notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MusicApplication.class)
public class PlaybackTest {
	private AlbumInfoActivity album;
	private ListView list;

	/** An album's songs on show, the player running. */
	@Before
	public void openAlbum() {
		PlayerHost.start();
		album = Robolectric.buildActivity(AlbumInfoActivity.class, new Intent().putExtra("album_id", "101")).setup().get();
		list = (ListView) album.findViewById(R.id.list_online_music);
		waitForRows(list, 3);
	}

	private Music song(int i) {
		return (Music) list.getAdapter().getItem(i);
	}

	private static List<String> names(List<Music> musics) {
		List<String> names = new ArrayList<String>();
		for (Music m : musics) {
			names.add(m.getName());
		}
		return names;
	}

	@Test
	public void tapPlaysAddQueuesPlayAllReplacesQueue() {
		tap(list, 0);
		PlayerHost.run(0);
		PlayEvent player = MainActivity.getPlayEvent();
		assertTrue(player.isPlaying());
		assertEquals(song(0).getName(), player.getPlaylist().getSelectedTrack().getName());

		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_add).performClick();
		PlayerHost.run(0);
		Playlist queue = MusicApplication.getInstance().fetchPlaylist();
		assertSame(player.getPlaylist(), queue);
		assertEquals(names(List.of(song(0), song(1))), names(queue.getPlaylist()));
		assertEquals(song(0).getName(), queue.getSelectedTrack().getName());
		assertEquals(names(queue.getPlaylist()), names(new DbHelper(album).getPlayList(DbHelper.FLAG_PLAY_LIST)));

		album.findViewById(R.id.all_play).performClick();
		PlayerHost.run(0);
		queue = MusicApplication.getInstance().fetchPlaylist();
		assertEquals(names(List.of(song(0), song(1), song(2))), names(queue.getPlaylist()));
		assertEquals(names(queue.getPlaylist()), names(new DbHelper(album).getPlayList(DbHelper.FLAG_PLAY_LIST)));
		assertTrue(player.isPlaying());
	}

	@Test
	public void miniPlayerBarShowsTheSongAndDrivesThePlayer() {
		album.findViewById(R.id.all_play).performClick();
		PlayerHost.run(3000);
		TextView title = (TextView) album.findViewById(R.id.music_title);
		ProgressBar progress = (ProgressBar) album.findViewById(R.id.music_paly_pro_main);
		assertEquals(song(0).getName(), title.getText().toString());
		assertEquals(song(0).getAuthor() + "  ", ((TextView) album.findViewById(R.id.music_author)).getText().toString());
		int before = progress.getProgress();
		assertTrue(before > 0);
		PlayerHost.run(2000);
		assertTrue(progress.getProgress() > before);

		album.findViewById(R.id.img_info_play).performClick();
		assertFalse(MainActivity.getPlayEvent().isPlaying());
		album.findViewById(R.id.img_info_play).performClick();
		assertTrue(MainActivity.getPlayEvent().isPlaying());
		album.findViewById(R.id.img_info_nextBut).performClick();
		PlayerHost.run(0);
		assertEquals(song(1).getName(), title.getText().toString());

		album.findViewById(R.id.main_showNext).performClick();
		assertEquals(PlayMusicAcitvity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
		album.findViewById(R.id.img_info_list).performClick();
		assertEquals(PlayListActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
	}
}
