/*
 * Exercises the online tab, the video tab and the detail screens they open, against the catalog
 * the ApiServer serves. PlayerHost.start runs before each test. Screens are built with
 * Robolectric, lists are found with list and waited on with waitForRows because their rows arrive
 * asynchronously, and rows are tapped through PlayerHost.tap. A tap that should open a screen is
 * checked with PlayerHost.next for the expected activity class, and its intent is often passed to
 * open to build that screen, so one test walks from a tab through several screens. Server-side
 * effects such as marks and click counts are read from ApiServer.store() and polled with waitFor.
 */
package com.torsania.music.ui.fragment.onlinemusic;

import static com.torsania.music.PlayerHost.footers;
import static com.torsania.music.PlayerHost.next;
import static com.torsania.music.PlayerHost.row;
import static com.torsania.music.PlayerHost.tap;
import static com.torsania.music.PlayerHost.text;
import static com.torsania.music.PlayerHost.waitFor;
import static com.torsania.music.PlayerHost.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torsania.music.MusicApplication;
import com.torsania.music.PlayerHost;
import com.torsania.music.R;
import com.torsania.music.model.Music;
import com.torsania.music.model.OnlineMusicDetailModel;
import com.torsania.music.model.VideoList;
import com.torsania.music.ui.activity.AddMusicToFavListActivity;
import com.torsania.music.ui.activity.AlbumInfoActivity;
import com.torsania.music.ui.activity.AlbumIntroduceActivity;
import com.torsania.music.ui.activity.MainActivity;
import com.torsania.music.ui.activity.MvListActivity;
import com.torsania.music.ui.activity.MvPlayAct;
import com.torsania.music.ui.activity.OnlineMusicDetailActivity;
import com.torsania.music.ui.activity.SingerInfoActivity;
import com.torsania.music.ui.activity.onlinemusic.OMAlbumListActivity;
import com.torsania.music.ui.activity.onlinemusic.OMLRankActivity;
import com.torsania.music.ui.activity.onlinemusic.OMMusicListActivity;
import com.torsania.music.ui.activity.onlinemusic.OMSingerListActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** The online tab and the screens it opens, against the replacement server's shipped catalog. */
@RunWith(RobolectricTestRunner.class)
public class OnlineMusicTest {

	@Before
	public void setUp() {
		// Runs before every test, so each starts from the state PlayerHost.start sets up.
		PlayerHost.start();
	}

