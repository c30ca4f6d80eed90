/*
 * Robolectric tests of playback, each starting from an AlbumInfoActivity whose song list has been
 * filled. All of them act on the one PlayEvent from MainActivity.getPlayEvent() and the playlist
 * from MusicApplication.fetchPlaylist(). They check that taps, the mini player bar, the
 * now-playing screen, the queue screen, the notification's views and the phone's call state all
 * move that same player. They also check that the queue is mirrored in DbHelper's play-list table.
 * Several tests close a screen and then check that its views stop changing while playback goes on.
 */
package com.torsania.music.ui.activity;

import static com.torsania.music.PlayerHost.tap;
import static com.torsania.music.PlayerHost.waitFor;
import static com.torsania.music.PlayerHost.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torsania.music.MusicApplication;
import com.torsania.music.PlayerHost;
import com.torsania.music.R;
import com.torsania.music.config.LocalPathConfig;
import com.torsania.music.db.DbHelper;
import com.torsania.music.model.Music;
import com.torsania.music.model.Playlist;
import com.torsania.music.rss.MyFunc;
import com.torsania.music.rss.PlayEvent;
import com.torsania.music.service.PlayerService;
import com.torsania.music.widget.MLyricView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

/** Playback: a song list plays, the mini player bar, the now-playing screen, the queue, lyrics, notification. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	/**
	 * Kept from PlayerHost.start() so a test can call onDestroy on it directly.
	 */
	private PlayerService service;
	/**
	 * The controller is kept so tests can pause and resume the album screen around other screens
	 * they open.
	 */
	private ActivityController<AlbumInfoActivity> albumScreen;
	private AlbumInfoActivity album;
	/**
	 * Expected names come from this list's adapter through song(i), so the assertions follow
	 * whatever the album shows.
	 */
	private ListView list;

	/** An album's songs on show, the player running. */
	@Before
	public void openAlbum() {
		service = PlayerHost.start();
		// The album is chosen by the "album_id" extra. The tests index rows 0 to 2, so setup waits
		// for three rows before any test runs.
		albumScreen = Robolectric.buildActivity(AlbumInfoActivity.class, new Intent().putExtra("album_id", "101")).setup();
		album = albumScreen.get();
		list = (ListView) album.findViewById(R.id.list_online_music);
		waitForRows(list, 3);
	}

	/**
	 * Returns the adapter's row item as Music; i must be below the adapter's count.
	 */
	private Music song(int i) {
		return (Music) list.getAdapter().getItem(i);
	}

	/**
	 * Lists are compared by name, so the assertions do not depend on how Music defines equals or
	 * on which object a list holds.
	 */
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

		// getView(1, null, list) inflates a detached row view for row 1. Its add button acts
		// through the adapter without the row being laid out.
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_add).performClick();
		PlayerHost.run(0);
		Playlist queue = MusicApplication.getInstance().fetchPlaylist();
		// assertSame shows the player and the application share one Playlist object, so a change
		// through either is seen by both.
		assertSame(player.getPlaylist(), queue);
		// Adding appends song 1 after song 0 and leaves song 0 selected. The next assertion checks
		// that the database rows carry the same names in the same order.
		assertEquals(names(List.of(song(0), song(1))), names(queue.getPlaylist()));
		assertEquals(song(0).getName(), queue.getSelectedTrack().getName());
		assertEquals(names(queue.getPlaylist()), names(new DbHelper(album).getPlayList(DbHelper.FLAG_PLAY_LIST)));

		// Play all replaces the two-song queue with all three album songs in album order, and the
		// database is rewritten to match.
		album.findViewById(R.id.all_play).performClick();
		PlayerHost.run(0);
		queue = MusicApplication.getInstance().fetchPlaylist();
		assertEquals(names(List.of(song(0), song(1), song(2))), names(queue.getPlaylist()));
		assertEquals(names(queue.getPlaylist()), names(new DbHelper(album).getPlayList(DbHelper.FLAG_PLAY_LIST)));
		assertTrue(player.isPlaying());
		service.onDestroy(); // the next start has the same queue
		PlayerHost.start();
		new File(LocalPathConfig.LOCALPATH_CACHE, "playerInfo.dat").delete();
		// The queue read after the restart must match the one from before onDestroy, name by name.
		assertEquals(names(queue.getPlaylist()), names(MusicApplication.getInstance().fetchPlaylist().getPlaylist()));
	}

	@Test
	public void miniPlayerBarShowsTheSongAndDrivesThePlayer() {
		album.findViewById(R.id.all_play).performClick();
		// After 3000 ms of play the progress must already be above 0, and it must rise again after
		// 2000 ms more, so the bar refreshes while the song plays.
		PlayerHost.run(3000);
		TextView title = (TextView) album.findViewById(R.id.music_title);
		ProgressBar progress = (ProgressBar) album.findViewById(R.id.music_paly_pro_main);
		assertEquals(song(0).getName(), title.getText().toString());
		// The author label is expected with two trailing spaces after the name.
		assertEquals(song(0).getAuthor() + "  ", ((TextView) album.findViewById(R.id.music_author)).getText().toString());
		int before = progress.getProgress();
		assertTrue(before > 0);
		PlayerHost.run(2000);
		assertTrue(progress.getProgress() > before);

		// img_info_play toggles with no run in between: the first click pauses and the second
		// resumes, each checked at once.
		album.findViewById(R.id.img_info_play).performClick();
		assertFalse(MainActivity.getPlayEvent().isPlaying());
		album.findViewById(R.id.img_info_play).performClick();
		assertTrue(MainActivity.getPlayEvent().isPlaying());
		album.findViewById(R.id.img_info_nextBut).performClick();
		PlayerHost.run(0);
		assertEquals(song(1).getName(), title.getText().toString());

		// getNextStartedActivity removes the intent it returns, so each class check sees only the
		// activity started by its own click.
		album.findViewById(R.id.main_showNext).performClick();
		assertEquals(PlayMusicAcitvity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
		album.findViewById(R.id.img_info_list).performClick();
		assertEquals(PlayListActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void miniPlayerBarCoverFollowsTheSong() throws Exception {
		ImageView cover = (ImageView) album.findViewById(R.id.music_img);
		album.findViewById(R.id.all_play).performClick();
		// waitFor loops until the cover is no longer R.drawable.singer, which the test takes as
		// the album's cover having loaded.
		waitFor(() -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.singer); // the album's cover
		// a phone song, which has no cover, played from my music; then back to the album
		Music mine = new Music();
		mine.setName("alpha.mp3");
		mine.setAuthor("Singer A");
		mine.setPath(new File(LocalPathConfig.LOCALPATH_LSONG, "alpha.mp3").getPath());
		// Storing the song with FLAG_LOCAL_SONG puts it in LocalMusicDetailActivity's list, where
		// the test expects it at row 0.
		new DbHelper(album).addLocalSong(List.of(mine), DbHelper.FLAG_LOCAL_SONG);
		albumScreen.pause();
		LocalMusicDetailActivity local = Robolectric.buildActivity(LocalMusicDetailActivity.class).setup().get();
		tap((ListView) local.findViewById(R.id.lv_song), 0);
		PlayerHost.run(0);
		albumScreen.resume();
		// After the album screen resumes, its cover must have dropped the album's image for the
		// default, because the local song has none.
		assertEquals(R.drawable.singer, shadowOf(cover.getDrawable()).getCreatedFromResId());

		// a cover kept on the phone for the singer is shown
		File kept = new File(LocalPathConfig.LOCALPATH_IMG + MyFunc.getMD5Str(song(0).getAuthor().toUpperCase(Locale.getDefault())));
		kept.getParentFile().mkdirs();
		// An empty file is enough, since the check reads only the path the bitmap was created
		// from, not its pixels.
		new FileOutputStream(kept).close();
		tap(list, 0);
		PlayerHost.run(0);
		assertEquals(kept.getPath(), shadowOf(((BitmapDrawable) cover.getDrawable()).getBitmap()).getCreatedFromPath());
	}

	@Test
	public void closedScreensMiniPlayerBarStopsRefreshing() {
		album.findViewById(R.id.all_play).performClick();
		PlayerHost.run(1000);
		albumScreen.pause();
		ActivityController<PlayListActivity> queue = Robolectric.buildActivity(PlayListActivity.class).setup();
		// The bar is taken from the queue screen, which is then destroyed. The check is that this
		// dead view's progress stays fixed while the song plays on.
		ProgressBar closed = (ProgressBar) queue.get().findViewById(R.id.music_paly_pro_main);
		queue.pause().stop().destroy();
		albumScreen.resume();
		int left = closed.getProgress();
		PlayerHost.run(3000);
		assertEquals(left, closed.getProgress());
	}

	@Test
	public void pausedWhileLoadingPlaysWhenPlayIsPressed() {
		album.findViewById(R.id.all_play).performClick();
		PlayEvent player = MainActivity.getPlayEvent();
		// The pause is issued before any run call lets the song load. The play button must then
		// start playback rather than being ignored.
		player.pause(); // before the song has loaded
		PlayerHost.run(0);
		assertFalse(player.isPlaying());
		album.findViewById(R.id.img_info_play).performClick();
		PlayerHost.run(0);
		assertTrue(player.isPlaying());
	}

	@Test
	public void nowPlayingScreenSeeksSkipsCyclesModesAndOffersItsMenu() throws Exception {
		album.findViewById(R.id.all_play).performClick();
		PlayerHost.run(0);
		PlayMusicAcitvity screen = Robolectric.buildActivity(PlayMusicAcitvity.class).setup().get();
		PlayerHost.run(0);
		PlayEvent player = MainActivity.getPlayEvent();
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewpagerLayout)).getAdapter().getCount());
		assertEquals(song(0).getName(), ((TextView) screen.findViewById(R.id.txt_name)).getText().toString());
		SeekBar bar = (SeekBar) screen.findViewById(R.id.music_play_pro);
		// fromUser is true, as for a drag. The test expects 250000 to land on half of
		// PlayerHost.SONG_MS, so that value is the bar's midpoint.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 250000, true);
		PlayerHost.run(0);
		assertEquals(PlayerHost.SONG_MS / 2, player.getPro());

		// Next and previous are checked by selected index: 0 to 1, then back to 0.
		screen.findViewById(R.id.img_info_nextBut2).performClick();
		PlayerHost.run(0);
		assertEquals(1, player.getPlaylist().getSelectedIndex());
		screen.findViewById(R.id.img_info_pre2).performClick();
		PlayerHost.run(0);
		assertEquals(0, player.getPlaylist().getSelectedIndex());

		View mode = screen.findViewById(R.id.music_playstyle_set);
		mode.performClick(); // repeat one
		// With repeat one, running 500 ms past the song's end must restart index 0 and keep
		// playing. The mode then needs two more clicks to come back to in order.
		PlayerHost.run(PlayerHost.SONG_MS + 500);
		assertEquals(0, player.getPlaylist().getSelectedIndex());
		assertTrue(player.isPlaying());
		mode.performClick(); // shuffle
		mode.performClick(); // in order
		// In order, one full song length later the player has moved to index 1 and is playing.
		PlayerHost.run(PlayerHost.SONG_MS);
		assertEquals(1, player.getPlaylist().getSelectedIndex());
		assertTrue(player.isPlaying());

		screen.findViewById(R.id.player_menu_btn).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.play_menu_lay).getVisibility());
		screen.findViewById(R.id.btn_comment).performClick();
		// CommentAct receives the current song, song(1), as a Parcelable under "COMMENT".
		Intent comment = shadowOf(screen).getNextStartedActivity();
		assertEquals(CommentAct.class.getName(), comment.getComponent().getClassName());
		assertEquals(song(1).getName(), ((Music) comment.getParcelableExtra("COMMENT")).getName());
		screen.findViewById(R.id.btn_share).performClick();
		// Share starts a chooser, so the share intent itself is read from EXTRA_INTENT, and its
		// subject is the song name.
		Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(song(1).getName(), share.getStringExtra(Intent.EXTRA_SUBJECT));
		// logIn's returned phone is the key getCollectMusic is queried with after collecting.
		String phone = PlayerHost.logIn();
		screen.findViewById(R.id.btn_collect).performClick();
		assertEquals(song(1).getName(), new DbHelper(screen).getCollectMusic(phone).get(0).getName());
		waitFor(() -> screen.getString(R.string.operation_success).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void closedNowPlayingScreenStopsItsSecondTimer() {
		album.findViewById(R.id.all_play).performClick();
		PlayerHost.run(0);
		ActivityController<PlayMusicAcitvity> screen = Robolectric.buildActivity(PlayMusicAcitvity.class).setup();
		TextView time = (TextView) screen.get().findViewById(R.id.music_play_pro_start);
		screen.pause().stop().destroy(); // back to a screen that sets no listener on resume
		String shown = time.getText().toString();
		// The song is still playing, so the time text staying as it was shows the closed screen's
		// timer stopped.
		PlayerHost.run(3000);
		assertTrue(MainActivity.getPlayEvent().isPlaying());
		assertEquals(shown, time.getText().toString());
		PlayerHost.run(PlayerHost.SONG_MS); // the song ends: the next one plays, the closed screen stays still
		assertEquals(song(1).getName(), MainActivity.getPlayEvent().getPlaylist().getSelectedTrack().getName());
		PlayerHost.run(3000);
		assertEquals(shown, time.getText().toString());
	}

	@Test
	public void queueScreenPlaysRemovesAndClears() {
		album.findViewById(R.id.all_play).performClick();
		PlayerHost.run(0);
		PlayListActivity queue = Robolectric.buildActivity(PlayListActivity.class).setup().get();
		ListView rows = (ListView) queue.findViewById(R.id.list_play);
		assertEquals(3, rows.getAdapter().getCount());
		// Tapping row 2 of the queue screen selects the third song.
		tap(rows, 2);
		PlayerHost.run(0);
		assertEquals(song(2).getName(), MainActivity.getPlayEvent().getPlaylist().getSelectedTrack().getName());

		// Deleting the playing row, index 2, leaves songs 0 and 1. Selection moves to song 0,
		// playback continues, and the database keeps two rows.
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.online_m_list_item_del).performClick();
		PlayerHost.run(0);
		assertEquals(names(List.of(song(0), song(1))), names(MusicApplication.getInstance().fetchPlaylist().getPlaylist()));
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals(song(0).getName(), MainActivity.getPlayEvent().getPlaylist().getSelectedTrack().getName());
		assertTrue(MainActivity.getPlayEvent().isPlaying());
		assertEquals(2, new DbHelper(queue).getPlayList(DbHelper.FLAG_PLAY_LIST).size());

		shadowOf(queue).clickMenuItem(R.id.menu_delete);
		// Confirming menu_delete clears the queue. fetchPlaylist then returns null rather than an
		// empty list, playback stops, the table is emptied and the mini bar shows the default
		// title.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		PlayerHost.run(0);
		assertEquals(0, rows.getAdapter().getCount());
		assertEquals(null, MusicApplication.getInstance().fetchPlaylist());
		assertFalse(MainActivity.getPlayEvent().isPlaying());
		assertEquals(0, new DbHelper(queue).getPlayList(DbHelper.FLAG_PLAY_LIST).size());
		assertEquals(queue.getString(R.string.default_music_title),
				((TextView) queue.findViewById(R.id.music_title)).getText().toString());
		// the notification is still there; its next button finds no queue
		Notification note = shadowOf((NotificationManager) queue.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		// The notification's RemoteViews are applied into a FrameLayout to get views that can be
		// clicked. Next with no queue must leave fetchPlaylist null rather than build a queue.
		note.contentView.apply(queue, new FrameLayout(queue)).findViewById(R.id.image_next).performClick();
		PlayerHost.run(0);
		assertEquals(null, MusicApplication.getInstance().fetchPlaylist());
	}

	@Test
	public void lyricOfThePlayingSongIsFetchedAndScrolls() throws Exception {
		tap(list, 0);
		PlayerHost.run(0);
		PlayMusicAcitvity screen = Robolectric.buildActivity(PlayMusicAcitvity.class).setup().get();
		PlayerHost.run(0);
		// Clicking the cover starts CLyricActivity, and the recorded intent is passed to
		// buildActivity unchanged.
		screen.findViewById(R.id.img).performClick();
		CLyricActivity lyric = Robolectric.buildActivity(CLyricActivity.class, shadowOf(screen).getNextStartedActivity())
				.setup().get();
		MLyricView view = (MLyricView) lyric.findViewById(R.id.music_lrc_tv_touch);
		File lrc = new File(LocalPathConfig.LOCALPATH_LYRIC + song(0).getId() + ".lrc");
		waitFor(() -> lrc.length() > 0);
		// The downloaded file is stored under the song's id and must begin with the timestamp
		// "[00:00.50]" followed by the song name.
		assertTrue(new String(Files.readAllBytes(lrc.toPath()), "UTF-8").startsWith("[00:00.50]" + song(0).getName()));
		PlayerHost.run(1600); // the third line's time
		waitFor(() -> view.getOffsetY() < 200); // read, the lyric starts at 200, then scrolls up
	}

	@Test
	public void nextSongWithNeitherCoverNorLyricKeepsNothingOfTheLast() throws Exception {
		List<Runnable> connecting = new ArrayList<Runnable>();
		// Tasks go into `connecting` instead of running, so a download can be held while the song
		// changes and released later.
		ShadowPausedAsyncTask.overrideExecutor(connecting::add); // lyric downloads connect when let go
		File lrc = new File(LocalPathConfig.LOCALPATH_LYRIC + song(0).getId() + ".lrc");
		// Deleting the old lyric first makes sure the file checked later was written by this
		// test's download.
		lrc.delete();
		Music local = new Music();
		local.setId(62);
		local.setName("beta.mp3");
		local.setPath("/sdcard/Music/beta.mp3");
		// The second song has a local path and id 62, so it has neither an album cover nor a lyric
		// to fetch.
		MainActivity.getPlayEvent().openPlaylist(new Playlist(new ArrayList<Music>(List.of(song(0), local)), Playlist.FLAG_SONG_REMOTE));
		MainActivity.getPlayEvent().skipTo(0);
		PlayerHost.run(0);
		PlayMusicAcitvity screen = Robolectric.buildActivity(PlayMusicAcitvity.class).setup().get();
		ImageView cover = (ImageView) screen.findViewById(R.id.img);
		waitFor(() -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.singer); // the album's
		cover.performClick();
		Robolectric.buildActivity(CLyricActivity.class, shadowOf(screen).getNextStartedActivity()).setup();

		screen.findViewById(R.id.img_info_nextBut2).performClick(); // while the first lyric still connects
		PlayerHost.run(0);
		// The held download for song 0 finishes only after the skip. It may write song 0's file,
		// but it must not give the new song a lyric file or bring back the old cover.
		connecting.forEach(Runnable::run);
		PlayerHost.run(0);
		assertEquals(R.drawable.singer, shadowOf(cover.getDrawable()).getCreatedFromResId());
		assertTrue(new String(Files.readAllBytes(lrc.toPath()), "UTF-8").startsWith("[00:00.50]" + song(0).getName()));
		assertFalse(new File(LocalPathConfig.LOCALPATH_LYRIC + local.getId() + ".lrc").exists());
	}

	@Test
	public void notificationButtonsAndPhoneCallsDriveThePlayer() {
		album.findViewById(R.id.all_play).performClick();
		PlayerHost.run(0);
		PlayEvent player = MainActivity.getPlayEvent();
		// The player's notification is expected under id 0.
		Notification note = shadowOf((NotificationManager) album.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		View bar = note.contentView.apply(album, new FrameLayout(album));
		assertEquals(song(0).getName(), ((TextView) bar.findViewById(R.id.note_player_name)).getText().toString());
		// image_pause toggles: the first click pauses and the second resumes, each after a run
		// call.
		bar.findViewById(R.id.image_pause).performClick();
		PlayerHost.run(0);
		assertFalse(player.isPlaying());
		bar.findViewById(R.id.image_pause).performClick();
		PlayerHost.run(0);
		assertTrue(player.isPlaying());
		bar.findViewById(R.id.image_next).performClick();
		PlayerHost.run(0);
		assertEquals(1, player.getPlaylist().getSelectedIndex());
		album.findViewById(R.id.img_info_play).performClick(); // paused in the app, played from the notification
		bar.findViewById(R.id.image_pause).performClick();
		PlayerHost.run(0);
		assertTrue(player.isPlaying());

		ShadowTelephonyManager phone = shadowOf((TelephonyManager) album.getSystemService(Context.TELEPHONY_SERVICE));
		// A ringing call state must pause playback, and returning to idle must resume it.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		PlayerHost.run(0);
		assertFalse(player.isPlaying());
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		PlayerHost.run(0);
		assertTrue(player.isPlaying());
	}
}
