/*
 * Drives the search screen and the favourites screen, reading each tab's list out of the
 * ViewPager's fragments through the helpers at the bottom. Each test builds activities with
 * Robolectric and clicks their views. It then polls with waitFor until asynchronous answers have
 * filled the adapters or shown toasts, and checks row text, started intents and the application's
 * playlist. The second test collects rows in search first, so the home tile count and the
 * favourites tabs have something to show. The third seeds the server store's marks directly and
 * destroys activities before their answers come back.
 */
package com.torsania.music.ui.activity;

import static com.torsania.music.PlayerHost.footers;
import static com.torsania.music.PlayerHost.next;
import static com.torsania.music.PlayerHost.row;
import static com.torsania.music.PlayerHost.tap;
import static com.torsania.music.PlayerHost.text;
import static com.torsania.music.PlayerHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torsania.music.MusicApplication;
import com.torsania.music.PlayerHost;
import com.torsania.music.R;
import com.torsania.music.model.Music;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** Search (songs, singers, albums) and the favourites of a new user, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndCollectTest {

	@Before
	public void setUp() {
		PlayerHost.start();
	}

	@Test
	public void searchListsMatchesAndItsRowsLead() throws Exception {
		// setup() runs the activity through create, start and resume, so the pager's fragments
		// have views before tab() reads them.
		SearchAcitivity act = Robolectric.buildActivity(SearchAcitivity.class).setup().get();
		act.findViewById(R.id.search_btn).performClick();
		// With the keyword field still empty, a search click only shows the prompt toast.
		assertEquals(act.getString(R.string.please_enter_the_content), ShadowToast.getTextOfLatestToast());

		// Index 0 is songs, 1 singers and 2 albums, as the assertions below check; the lists are
		// looked up once and reused after each new search.
		AdapterView<?> songs = tab(act, 0), singers = tab(act, 1), albums = tab(act, 2);
		search(act, "狼");
		// Each tab's answer arrives on its own, so the test waits until all three hold at least
		// one row besides footers.
		waitFor(() -> rows(songs) > 0 && rows(singers) > 0 && rows(albums) > 0);
		assertEquals("狼图腾", title(songs, 0));
		assertEquals("苍狼乐队", title(singers, 0));
		assertEquals("狼图腾", title(albums, 0));
		tap(songs, 0);
		// Tapping a song row makes it the selected track of the playlist held by the application
		// singleton.
		assertEquals("狼图腾", MusicApplication.getInstance().fetchPlaylist().getSelectedTrack().getName());
		tap(singers, 0);
		// The singer's id travels as a string extra on the started intent.
		assertEquals("3", next(act, SingerInfoActivity.class).getStringExtra("singer_id"));
		tap(albums, 0);
		assertEquals("103", next(act, AlbumInfoActivity.class).getStringExtra("album_id"));

		// Clearing the toasts makes the count below count only this search's toasts.
		ShadowToast.reset();
		search(act, "没有这个词");
		// An unmatched keyword ends with zero song rows and three toasts; waiting for the count of
		// 3 means every empty answer has arrived before the text is checked.
		waitFor(() -> rows(songs) == 0 && ShadowToast.shownToastCount() == 3);
		assertEquals(act.getString(R.string.hasnodata), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void collectedRowsFillTheFavouritesTabsAndRemoveLeaves() throws Exception {
		PlayerHost.logIn();
		SearchAcitivity act = Robolectric.buildActivity(SearchAcitivity.class).setup().get();
		search(act, "狼");
		waitFor(() -> rows(tab(act, 0)) > 0 && rows(tab(act, 1)) > 0 && rows(tab(act, 2)) > 0);
		// Collects the first row of each tab in turn, resetting the toasts each time so each
		// collect must end in exactly one success toast before the next starts.
		for (int i = 0; i < 3; i++) {
			ShadowToast.reset();
			button(tab(act, i), 0, R.id.btn_collect).performClick();
			waitFor(() -> ShadowToast.shownToastCount() == 1);
			assertEquals(act.getString(R.string.operation_success), ShadowToast.getTextOfLatestToast());
		}

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AdapterView<?> tiles = (AdapterView<?>) main.findViewById(R.id.LocalM_Gv);
		// Tile 1's subtitle shows the collect count; it reaches "3" only after all three collects
		// above are stored.
		waitFor(() -> "3".equals(text(tiles, 1, R.id.gv_m_sub)));
		tiles.performItemClick(null, 1, 1);
		// The intent MainActivity started is used to build the real favourites activity.
		CollectMusicActivity fav = Robolectric.buildActivity(CollectMusicActivity.class,
				next(main, CollectMusicActivity.class)).setup().get();
		AdapterView<?> songs = tab(fav, 0), singers = tab(fav, 1), albums = tab(fav, 2);
		// Each favourites tab holds just the one row collected from search.
		waitFor(() -> rows(songs) == 1 && rows(singers) == 1 && rows(albums) == 1);
		assertEquals("狼图腾", title(songs, 0));
		assertEquals("苍狼乐队", title(singers, 0));
		assertEquals("狼图腾", title(albums, 0));
		((View) songs.getParent()).findViewById(R.id.all_listen).performClick();
		assertEquals("狼图腾", MusicApplication.getInstance().fetchPlaylist().getSelectedTrack().getName());

		// Add does not toast; it starts AddMusicToFavListActivity with the row's Music as a
		// parcelable extra.
		button(songs, 0, R.id.btn_add).performClick();
		assertEquals("狼图腾", ((Music) next(fav, AddMusicToFavListActivity.class).getParcelableExtra("music")).getName());
		ShadowToast.reset();
		// No reset sits between recommend and download, so their toasts count up as 1 and then 2.
		button(songs, 0, R.id.btn_recommend).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(fav.getString(R.string.operation_success), ShadowToast.getTextOfLatestToast());
		button(songs, 0, R.id.btn_down).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(fav.getString(R.string.not_member_download), ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// Removing the singer shows two toasts; showedToast finds cancel_success among them
		// without requiring it to be the last one.
		button(singers, 0, R.id.btn_delete_collect).performClick();
		waitFor(() -> rows(singers) == 0 && ShadowToast.shownToastCount() == 2);
		assertTrue(ShadowToast.showedToast(fav.getString(R.string.cancel_success)));
		// The songs tab keeps its row when a singer is removed.
		assertEquals(1, rows(songs));
	}

	@Test
	public void favouritesLeftBeforeTheirAnswersCloseQuietly() throws Exception {
		// logIn returns the phone number that keys the user's marks.
		String phone = PlayerHost.logIn();
		// nothing collected yet: each tab's "no data" comes after the user has left
		PlayerHost.answersLate(() -> Robolectric.buildActivity(CollectMusicActivity.class).setup().pause().stop().destroy());

		// One mark per tab, stored as "phone|kind|item id|1" strings so the favourites screen
		// finds them without any collect click.
		ApiServer.store().marks.addAll(List.of(phone + "|1|1008|1", phone + "|2|1|1", phone + "|3|104|1"));
		// The controller is kept so the activity can be torn down while its requests are still
		// pending.
		ActivityController<CollectMusicActivity> fav = Robolectric.buildActivity(CollectMusicActivity.class).setup();
		List<AdapterView<?>> tabs = List.of(tab(fav.get(), 0), tab(fav.get(), 1), tab(fav.get(), 2));
		waitFor(() -> tabs.stream().allMatch(t -> rows(t) == 1));
		// recommending each and removing the song, then leaving before the answers
		for (AdapterView<?> t : tabs) {
			// Each recommend click starts a request whose answer is only delivered after the
			// destroy below.
			button(t, 0, R.id.btn_recommend).performClick();
		}
		button(tabs.get(0), 0, R.id.btn_delete_collect).performClick();
		fav.pause().stop().destroy();
		// No assertion follows: the test passes as long as delivering the late answers to a
		// destroyed activity raises nothing.
		PlayerHost.replies();
	}

	// ---------------------------------------------------------------- helpers

	private static void search(SearchAcitivity act, String keywords) {
		((TextView) act.findViewById(R.id.search_keywords)).setText(keywords);
		// The text must be set before the click, since the click reads the keyword field.
		act.findViewById(R.id.search_btn).performClick();
	}

	/** The list of tab i of a search or favourites screen. */
	private static AdapterView<?> tab(Activity act, int i) {
		ViewPager pager = (ViewPager) act.findViewById(R.id.pager);
		// Asks the pager's adapter for the fragment at position i and reads its list view, so the
		// fragment's view must already exist.
		return (AdapterView<?>) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(i)
				.getView().findViewById(R.id.list_online_music);
	}

	private static int rows(AdapterView<?> list) {
		// Footer views are subtracted, so a list that shows only its footer counts as zero rows.
		return list.getAdapter().getCount() - footers(list);
	}

	private static String title(AdapterView<?> list, int i) {
		return text(list, i, R.id.txt_music_title);
	}

	private static View button(AdapterView<?> list, int i, int id) {
		// Looks the button up by id inside row i's view.
		return row(list, i).findViewById(id);
	}
}
