/*
 * Exercises the song-list screens with Robolectric, using DbHelper directly to seed local songs
 * and to check stored rows. A child screen an activity starts is built from the intent its shadow
 * recorded. returnFrom fills in and saves the name screen, feeds its result back with
 * receiveResult, then idles the main looper so the caller's refresh runs before assertions. Rows
 * are read through the shared PlayerHost row and text helpers.
 */
package com.torsania.music.ui.activity;

import static com.torsania.music.PlayerHost.row;
import static com.torsania.music.PlayerHost.tap;
import static com.torsania.music.PlayerHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torsania.music.R;
import com.torsania.music.db.DbHelper;
import com.torsania.music.model.FavList;
import com.torsania.music.model.Music;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** My music, song lists: make one, rename it, fill it, open it, remove a song, delete it; add a song from a row. */
@RunWith(RobolectricTestRunner.class)
public class FavListActivityTest {

	@Test
	public void songListIsMadeFilledOpenedAndDeleted() {
		// Seeds two local songs that the selection screen later offers for adding to a list.
		new DbHelper(RuntimeEnvironment.getApplication()).addLocalSong(
				new ArrayList<Music>(Arrays.asList(song(21, "alpha.mp3"), song(22, "beta.mp3"))), 0);
		FavListActivity lists = Robolectric.buildActivity(FavListActivity.class).setup().get();
		ListView listView = (ListView) lists.findViewById(R.id.lv_song);
		// The list screen starts with no song lists.
		assertEquals(0, listView.getAdapter().getCount());

		// The add menu item starts the name screen for a result. returnFrom names the list and
		// checks that the create code comes back.
		shadowOf(lists).clickMenuItem(R.id.add);
		returnFrom(lists, "Mine", CreateOrUpdateFavListActivity.BACK_CODE_CREATE_FAVLIST);
		// nameAndCount strips every non-digit from the count label, so "Mine 0" means the name
		// Mine and zero songs.
		assertEquals("Mine 0", nameAndCount(listView, 0));
		// The rename button on the row opens the same name screen, which must return the update
		// code instead.
		row(listView, 0).findViewById(R.id.btn_rename).performClick();
		returnFrom(lists, "Road", CreateOrUpdateFavListActivity.BACK_CODE_UPDATE_FAVLIST);
		assertEquals("Road 0", nameAndCount(listView, 0));

		// Tapping a list starts another FavListActivity for that list, whose action bar title is
		// the list's name.
		tap(listView, 0);
		ActivityController<FavListActivity> open = Robolectric.buildActivity(FavListActivity.class,
				shadowOf(lists).getNextStartedActivity()).setup();
		assertEquals("Road", open.get().getSupportActionBar().getTitle());
		shadowOf(open.get()).clickMenuItem(R.id.add_music);
		SelectMusicToFavlistActivity select = Robolectric.buildActivity(SelectMusicToFavlistActivity.class,
				shadowOf(open.get()).getNextStartedActivity()).setup().get();
		ListView songs = (ListView) select.findViewById(R.id.lv_song);
		// Index 1 is beta.mp3, which the opened list is then expected to hold.
		tap(songs, 1);
		assertEquals(select.getString(R.string.sucess_add2playlist), ShadowToast.getTextOfLatestToast());
		assertTrue(select.isFinishing());
		// Pause and resume make the opened list reload, so the song added by the selection screen
		// appears.
		open.pause().resume();
		ListView opened = (ListView) open.get().findViewById(R.id.lv_song);
		assertEquals("beta.mp3", text(opened, 0, R.id.txt_music_title));
		// Removes the song from the list only. The list itself is deleted from the first screen
		// after that.
		row(opened, 0).findViewById(R.id.delete_favlist).performClick();
		assertEquals(0, opened.getAdapter().getCount());

		row(listView, 0).findViewById(R.id.btn_delete).performClick();
		assertEquals(0, listView.getAdapter().getCount());
	}

	@Test
	public void addMusicToFavListTellsWhenTheSongIsAlreadyThere() {
		FavListActivity lists = Robolectric.buildActivity(FavListActivity.class).setup().get();
		shadowOf(lists).clickMenuItem(R.id.add);
		returnFrom(lists, "Mine", CreateOrUpdateFavListActivity.BACK_CODE_CREATE_FAVLIST);
		// One intent is reused for both passes. The first tap adds the song to the only list, and
		// the second finds it already there.
		Intent add = new Intent(lists, AddMusicToFavListActivity.class).putExtra("music", (Parcelable) song(31, "gamma.mp3"));
		for (int added : new int[] { R.string.sucess_add2playlist, R.string.already_add2playlist }) {
			AddMusicToFavListActivity activity = Robolectric.buildActivity(AddMusicToFavListActivity.class, add).setup().get();
			ListView listView = (ListView) activity.findViewById(R.id.lv_song);
			tap(listView, 0);
			assertEquals(activity.getString(added), ShadowToast.getTextOfLatestToast());
		}
		// Two taps leave exactly one row for the song in that list.
		assertEquals(1, new DbHelper(lists).getFavListMusic(new DbHelper(lists).getFavList().get(0).getId()).size());
	}

	@Test
	public void aSongListNeedsANameNotTakenYet() {
		CreateOrUpdateFavListActivity edit = Robolectric.buildActivity(CreateOrUpdateFavListActivity.class).setup().get();
		// Saving with an empty name only shows the prompt.
		shadowOf(edit).clickMenuItem(R.id.add);
		assertEquals(edit.getString(R.string.please_enter_the_content), ShadowToast.getTextOfLatestToast());
		FavList taken = new FavList();
		taken.setName("Mine");
		// Creates "Mine" straight in the database, so typing the same name hits the duplicate
		// check.
		new DbHelper(edit).createFavList(taken);
		((EditText) edit.findViewById(R.id.et_name)).setText("Mine");
		shadowOf(edit).clickMenuItem(R.id.add);
		assertEquals(edit.getString(R.string.fans_is_presence), ShadowToast.getTextOfLatestToast());
		// A refused name keeps the screen open and adds no second list.
		assertFalse(edit.isFinishing());
		assertEquals(1, new DbHelper(edit).getFavListCount());
	}

	/** Runs CreateOrUpdateFavListActivity as started by the list screen and hands its result back. */
	private static void returnFrom(Activity caller, String name, int expectedCode) {
		// Takes the start the caller recorded for a result. Its intent is also the one
		// receiveResult must be given to route the result.
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		CreateOrUpdateFavListActivity edit = Robolectric.buildActivity(CreateOrUpdateFavListActivity.class,
				started.intent).setup().get();
		((EditText) edit.findViewById(R.id.et_name)).setText(name);
		shadowOf(edit).clickMenuItem(R.id.add);
		// The result code tells create from rename. The caller's handling depends on it.
		assertEquals(expectedCode, shadowOf(edit).getResultCode());
		shadowOf(caller).receiveResult(started.intent, shadowOf(edit).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Package-private, so the history test builds its songs with it too. The path is a file name
	 * under /sdcard/Music.
	 */
	static Music song(int id, String name) {
		Music music = new Music();
		music.setId(id);
		music.setName(name);
		music.setAuthor("Singer");
		music.setAlbum("Album");
		music.setPath("/sdcard/Music/" + name);
		return music;
	}

	private static String nameAndCount(ListView list, int i) {
		View row = row(list, i);
		return ((TextView) row.findViewById(R.id.txt_music_title)).getText() + " "
				+ ((TextView) row.findViewById(R.id.txt_music_num)).getText().toString().replaceAll("\\D", "");
	}
}