	@Test
	public void recommendedPageShowsTheCatalogAndItsTapsLead() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.online_layout).performClick();
		AdapterView<?> hot = list(main, R.id.recomment_hot_list_id);
		// The rows come from the server after the tab opens, so the test waits for five before
		// counting them.
		waitForRows(hot, 5);
		assertEquals(5, hot.getAdapter().getCount());
		assertEquals("雨后", text(hot, 0, R.id.txt_music_title));
		ViewPager ads = (ViewPager) main.findViewById(R.id.recommentde_viewpager);
		// Both ad pages and an inflated ad image must be present before the caption and the click
		// can be checked.
		waitFor(() -> ads.getAdapter().getCount() == 2 && main.findViewById(R.id.ad_fragment_img) != null);
		assertEquals("草原音乐节开幕", ((TextView) main.findViewById(R.id.ad_fragment_text)).getText().toString());
		main.findViewById(R.id.ad_fragment_img).performClick();
		assertEquals("http://www.tunes.example/festival.html", shadowOf(main).getNextStartedActivity().getDataString());
		AdapterView<?> albums = list(main, R.id.recomment_new_album_grid_id);
		AdapterView<?> singers = list(main, R.id.recomment_singer_grid_id);
		AdapterView<?> mvs = list(main, R.id.recomment_mv_grid_id);
		assertEquals("雨后", text(albums, 0, R.id.recomment_album_item_album_name));
		assertEquals("林晓雨", text(singers, 0, R.id.recomment_singer_item_singer_name));
		assertEquals("雨后MV", text(mvs, 0, R.id.vedio_populirity_text));

		// Tapping hot row 1 makes that song the selected track of the application's playlist.
		tap(hot, 1);
		assertEquals("想念", MusicApplication.getInstance().fetchPlaylist().getSelectedTrack().getName());
		tap(albums, 0);
		// Each grid opens its detail screen with an id extra; the MV grid passes a serialized
		// VideoList instead.
		assertEquals("104", next(main, AlbumInfoActivity.class).getStringExtra("album_id"));
		tap(singers, 0);
		assertEquals("4", next(main, SingerInfoActivity.class).getStringExtra("singer_id"));
		tap(mvs, 0);
		assertEquals("雨后MV", ((VideoList) next(main, MvPlayAct.class).getSerializableExtra("VideoList")).getName());
	}

	@Test
	public void chartsListTheirSongs() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.online_layout).performClick();
		((ViewPager) main.findViewById(R.id.online_main)).setCurrentItem(1);
		AdapterView<?> charts = list(main, R.id.rank);
		waitForRows(charts, 4);
		assertEquals("TTCY", text(charts, 0, R.id.txt_music_title));
		// A chart row shows its leading song in txt_music_top1 beside the chart name.
		assertEquals("鸿雁", text(charts, 2, R.id.txt_music_top1));
		tap(charts, 2);
		// The chart screen is built from the intent the tap started, and its songs then load on
		// their own.
		OMLRankActivity rank = open(OMLRankActivity.class, next(main, OMLRankActivity.class));
		AdapterView<?> songs = list(rank, R.id.list_online_music);
		waitForRows(songs, 5);
		assertEquals("蒙语歌曲榜", rank.getSupportActionBar().getTitle().toString());
		assertEquals("牧歌", text(songs, 3, R.id.txt_music_title));
		tap(songs, 3);
		assertEquals("牧歌", MusicApplication.getInstance().fetchPlaylist().getSelectedTrack().getName());
	}

	@Test
	public void categoriesOpenTheirLists() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.online_layout).performClick();
		((ViewPager) main.findViewById(R.id.online_main)).setCurrentItem(2);
		AdapterView<?> music = list(main, R.id.classification_music_grid);
		AdapterView<?> albums = list(main, R.id.classification_album_grid);
		waitForRows(music, 4);
		waitForRows(albums, 5);
		assertEquals("民歌", text(music, 1, R.id.classification_item_text_id));
		assertEquals("长调", text(albums, 0, R.id.classification_item_text_id));

		tap(music, 1);
		OMMusicListActivity songs = open(OMMusicListActivity.class, next(main, OMMusicListActivity.class));
		AdapterView<?> rows = list(songs, R.id.list_online_music);
		waitForRows(rows, 5);
		assertEquals("鸿雁", text(rows, 0, R.id.txt_music_title));
		// Choosing sort_type4 reloads the list; the wait ends once the first row changes to the
		// newly sorted first title.
		shadowOf(songs).clickMenuItem(R.id.sort_type4);
		// An effectively final alias, because the lambda cannot capture rows, which is reassigned
		// below.
		AdapterView<?> byName = rows;
		waitFor(() -> byName.getCount() > footers(byName) && text(byName, 0, R.id.txt_music_title).equals("万马奔腾"));
		// Five songs remain after sorting; footers removes the footer views that the adapter count
		// includes.
		assertEquals(5, rows.getAdapter().getCount() - footers(rows));
		tap(albums, 0);
		OMAlbumListActivity albumList = open(OMAlbumListActivity.class, next(main, OMAlbumListActivity.class));
		rows = list(albumList, R.id.list_online_music);
		waitForRows(rows, 1);
		assertEquals("草原之夜", text(rows, 0, R.id.txt_music_title));
		tap(rows, 0);
		assertEquals("101", next(albumList, AlbumInfoActivity.class).getStringExtra("album_id"));
		// The group row must start the singer list with typeid 112; that screen is not built here.
		main.findViewById(R.id.classification_group_layout).performClick();
		assertEquals("112", next(main, OMSingerListActivity.class).getStringExtra("typeid"));
		main.findViewById(R.id.classification_woman_layout).performClick();
		OMSingerListActivity singers = open(OMSingerListActivity.class, next(main, OMSingerListActivity.class));
		rows = list(singers, R.id.list_online_music);
		waitForRows(rows, 2);
		assertEquals("林晓雨", text(rows, 1, R.id.txt_music_title));
		tap(rows, 1);
		assertEquals("4", next(singers, SingerInfoActivity.class).getStringExtra("singer_id"));
	}

	@Test
	public void singerDetailShowsSongsAlbumsAndCounts() throws Exception {
		// Built straight from a singer_id extra, without going through the tab.
		SingerInfoActivity act = open(SingerInfoActivity.class, new Intent().putExtra("singer_id", "2"));
		AdapterView<?> songs = list(act, R.id.list_online_music);
		waitForRows(songs, 2);
		assertEquals("巴特尔", act.getSupportActionBar().getTitle().toString());
		assertEquals("蓝色的蒙古高原", text(songs, 0, R.id.txt_music_title));
		((ViewPager) act.findViewById(R.id.pager)).setCurrentItem(1);
		// The albums list sits on the second pager page, and idling lets that page create its
		// view.
		shadowOf(Looper.getMainLooper()).idle();
		AdapterView<?> albums = list(act, R.id.list_online_music2);
		assertEquals("蓝色的蒙古高原", text(albums, 0, R.id.txt_music_title));
		tap(albums, 0);
		assertEquals("102", next(act, AlbumInfoActivity.class).getStringExtra("album_id"));
		act.findViewById(R.id.btn_introduce).performClick();
		Intent intro = next(act, AlbumIntroduceActivity.class);
		assertEquals("男中音歌手，演唱了许多赞歌。", intro.getStringExtra("introduce"));

		TextView fans = (TextView) act.findViewById(R.id.tv_collect);
		// The follower count before following; the follow tap must raise it by exactly one, for
		// example 7 to 8.
		int before = Integer.parseInt(fans.getText().toString());
		// Following needs a logged-in user, so the login comes before the tap.
		PlayerHost.logIn();
		act.findViewById(R.id.btn_collect).performClick();
		// The new count arrives after a server round trip, so waitFor polls the label.
		waitFor(() -> fans.getText().toString().equals(String.valueOf(before + 1)));
	}

	@Test
	public void albumDetailShowsItsSongsAndIntroduction() throws Exception {
		AlbumInfoActivity act = open(AlbumInfoActivity.class, new Intent().putExtra("album_id", "101"));
		AdapterView<?> songs = list(act, R.id.list_online_music);
		waitForRows(songs, 3);
		assertEquals("草原之夜", act.getSupportActionBar().getTitle().toString());
		assertEquals("其木格", ((TextView) act.findViewById(R.id.txt_album_singer)).getText().toString());
		// Tapping song row 2 makes that song the selected track.
		tap(songs, 2);
		assertEquals("牧歌", MusicApplication.getInstance().fetchPlaylist().getSelectedTrack().getName());
		act.findViewById(R.id.btn_introduce).performClick();
		AlbumIntroduceActivity intro = open(AlbumIntroduceActivity.class, next(act, AlbumIntroduceActivity.class));
		assertEquals("其木格的第一张专辑。", ((TextView) intro.findViewById(R.id.introduce_text)).getText().toString());
		assertEquals(intro.getString(R.string.online_album_introduce), intro.getSupportActionBar().getTitle().toString());
	}

	@Test
	public void mvCategoriesListAndPlayMvs() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.vedio_layout).performClick();
		// Opens the video tab's category page, then idles so its grid is created.
		main.findViewById(R.id.vedio_classification_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AdapterView<?> cats = list(main, R.id.mv_layout_gridview_id);
		waitForRows(cats, 3);
		assertEquals("那达慕", text(cats, 1, R.id.mv_classification_item_mv_text));
		tap(cats, 1);
		MvListActivity mvList = open(MvListActivity.class, next(main, MvListActivity.class));
		AdapterView<?> mvs = list(mvList, R.id.mv_listview_id);
		waitForRows(mvs, 2);
		assertEquals("赛马决赛", text(mvs, 0, R.id.vedio_sports_item_text));
		// The click count recorded under v|2005 before tapping, 0 if none is recorded.
		int clicks = ApiServer.store().counts.getOrDefault("v|2005", 0);
		tap(mvs, 0);
		Intent play = next(mvList, MvPlayAct.class);
		// The tap must report one click, so the count has to rise by exactly one; the request is
		// asynchronous, hence the polling.
		waitFor(() -> ApiServer.store().counts.getOrDefault("v|2005", 0) == clicks + 1);
		MvPlayAct player = open(MvPlayAct.class, play);
		assertEquals("赛马决赛", ((TextView) player.findViewById(R.id.tv_MvTitle)).getText().toString());
	}

	@Test
	public void rowActionsQueueCollectRecommendShareAndFollow() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The hot list's more link opens the full song list.
		main.findViewById(R.id.recomment_hot_more).performClick();
		OMMusicListActivity act = open(OMMusicListActivity.class, next(main, OMMusicListActivity.class));
		AdapterView<?> songs = list(act, R.id.list_online_music);
		waitForRows(songs, 5);
		View row = row(songs, 0);
		// Collecting while logged out is refused with the please-login toast.
		row.findViewById(R.id.btn_collect).performClick();
		assertEquals(act.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
		// btn_add queues the song, which becomes the first entry of the playlist.
		row.findViewById(R.id.btn_add).performClick();
		assertEquals("雨后", MusicApplication.getInstance().fetchPlaylist().getPlaylist().get(0).getName());
		row.findViewById(R.id.btn_share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(act).getNextStartedActivity().getAction());
		row.findViewById(R.id.btn_add_playlist).performClick();
		assertEquals("雨后", ((Music) next(act, AddMusicToFavListActivity.class).getParcelableExtra("music")).getName());
		// logIn returns the phone used, which is the first part of each mark the server records.
		String phone = PlayerHost.logIn();
		row.findViewById(R.id.btn_collect).performClick();
		row.findViewById(R.id.btn_recommend).performClick();
		// Each mark is matched as the exact string phone|1|1008|n; the collect tap and the
		// recommend tap must each add one of the two.
		waitFor(() -> ApiServer.store().marks.contains(phone + "|1|1008|2")
				&& ApiServer.store().marks.contains(phone + "|1|1008|1"));

		main.findViewById(R.id.recomment_singer_more).performClick();
		OMSingerListActivity singers = open(OMSingerListActivity.class, next(main, OMSingerListActivity.class));
		AdapterView<?> rows = list(singers, R.id.list_online_music);
		waitForRows(rows, 1);
		// Following a singer from its row must add the mark phone|2|1|3.
		row(rows, 0).findViewById(R.id.btn_attention).performClick();
		waitFor(() -> ApiServer.store().marks.contains(phone + "|2|1|3"));
		main.findViewById(R.id.recomment_new_album_more).performClick();
		OMAlbumListActivity albums = open(OMAlbumListActivity.class, next(main, OMAlbumListActivity.class));
		rows = list(albums, R.id.list_online_music);
		waitForRows(rows, 1);
		// Collecting an album from its row must add the mark phone|3|104|1.
		row(rows, 0).findViewById(R.id.btn_collect).performClick();
		waitFor(() -> ApiServer.store().marks.contains(phone + "|3|104|1"));
	}

	@Test
	public void onlineMusicDetailShowsItsTabs() throws Exception {
		// The model carries the screen title, a number (0 here) and its tab titles as string
		// resource ids.
		OnlineMusicDetailModel model = new OnlineMusicDetailModel("推荐", 0,
				Arrays.asList(R.string.mongol_music_recommend, R.string.singer_recommend));
		OnlineMusicDetailActivity act = open(OnlineMusicDetailActivity.class,
				new Intent().putExtra("key_online_music", model));
		assertEquals("推荐", act.getSupportActionBar().getTitle().toString());
		AdapterView<?> songs = list(act, R.id.list_online_music);
		waitForRows(songs, 5);
		assertEquals("鸿雁", text(songs, 0, R.id.txt_music_title));
		tap(songs, 0);
		assertEquals("鸿雁", MusicApplication.getInstance().fetchPlaylist().getSelectedTrack().getName());
		ViewPager pager = (ViewPager) act.findViewById(R.id.pager);
		// The second tab's title is the text of the second string id in the model.
		assertEquals(act.getString(R.string.singer_recommend), pager.getAdapter().getPageTitle(1));
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Both pages use list_online_music, so the singer list is looked up under the pager's
		// child at index 1 rather than the whole activity.
		AdapterView<?> singers = (AdapterView<?>) pager.getChildAt(1).findViewById(R.id.list_online_music);
		waitForRows(singers, 5);
		assertEquals("林晓雨", text(singers, 0, R.id.txt_music_title));
		tap(singers, 0);
		assertEquals("4", next(act, SingerInfoActivity.class).getStringExtra("singer_id"));
	}

	@Test
	public void sortedListDropsItsOldRowsAndMoreAnswersAfterLeaving() throws Exception {
		// A model with a single tab, titled by female_singer.
		OnlineMusicDetailModel model = new OnlineMusicDetailModel("歌手", 2, Arrays.asList(R.string.female_singer));
		ActivityController<OnlineMusicDetailActivity> screen = Robolectric.buildActivity(OnlineMusicDetailActivity.class,
				new Intent().putExtra("key_online_music", model)).setup();
		AdapterView<?> singers = list(screen.get(), R.id.list_online_music);
		waitForRows(singers, 2);
		shadowOf(screen.get()).clickMenuItem(R.id.sort_type4);
		// until the new order comes, the list view lays out and hands touches to no old row
		assertEquals(singers.getAdapter().getCount(), singers.getCount());
		// The re-sorted rows arrive and fill the list again.
		waitForRows(singers, 2);
		// "load more" past the end answers "no data", after the user has left
		screen.get().findViewById(R.id.loadmore_text).performClick();
		// The screen is paused, stopped and destroyed right after the load more click, before that
		// request is answered.
		screen.pause().stop().destroy();
		// Anything PlayerHost.replies processes now meets a destroyed screen; any exception there
		// fails the test.
		PlayerHost.replies();
	}

	// ---------------------------------------------------------------- helpers

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// Runs create, start and resume with the given intent and returns the live activity.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static AdapterView<?> list(Activity act, int id) {
		// Unchecked cast: the id must name an AdapterView in the activity's current layout.
		return (AdapterView<?>) act.findViewById(id);
	}
}
