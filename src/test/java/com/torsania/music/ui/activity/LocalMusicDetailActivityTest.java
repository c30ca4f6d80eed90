/*
 * Fakes mounted external storage and a test media store, registers three device files and writes
 * one ID3v1-tagged file into the app's download folder, then runs a scan from the menu. The scan
 * must list the mp3 songs, close every media-store cursor it opened and put the tagged song under
 * its tag title. Playing, play-all, add-to-list, properties and delete are then checked. Delete
 * must remove the row, the database entry, the file and the media-store record.
 */
package com.torsania.music.ui.activity;

import static com.torsania.music.PlayerHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.torsania.music.MusicApplication;
import com.torsania.music.PlayerHost;
import com.torsania.music.R;
import com.torsania.music.TestMediaStore;
import com.torsania.music.config.LocalPathConfig;
import com.torsania.music.db.DbHelper;
import com.torsania.music.model.Music;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** My music, all songs: the scan from the menu, then play, play all and the row actions. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicDetailActivityTest {

	@Test
	public void scanListsDeviceSongsThenPlaysAndDeletes() throws Exception {
		PlayerHost.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestMediaStore.install();
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		File dir = new File(Environment.getExternalStorageDirectory(), "Music");
		dir.mkdirs();
		addSong(resolver, new File(dir, "beta.mp3"), "Singer B");
		addSong(resolver, new File(dir, "alpha.mp3"), "Singer A");
		addSong(resolver, new File(dir, "gamma.ogg"), "Singer C"); // only mp3 files count
		// a song the app downloaded earlier, with its ID3v1 tag, read on the first scan
		File song = new File(LocalPathConfig.LOCALPATH_LSONG, "x@delta.mp3");
		song.getParentFile().mkdirs();
		// An ID3v1 tag fills the file's last 128 bytes: "TAG", then a 30-byte title from offset 3
		// ("Delta"), then the artist from offset 33. Unused bytes stay zero.
		byte[] tag = new byte[128];
		System.arraycopy("TAGDelta".getBytes(), 0, tag, 0, 8);
		System.arraycopy("Singer D".getBytes(), 0, tag, 33, 8);
		FileOutputStream out = new FileOutputStream(song);
		// 256 zero bytes stand before the tag, so the tag is the file's last 128 bytes.
		out.write(new byte[256]);
		out.write(tag);
		out.close();

		LocalMusicDetailActivity activity = Robolectric.buildActivity(LocalMusicDetailActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_song);
		assertEquals(0, list.getAdapter().getCount());
		shadowOf(activity).clickMenuItem(R.id.scanbtn);
		// The scan is asynchronous. At least three rows means both device mp3 files and the
		// downloaded song are in.
		PlayerHost.waitFor(() -> list.getAdapter().getCount() >= 3);
		// The downloaded song shows by its tag title, and the device songs by file name. gamma.ogg
		// is absent.
		assertEquals("[Delta, alpha.mp3, beta.mp3]", titles(list));
		for (Cursor queried : TestMediaStore.QUERIED) {
			assertTrue(queried.isClosed()); // the scan leaves no media-store cursor open
		}

		// Index 1 is alpha.mp3.
		PlayerHost.tap(list, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("alpha.mp3", MusicApplication.getInstance().fetchPlaylist().getSelectedTrack().getName());
		// Play-all loads all three rows and selects the first, Delta.
		activity.findViewById(R.id.all_listen).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, MusicApplication.getInstance().fetchPlaylist().size());
		assertEquals("Delta", MusicApplication.getInstance().fetchPlaylist().getSelectedTrack().getName());

		// Row 2 is beta.mp3. Its add button must pass that Music to AddMusicToFavListActivity.
		row(list, 2).findViewById(R.id.btn_add_to_favlist).performClick();
		Intent add = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddMusicToFavListActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("beta.mp3", ((Music) add.getParcelableExtra("music")).getName());
		row(list, 2).findViewById(R.id.btn_music_property).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Delete asks first. Only the positive button removes the song.
		row(list, 2).findViewById(R.id.delete_favlist).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[Delta, alpha.mp3]", titles(list));
		assertEquals(2, new DbHelper(activity).getLocalList(0).size());
		assertFalse(new File(dir, "beta.mp3").exists());
		// Three records were inserted, so two remain once beta.mp3 is removed from the media
		// store.
		assertEquals(2, mediaStoreCount(resolver));
	}

	/**
	 * Creates an empty real file, so a later delete can be checked on disk, and registers it with
	 * its name, artist and path.
	 */
	private static void addSong(ContentResolver resolver, File file, String artist) throws Exception {
		new FileOutputStream(file).close();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
		values.put(MediaStore.Audio.Media.TITLE_KEY, file.getName());
		values.put(MediaStore.Audio.Media.ARTIST, artist);
		values.put(MediaStore.Audio.Media.ALBUM, "Album");
		values.put(MediaStore.Audio.Media.DURATION, 1000);
		values.put(MediaStore.Audio.Media.DATA, file.getPath());
		resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	}

	private static int mediaStoreCount(ContentResolver resolver) {
		return resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount();
	}

	/**
	 * Joins the row titles with ", " inside brackets, the same form as List.toString.
	 */
	private static String titles(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			s.append(i == 0 ? "" : ", ").append(((TextView) row(list, i).findViewById(R.id.txt_music_title)).getText());
		}
		return "[" + s + "]";
	}
}
