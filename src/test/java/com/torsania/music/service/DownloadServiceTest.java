/*
 * Drives DownloadService using PlayerHost's replacement server, mounted external storage and small
 * local HTTP servers. Robolectric only records startService, so runServiceCommands feeds those
 * intents to one DownloadService built on first use. Most waits call it inside their condition, so
 * commands keep being handed on while the looper runs. The tests cover the membership refusal both
 * from the song list and inside the service, a paid download reaching the card and the downloaded
 * tab, and pause, resume, delete and the three-slot limit in the downloading tab. They also cover
 * failed rows and the play, add and delete actions of the downloaded lists.
 */
package com.torsania.music.service;

import static com.torsania.music.PlayerHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsania.music.MusicApplication;
import com.torsania.music.PlayerHost;
import com.torsania.music.R;
import com.torsania.music.db.DbHelper;
import com.torsania.music.downmusic.DowningMusicItem;
import com.torsania.music.model.Music;
import com.torsania.music.ui.activity.AddMusicToFavListActivity;
import com.torsania.music.ui.activity.DownGroupAct;
import com.torsania.music.ui.activity.DownListActivity;
import com.torsania.music.ui.activity.MainActivity;
import com.torsania.music.ui.activity.onlinemusic.OMMusicListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpServer;

import net.tsz.afinal.FinalDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** Downloading a song behind the membership check, and the downloads screens. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private Application app;
	/**
	 * Stays null until the first DownloadService intent arrives; the refusal test relies on it
	 * staying null.
	 */
	private ServiceController<DownloadService> service;

	@Before
	public void setUp() throws Exception {
		PlayerHost.server();
		// Marks external storage as mounted for the code under test, which writes the song files
		// there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void ordinaryUserIsRefusedWithTheCodesMessage() throws Exception {
		PlayerHost.logIn();
		tapDownOnFirstSong();
		// The refusal arrives as a toast only after the server answers on another thread, so the
		// looper runs until that text is the latest toast.
		waitFor(() -> "您还不是会员，开通会员后就可以下载了！".equals(ShadowToast.getTextOfLatestToast()));
		runServiceCommands();
		// Still null after draining, so the refusal happened before any intent reached
		// DownloadService.
		assertNull(service);
	}

	@Test
	public void paidUserDownloadsTheSongToDisk() throws Exception {
		// Edits the server store's row for the phone that logIn returns, so the membership check
		// passes.
		ApiServer.store().user(PlayerHost.logIn()).put("memberid", "106"); // paid, by test code alone
		Music song = tapDownOnFirstSong();
		final DbHelper db = new DbHelper(app);
		// Lets 100 ms of looper time pass each round, so the service's timed work moves on, and
		// hands on new commands before reading the download table.
		waitFor(100, () -> runServiceCommands() && db.getDownList(5).size() == 1);
		File file = new File(Environment.getExternalStorageDirectory(),
				"TTCY_Player/Song/" + song.getId() + "@" + song.getName() + ".mp3");
		assertTrue(file.length() > 0);
		assertEquals(file.getAbsolutePath(), db.getDownList(5).get(0).getPath());
		assertEquals(song.getLyric(), db.getDownList(5).get(0).getLyric());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView tiles = (GridView) main.findViewById(R.id.LocalM_Gv);
		// Tile 3 of the local grid shows the downloaded count (1首 for one song), and tapping it
		// starts DownGroupAct, which is built here from the recorded intent.
		assertEquals("1首", text(tiles.getAdapter().getView(3, null, tiles), R.id.gv_m_sub));
		tiles.performItemClick(null, 3, 3);
		DownGroupAct act = Robolectric.buildActivity(DownGroupAct.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		ListView downed = (ListView) act.findViewById(R.id.download_list);
		assertEquals(1, downed.getAdapter().getCount());
		assertEquals(song.getName(), text(downed.getAdapter().getView(0, null, downed), R.id.music_title));
	}

	@Test
	public void serviceAsksTheServerAgainAndRefusesAnOrdinaryUser() throws Exception {
		PlayerHost.logIn();
		DowningMusicItem item = new DowningMusicItem();
		item.setMusicId(97);
		item.setName("e");
		item.setDownloadUrl("http://www.music-site.example/media/music/mp3/1.mp3");
		item.setDownloadState(4);
		// Starts the service directly, bypassing the song list's check, so the downmax toast seen
		// below comes from the service's own request to the server.
		app.startService(new Intent(app, DownloadService.class).putExtra("musicdown_servicetype", 99)
				.putExtra("downloadurl", item));
		waitFor(100, () -> runServiceCommands() && app.getString(R.string.downmax).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "TTCY_Player/Song/97@e.mp3").exists());
	}

	@Test
	public void downloadingTabPausesResumesAndDeletes() throws Exception {
		ApiServer.store().user(PlayerHost.logIn()).put("memberid", "106"); // paid, by test code alone
		CountDownLatch release = new CountDownLatch(1);
		// The slow server sends half of each song and then holds until release, which keeps the
		// downloads in progress for the pause and delete steps.
		HttpServer slow = slowSongServer(release);
		String url = "http://127.0.0.1:" + slow.getAddress().getPort() + "/";
		DownGroupAct act = Robolectric.buildActivity(DownGroupAct.class).setup().get();
		act.downLoadMethod(song(91, "a", url));
		act.downLoadMethod(song(92, "b", url));
		final ListView list = (ListView) act.findViewById(R.id.list_down);
		waitFor(100, () -> runServiceCommands() && list.getAdapter() != null && list.getAdapter().getCount() == 2);
		DowningMusicItem a = row(list, "a"), b = row(list, "b");
		// A running download shows state 2 here; the tap below turns it to 3, and a second tap
		// turns it back to 2.
		assertEquals(2, a.getDownloadState());

		tap(list, "a", R.id.stop_download_bt);
		assertEquals("暂停：a", ShadowToast.getTextOfLatestToast());
		assertEquals(3, a.getDownloadState());
		tap(list, "a", R.id.stop_download_bt);
		assertEquals(2, a.getDownloadState());
		// Deleting b drops it from the application's download items, leaving only a, and removes
		// b's partial file.
		tap(list, "b", R.id.delete_movie);
		assertEquals(1, MusicApplication.getInstance().getDownloadItems().size());
		assertFalse(new File(b.getFilePath()).exists());

		// Releasing lets a finish: it moves into the downloaded table and the downloading list
		// empties.
		release.countDown();
		final DbHelper db = new DbHelper(app);
		waitFor(100, () -> db.getDownList(5).size() == 1 && list.getAdapter().getCount() == 0);
		assertEquals("a", db.getDownList(5).get(0).getName());
		// The lyric address is the one song() built from the folder prefix, stored unchanged.
		assertEquals(url + "a.lrc", db.getDownList(5).get(0).getLyric());
		slow.stop(0);
	}

	@Test
	public void aResumedSongWaitingForASlotKeepsOneTaskRow() throws Exception {
		ApiServer.store().user(PlayerHost.logIn()).put("memberid", "106"); // paid, by test code alone
		CountDownLatch release = new CountDownLatch(1);
		HttpServer slow = slowSongServer(release);
		String url = "http://127.0.0.1:" + slow.getAddress().getPort() + "/";
		DownGroupAct act = Robolectric.buildActivity(DownGroupAct.class).setup().get();
		for (int id = 81; id <= 84; id++) {
			act.downLoadMethod(song(id, "s" + id, url));
		}
		final ListView list = (ListView) act.findViewById(R.id.list_down);
		waitFor(100, () -> runServiceCommands() && list.getAdapter() != null && list.getAdapter().getCount() == 4
				&& state(list, 12) != null && state(list, 2) != null); // three run, one waits
		DowningMusicItem first = state(list, 2);
		tap(list, first.getName(), R.id.stop_download_bt); // paused: the waiting one starts
		tap(list, first.getName(), R.id.stop_download_bt); // resumed: it waits for a slot
		// Resuming while the freed slot is taken puts the song back into the waiting state instead
		// of running.
		assertEquals(12, first.getDownloadState());
		// FinalDb must still hold exactly one DowningMusicItem row under this name, so pausing and
		// resuming do not add a second task row.
		assertEquals(1, FinalDb.create(app, "ttcy_smh_db.db")
				.findAllByWhere(DowningMusicItem.class, "Name=?", first.getName()).size());

		release.countDown();
		final DbHelper db = new DbHelper(app);
		waitFor(100, () -> db.getDownList(5).size() == 4);
		slow.stop(0);
	}

	@Test
	public void aSongWhoseFileCannotBeMadeIsMarkedFailed() throws Exception {
		ApiServer.store().user(PlayerHost.logIn()).put("memberid", "106"); // paid, by test code alone
		// a medley's title, over the card's 255 bytes for a file name
		String name = "草原组曲：辽阔的草原、美丽的草原我的家、天堂、鸿雁、敖包相会、吉祥三宝、蒙古人、"
				+ "父亲的草原母亲的河、雕花的马鞍、牧民新歌、赞歌、草原之夜、我和草原有个约定、呼伦贝尔大草原、小白马（现场版）";
		DownGroupAct act = Robolectric.buildActivity(DownGroupAct.class).setup().get();
		// The failure here comes from the file name alone, so the row is expected in state 5 with
		// the download-failed text.
		act.downLoadMethod(song(85, name, "http://www.music-site.example/media/music/mp3/"));
		final ListView list = (ListView) act.findViewById(R.id.list_down);
		waitFor(100, () -> runServiceCommands() && list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals(5, row(list, name).getDownloadState());
		assertEquals("下载失败", text(list.getAdapter().getView(0, null, list), R.id.current_progress));
	}

	@Test
	public void failedRowOffersRetryAndDownloadsStillRun() throws Exception {
		ApiServer.store().user(PlayerHost.logIn()).put("memberid", "106"); // paid, by test code alone
		CountDownLatch release = new CountDownLatch(1);
		HttpServer slow = slowSongServer(release);
		String url = "http://127.0.0.1:" + slow.getAddress().getPort() + "/";
		DownGroupAct act = Robolectric.buildActivity(DownGroupAct.class).setup().get();
		ListView list = (ListView) act.findViewById(R.id.list_down);
		queue(act, list, song(81, "a", url));
		// Port 1 refuses the connection, so f reaches state 5 while a keeps downloading from the
		// slow server.
		queue(act, list, song(82, "f", "http://127.0.0.1:1/")); // its download fails at once
		waitFor(100, () -> row(list, "f").getDownloadState() == 5);
		PlayerHost.run(1600); // the tab shows both rows again
		assertTrue(MusicApplication.getInstance().isDowning()); // a still downloads

		queue(act, list, song(83, "b", url));
		queue(act, list, song(84, "c", url));
		queue(act, list, song(85, "w", url)); // three run, so w waits
		// a, b and c are running and f has failed, so w, the fifth song, waits in state 12.
		assertEquals(12, row(list, "w").getDownloadState());
		List<?> items = MusicApplication.getInstance().getDownloadItems();
		View waiting = list.getAdapter().getView(items.indexOf(row(list, "w")), null, list);
		// Building the failed row from the waiting row's view checks that a reused view shows the
		// stop button again, for a retry.
		View failed = list.getAdapter().getView(items.indexOf(row(list, "f")), waiting, list); // the row reused
		assertEquals(View.VISIBLE, failed.findViewById(R.id.stop_download_bt).getVisibility());
		release.countDown();
		slow.stop(0);
	}

	/** Queues the song from the downloading tab and waits until its row is there. */
	private void queue(DownGroupAct act, ListView list, Music song) {
		act.downLoadMethod(song);
		waitFor(100, () -> runServiceCommands() && list.getAdapter() != null
				&& MusicApplication.getInstance().getDownloadItems().stream().anyMatch(i -> i.getName().equals(song.getName())));
	}

	@Test
	public void downloadedTabPlaysAddsToASongListAndDeletes() throws Exception {
		Music c = downloaded(93, "c");
		downloaded(94, "d");
		DownGroupAct act = Robolectric.buildActivity(DownGroupAct.class).setup().get();
		ListView list = (ListView) act.findViewById(R.id.download_list);
		act.findViewById(R.id.all_listen).performClick();
		// all_listen loads both downloaded songs into the application's playlist.
		assertEquals(2, MusicApplication.getInstance().fetchPlaylist().size());
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_add_to_favlist).performClick();
		Intent add = shadowOf(act).getNextStartedActivity();
		assertEquals(AddMusicToFavListActivity.class.getName(), add.getComponent().getClassName());
		// The add button starts AddMusicToFavListActivity with the row's song as the music extra,
		// matched here by its card path.
		assertEquals(c.getPath(), ((Music) add.getParcelableExtra("music")).getPath());
		playsAndDeletes(list, c);
	}

	@Test
	public void downListActivityStartsByIntentAndWorks() throws Exception {
		Music c = downloaded(95, "c");
		downloaded(96, "d");
		DownListActivity act = Robolectric.buildActivity(DownListActivity.class,
				new Intent(app, DownListActivity.class)).setup().get();
		playsAndDeletes((ListView) act.findViewById(R.id.download_list), c);
	}

	/** Checks a list of downloaded songs (first row c, then d): a tap plays d, delete removes c and its file. */
	private void playsAndDeletes(ListView list, Music c) {
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("d", MusicApplication.getInstance().fetchPlaylist().getSelectedTrack().getName());
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_delete_music).performClick();
		assertEquals(app.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(new File(c.getPath()).exists());
	}

	/** A finished download: its file on the card and its row in tb_down_list. The player is running. */
	private Music downloaded(int id, String name) throws Exception {
		// PlayerService is started only when no play-event interface is set yet, so two calls in
		// one test create it once.
		if (MusicApplication.getInstance().getPlayEventInterface() == null) {
			PlayerHost.start();
		}
		File file = new File(Environment.getExternalStorageDirectory(), "TTCY_Player/Song/" + id + "@" + name + ".mp3");
		file.getParentFile().mkdirs();
		// Creates an empty file so that the delete step has a file on the card to remove.
		new FileOutputStream(file).close();
		Music music = song(id, name, "");
		music.setPath(file.getAbsolutePath());
		new DbHelper(app).addDownMusic(music);
		return music;
	}

	/**
	 * path is a folder prefix: the song's path and lyric become that prefix plus name.mp3 and
	 * name.lrc, and downloaded() then overwrites the path.
	 */
	private static Music song(int id, String name, String path) {
		Music music = new Music();
		music.setId(id);
		music.setName(name);
		music.setPath(path + name + ".mp3");
		music.setLyric(path + name + ".lrc");
		return music;
	}

	/** The downloading item shown in the list under that name. */
	private static DowningMusicItem row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			DowningMusicItem item = (DowningMusicItem) list.getAdapter().getItem(i);
			if (item.getName().equals(name)) {
				return item;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** The first downloading item shown in that state, or null. */
	private static DowningMusicItem state(ListView list, int state) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			DowningMusicItem item = (DowningMusicItem) list.getAdapter().getItem(i);
			if (item.getDownloadState() == state) {
				return item;
			}
		}
		return null;
	}

	/** Taps a button in the downloading row of that name, and hands the command to the service. */
	private void tap(ListView list, String name, int button) {
		// The index comes from the application's download items, looked up by the same object that
		// row() took from the adapter.
		int i = ((List<?>) MusicApplication.getInstance().getDownloadItems()).indexOf(row(list, name));
		list.getAdapter().getView(i, null, list).findViewById(button).performClick();
		// Pause, resume and delete reach DownloadService as started intents, so they are drained
		// at once and the next assertion sees their effect.
		runServiceCommands();
	}

	/** A song file on this machine: half of it is sent at once, the rest once released. */
	private static HttpServer slowSongServer(final CountDownLatch release) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// 64 KB of zeros; the first half is flushed so the client sees progress, and the rest
			// is sent only after release.
			byte[] body = new byte[64 * 1024];
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body, 0, body.length / 2);
			out.flush();
			try {
				release.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			out.write(body, body.length / 2, body.length / 2);
			out.close();
		});
		// A thread pool lets several downloads be held at once; the default executor serves
		// exchanges on the single thread that start creates, so one blocked await would stall the
		// others.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	private static String text(android.view.View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Opens a song list and taps the download button of its first row; returns that song. */
	private Music tapDownOnFirstSong() throws Exception {
		Intent intent = new Intent(app, OMMusicListActivity.class).putExtra("title", "t")
				.putExtra("method", "GetSongsList").putExtra("orderFields", "1")
				.putExtra("url_key", "http://appapi.musicapp.example/api/chmusic/getInfo/ch_music.do?");
		OMMusicListActivity act = Robolectric.buildActivity(OMMusicListActivity.class, intent).setup().get();
		final ListView list = (ListView) act.findViewById(R.id.list_online_music);
		waitFor(() -> list.getAdapter().getCount() > 1);
		// The first row's download button runs the membership check, and the returned song is that
		// row's item.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_down).performClick();
		return (Music) list.getAdapter().getItem(0);
	}

	/** Feeds the intents the app sent to DownloadService to one service instance; always true. */
	private boolean runServiceCommands() {
		Intent intent;
		// Intents for other services are drained as well, and dropped.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(DownloadService.class.getName())) {
				if (service == null) {
					service = Robolectric.buildService(DownloadService.class, intent).create();
				}
				// Every intent, the first one included, goes through startCommand, since create
				// alone does not deliver it.
				service.withIntent(intent).startCommand(0, 1);
			}
		}
		// Returns true so that it can lead an && inside a waitFor condition.
		return true;
	}
}
