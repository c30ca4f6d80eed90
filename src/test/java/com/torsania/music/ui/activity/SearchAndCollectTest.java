package com.torsania.music.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsania.music.MusicApplication;
import com.torsania.music.PlayerHost;
import com.torsania.music.R;
import com.torsania.music.model.Music;
import com.torsania.music.util.SharePersistent;

import java.io.InputStream;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Search (songs, singers, albums) and the favourites of a new user, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MusicApplication.class)
public class SearchAndCollectTest {

	@Before
	public void setUp() {
		PlayerHost.start();
	}

	@Test
	public void searchListsMatchesAndItsRowsLead() throws Exception {
		SearchAcitivity act = Robolectric.buildActivity(SearchAcitivity.class).setup().get();
		act.findViewById(R.id.search_btn).performClick();
		assertEquals(act.getString(R.string.please_enter_the_content), ShadowToast.getTextOfLatestToast());

		AdapterView<?> songs = tab(act, 0), singers = tab(act, 1), albums = tab(act, 2);
		search(act, "狼");
		waitFor(() -> rows(songs) > 0 && rows(singers) > 0 && rows(albums) > 0);
		assertEquals("狼图腾", title(songs, 0));
		assertEquals("苍狼乐队", title(singers, 0));
		assertEquals("狼图腾", title(albums, 0));
		tap(songs, 0);
		assertEquals("狼图腾", MusicApplication.getInstance().fetchPlaylist().getSelectedTrack().getName());
		tap(singers, 0);
		assertEquals("3", next(act, SingerInfoActivity.class).getStringExtra("singer_id"));
		tap(albums, 0);
		assertEquals("103", next(act, AlbumInfoActivity.class).getStringExtra("album_id"));

		ShadowToast.reset();
		search(act, "没有这个词");
		waitFor(() -> rows(songs) == 0 && ShadowToast.shownToastCount() == 3);
		assertEquals(act.getString(R.string.hasnodata), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void collectedRowsFillTheFavouritesTabsAndRemoveLeaves() throws Exception {
		logIn();
		SearchAcitivity act = Robolectric.buildActivity(SearchAcitivity.class).setup().get();
		search(act, "狼");
		waitFor(() -> rows(tab(act, 0)) > 0 && rows(tab(act, 1)) > 0 && rows(tab(act, 2)) > 0);
		for (int i = 0; i < 3; i++) {
			ShadowToast.reset();
			button(tab(act, i), 0, R.id.btn_collect).performClick();
			waitFor(() -> ShadowToast.shownToastCount() == 1);
			assertEquals(act.getString(R.string.operation_success), ShadowToast.getTextOfLatestToast());
		}

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AdapterView<?> tiles = (AdapterView<?>) main.findViewById(R.id.LocalM_Gv);
		tiles.performItemClick(null, 1, 1);
		CollectMusicActivity fav = Robolectric.buildActivity(CollectMusicActivity.class,
				next(main, CollectMusicActivity.class)).setup().get();
		AdapterView<?> songs = tab(fav, 0), singers = tab(fav, 1), albums = tab(fav, 2);
		waitFor(() -> rows(songs) == 1 && rows(singers) == 1 && rows(albums) == 1);
		assertEquals("狼图腾", title(songs, 0));
		assertEquals("苍狼乐队", title(singers, 0));
		assertEquals("狼图腾", title(albums, 0));
		((View) songs.getParent()).findViewById(R.id.all_listen).performClick();
		assertEquals("狼图腾", MusicApplication.getInstance().fetchPlaylist().getSelectedTrack().getName());

		button(songs, 0, R.id.btn_add).performClick();
		assertEquals("狼图腾", ((Music) next(fav, AddMusicToFavListActivity.class).getParcelableExtra("music")).getName());
		ShadowToast.reset();
		button(songs, 0, R.id.btn_recommend).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(fav.getString(R.string.operation_success), ShadowToast.getTextOfLatestToast());
		button(songs, 0, R.id.btn_down).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(fav.getString(R.string.not_member_download), ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		button(singers, 0, R.id.btn_delete_collect).performClick();
		waitFor(() -> rows(singers) == 0 && ShadowToast.shownToastCount() == 2);
		assertTrue(ShadowToast.showedToast(fav.getString(R.string.cancel_success)));
		assertEquals(1, rows(songs));
	}

	@Test
	public void favouritesTileCountsTheServersFavourites() throws Exception {
		String phone = logIn();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		AdapterView<?> tiles = (AdapterView<?>) main.get().findViewById(R.id.LocalM_Gv);
		waitFor(() -> "0".equals(sub(tiles)));
		get("mycollect.do?method=collectByPhone&typeid=3&identityid=1&id=101&phone=" + phone);
		main.pause().resume();
		waitFor(() -> "1".equals(sub(tiles)));
	}

	// ---------------------------------------------------------------- helpers

	/** Registers a fresh phone on the server and leaves the preferences LoginActivity writes. */
	private static String logIn() throws Exception {
		String phone = "139" + (10000000 + new Random().nextInt(89999999));
		JSONObject r = get("users.do?method=Active_UserEntry_new&pass=secret&phone=" + phone);
		SharePersistent prefs = SharePersistent.getInstance();
		prefs.putString(MusicApplication.getInstance(), "Phone", phone);
		prefs.putString(MusicApplication.getInstance(), "UserId", r.getString("num"));
		prefs.putString(MusicApplication.getInstance(), "user_logflag", "y");
		return phone;
	}

	private static JSONObject get(String path) throws Exception {
		try (InputStream in = new URL("http://api.example/api/chmusic/getInfo/" + path).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	private static void search(SearchAcitivity act, String keywords) {
		((TextView) act.findViewById(R.id.search_keywords)).setText(keywords);
		act.findViewById(R.id.search_btn).performClick();
	}

	/** The list of tab i of a search or favourites screen. */
	private static AdapterView<?> tab(Activity act, int i) {
		ViewPager pager = (ViewPager) act.findViewById(R.id.pager);
		return (AdapterView<?>) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(i)
				.getView().findViewById(R.id.list_online_music);
	}

	private static int rows(AdapterView<?> list) {
		return list.getAdapter().getCount() - ((ListView) list).getFooterViewsCount();
	}

	private static View row(AdapterView<?> list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String title(AdapterView<?> list, int i) {
		return ((TextView) row(list, i).findViewById(R.id.txt_music_title)).getText().toString();
	}

	private static View button(AdapterView<?> list, int i, int id) {
		return row(list, i).findViewById(id);
	}

	private static String sub(AdapterView<?> tiles) {
		return ((TextView) row(tiles, 1).findViewById(R.id.gv_m_sub)).getText().toString();
	}

	private static void tap(AdapterView<?> list, int i) {
		list.performItemClick(row(list, i), i, i);
	}

	private static Intent next(Activity act, Class<?> expected) {
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Idles the paused main looper until the condition holds (the server answers on other threads). */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}
}
