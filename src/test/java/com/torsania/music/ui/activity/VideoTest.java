/*
 * Covers the video tab of MainActivity, the MvPlayAct player, CommentAct and the pay screens. Each
 * test puts its data into ApiServer.store() before the screen asks for it. openVideoTab builds a
 * new MainActivity into the field main, which played and grid read afterwards. login registers a
 * user on the server and writes the preference keys the app reads as logged in. Asynchronous
 * results are polled with waitFor, and started activities are read from the shadow of the activity
 * that launched them and often built from that intent.
 */
package com.torsania.music.ui.activity;

import static com.torsania.music.PlayerHost.waitFor;
import static com.torsania.music.PlayerHost.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torsania.music.MusicApplication;
import com.torsania.music.PlayerHost;
import com.torsania.music.R;
import com.torsania.music.model.Music;
import com.torsania.music.model.VideoList;
import com.torsania.music.util.SharePersistent;
import com.torsania.music.widget.PullDownView;

import io.vov.vitamio.widget.VideoView;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** The video tab, the MV player, song comments and the live-pay screens, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	private final SharePersistent prefs = SharePersistent.getInstance();
	/**
	 * Set by openVideoTab and replaced on each call; played and grid need it set first.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		PlayerHost.server();
	}

	@Test
	public void recommendedGridsShowTheCatalogAndATapCountsAndPlays() {
		openVideoTab();
		AdapterView<?> popular = grid(R.id.vedio_recommend_popularity_grid_id);
		// The popularity grid is full when its adapter holds the catalog's three items.
		waitFor(() -> popular.getAdapter().getCount() == 3);
		assertEquals("雨后MV", text(popular, 0, R.id.vedio_populirity_text));
		assertEquals("草原音乐会", text(grid(R.id.vedio_recommend_live_grid_id), 0, R.id.vedio_live_text));
		assertEquals("赛马决赛", text(grid(R.id.vedio_recommend_nadam_grid_id), 0, R.id.vedio_nadam_item_text));
		assertEquals("射箭比赛", text(grid(R.id.vedio_recommend_sports_grid_id), 0, R.id.vedio_nadam_item_text));
		// The ad fragment appears later than the grids, so it is awaited before its pager's two
		// pages are counted.
		waitFor(() -> main.findViewById(R.id.ad_fragment_text) != null);
		assertEquals(2, ((ViewPager) main.findViewById(R.id.ad_viewpager)).getAdapter().getCount());
		// The count is read before the tap so the check below is relative to any clicks stored
		// earlier.
		int before = clicks("2003");
		tap(popular, 0);
		assertEquals("雨后MV", played().getName());
		// The click is counted by a separate request, so the test waits for it after the player
		// intent is checked.
		waitFor(() -> clicks("2003") == before + 1);
	}

	@Test
	public void liveTabListsProgrammesAndPlaysOne() {
		openVideoTab();
		ListView list = (ListView) main.findViewById(R.id.list_live);
		waitForRows(list, 3);
		assertEquals("草原音乐会", text(list, 0, R.id.vedio_live_text));
		assertEquals("星期六", text(list, 0, R.id.vedio_live_date));
		assertEquals("20:00", text(list, 0, R.id.vedio_live_time));
		// Row 1 is the second programme; its tap starts the player at once.
		tap(list, 1);
		assertEquals("马头琴之夜", played().getName());
	}

	@Test
	public void paidLiveLeadsToLivePayAndStaysUnpaid() {
		// The returned user id, not the phone, is the key used in paidLives below.
		String user = login();
		openVideoTab();
		// The tab's fetch stores live_type "1" and live_pay_byuser "0", which is what sends the
		// live image to the pay screen.
		waitFor(() -> "1".equals(prefs.getString(main, "live_type", "")) && "0".equals(prefs.getString(main, "live_pay_byuser", "")));
		main.findViewById(R.id.img_live).performClick();
		Intent toPay = shadowOf(main).getNextStartedActivity();
		assertEquals(LivePayActivity.class.getName(), toPay.getComponent().getClassName());
		LivePayActivity pay = Robolectric.buildActivity(LivePayActivity.class, toPay).setup().get();
		// The order count is taken first so the check below proves that exactly one order was
		// made.
		int orders = ApiServer.store().orders.size();
		pay.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		// Paying opens a browser intent whose data URL holds the pay page path.
		assertTrue(shadowOf(pay).getNextStartedActivity().getDataString().contains("Pay_Live_Interfaces/payWap.aspx"));
		assertEquals(orders + 1, ApiServer.store().orders.size());
		// Clearing the flag lets the refresh below prove that its own answer wrote "0" again.
		prefs.putString(pay, "live_pay_byuser", "");
		pay.findViewById(R.id.btn_fresh).performClick();
		waitFor(() -> "0".equals(prefs.getString(pay, "live_pay_byuser", "")));
		main.findViewById(R.id.img_live).performClick();
		// Still unpaid, so the live image opens the pay screen again.
		assertEquals(LivePayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// only the server's answer opens it: a payment that test code records
		ApiServer.store().paidLives.add(user + "|3001");
		// Rebuilding the tab fetches the pay state again, and the server now answers paid.
		openVideoTab();
		waitFor(() -> "1".equals(prefs.getString(main, "live_pay_byuser", "")));
		main.findViewById(R.id.img_live).performClick();
		// When paid, the live image starts the player directly.
		assertEquals("草原音乐会", played().getName());
	}

	@Test
	public void mvPlayerPlaysAndTakesComments() throws Exception {
		login();
		openVideoTab();
		AdapterView<?> popular = grid(R.id.vedio_recommend_popularity_grid_id);
		waitFor(() -> popular.getAdapter().getCount() == 3);
		tap(popular, 1);
		Intent play = shadowOf(main).getNextStartedActivity();
		// The video's id keys the seeded comment, which is stored before MvPlayAct is built so its
		// first comment load sees it.
		String id = ((VideoList) play.getSerializableExtra("VideoList")).getId();
		ApiServer.store().comments.put(id, new JSONArray().put(new JSONObject().put("username", "牧民")
				.put("addtime", "2016-01-01").put("content", "好听")));
		// The controller is kept for the recreate after the switch to landscape.
		ActivityController<MvPlayAct> controller = Robolectric.buildActivity(MvPlayAct.class, play).setup();
		MvPlayAct mv = controller.get();
		VideoView video = (VideoView) mv.findViewById(R.id.buffer_window);
		assertEquals("赞歌MV", ((TextView) mv.findViewById(R.id.tv_MvTitle)).getText().toString());
		waitFor(video::isPlaying);
		// Child 2 of the video view is the control bar: child 0 toggles play and pause, child 1 is
		// the seek bar.
		ViewGroup bar = (ViewGroup) video.getChildAt(2);
		bar.getChildAt(0).performClick();
		assertFalse(video.isPlaying());
		bar.getChildAt(0).performClick();
		assertTrue(video.isPlaying());
		SeekBar seek = (SeekBar) bar.getChildAt(1);
		// Calls the seek listener directly with fromUser true, as a drag to 600 would.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 600, true);
		waitFor(() -> video.getCurrentPosition() >= 600);
		button(bar, "分享").performClick();
		// Sharing goes through a chooser, so the real share intent sits in its EXTRA_INTENT.
		Intent share = shadowOf(mv).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("赞歌MV", share.getStringExtra(Intent.EXTRA_SUBJECT));

		ListView comments = ((PullDownView) mv.findViewById(R.id.mv_commentlist_id)).getListView();
		// More than one item means the seeded comment has loaded next to at least one other view.
		waitFor(() -> comments.getCount() > 1);
		assertEquals("牧民", text(comments, 0, R.id.mv_comment_title)); // a short name is shown as it is
		// Opens the input; a blank comment is then sent and the toast carries the server's
		// refusal.
		mv.findViewById(R.id.edCommentContent_Mv).performClick();
		((EditText) mv.findViewById(R.id.commentContent)).setText(" ");
		mv.findViewById(R.id.sendComment).performClick();
		waitFor(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast())); // the server's refusal

		mv.findViewById(R.id.edCommentContent_Mv).performClick();
		// The random suffix makes the text unique even where stored comments remain from other
		// posts.
		String text = "现场版真好 " + new Random().nextInt(1000);
		((EditText) mv.findViewById(R.id.commentContent)).setText(text);
		mv.findViewById(R.id.sendComment).performClick();
		// A posted comment appears at the top, in row 0.
		waitFor(() -> text.equals(text(comments, 0, R.id.mv_comment_content)));

		// The full-screen button only asks for landscape; the test switches qualifiers and
		// recreates the activity to get the landscape layout.
		button(bar, "全屏").performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, mv.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		mv = controller.recreate().get();
		VideoView full = (VideoView) mv.findViewById(R.id.buffer_window);
		waitFor(full::isPlaying);
		// In landscape the full-screen button is hidden.
		assertEquals(View.GONE, button((ViewGroup) full.getChildAt(2), "全屏").getVisibility());
		// a swipe to the right moves a second on per step from where it began, a later swipe left one back
		((ViewGroup) full.getChildAt(2)).getChildAt(0).performClick();
		// The click before this pauses playback, so the position only moves by the swipes.
		long at = full.getCurrentPosition();
		// Three steps of 40 pixels right move the position on 3000 ms from at; one step of 40
		// pixels left then brings it back to at + 2000.
		swipe(mv, 3, 40);
		assertEquals(at + 3000, full.getCurrentPosition());
		swipe(mv, 1, -40);
		assertEquals(at + 2000, full.getCurrentPosition());
		((ViewGroup) full.getChildAt(1)).getChildAt(0).performClick();
		// The button in the other bar's first child asks for portrait again.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, mv.getRequestedOrientation());
	}

	@Test
	public void songCommentsPageAndAPostedOneAppears() throws Exception {
		Music song = new Music();
		// A random id keeps this song's comments apart; the other comment test draws from 200000
		// upwards, so the two ranges never overlap.
		song.setId(100000 + new Random().nextInt(100000));
		song.setName("牧歌");
		JSONArray old = new JSONArray();
		for (int i = 0; i < 10; i++) {
			old.put(new JSONObject().put("username", "13912345678").put("addtime", "2016-01-01").put("content", "旧评论" + i));
		}
		ApiServer.store().comments.put(String.valueOf(song.getId()), old);
		CommentAct act = Robolectric.buildActivity(CommentAct.class, new Intent().putExtra("COMMENT", (Parcelable) song)).setup().get();
		ListView list = ((PullDownView) act.findViewById(R.id.found_music_list_id)).getListView();
		// Ten seeded comments plus the footer row make 11 items.
		waitFor(() -> list.getCount() == 11);
		// The phone-number username is shown masked, keeping its first three and last four digits.
		assertEquals("139xxxx5678", text(list, 0, R.id.music_comment_title));
		act.findViewById(R.id.submit).performClick();
		// Before login, submit only prompts to log in.
		assertEquals(act.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
		login();
		act.findViewById(R.id.submit).performClick();
		// After login, an empty text is refused by a toast.
		assertEquals("请输入评论内容！", ShadowToast.getTextOfLatestToast());
		((EditText) act.findViewById(R.id.editCommentText)).setText("好听的歌");
		act.findViewById(R.id.submit).performClick();
		// The total in the header reaches 11 once the posted comment is stored.
		waitFor(() -> "共有11条评论".equals(((TextView) act.findViewById(R.id.comment_popularity_change)).getText().toString()));
		assertEquals("好听的歌", text(list, 0, R.id.music_comment_content));
		((View) act.findViewById(R.id.pulldown_footer_text).getParent()).performClick();
		// Clicking the footer's parent loads the next page, which holds the one comment left: 11
		// rows plus the footer make 12.
		waitFor(() -> list.getCount() == 12);
		// Index 10 holds the comment that was seeded first.
		assertEquals("旧评论0", text(list, 10, R.id.music_comment_content));
	}

	@Test
	public void moreCommentsLoadAfterAFailedTry() throws Exception {
		Music song = new Music();
		song.setId(200000 + new Random().nextInt(100000));
		JSONArray old = new JSONArray();
		for (int i = 0; i < 20; i++) {
			old.put(new JSONObject().put("username", "13912345678").put("addtime", "2016-01-01").put("content", "评论" + i));
		}
		ApiServer.store().comments.put(String.valueOf(song.getId()), old);
		CommentAct act = Robolectric.buildActivity(CommentAct.class, new Intent().putExtra("COMMENT", (Parcelable) song)).setup().get();
		ListView list = ((PullDownView) act.findViewById(R.id.found_music_list_id)).getListView();
		waitFor(() -> list.getCount() == 11);
		View more = (View) act.findViewById(R.id.pulldown_footer_text).getParent();
		// The port is saved so the finally block can restore it, letting the retry below reach the
		// server.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // the network is gone for a moment
		try {
			more.performClick();
			waitFor(() -> act.getString(R.string.service_error).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// A retry after the failed try must still load the second page: 20 comments plus the
		// footer make 21.
		more.performClick();
		waitFor(() -> list.getCount() == 21);
	}

	@Test
	public void payAndShareScreensStartByIntent() {
		login();
		// ShareVideoAct is only set up; the test passes as long as starting it raises nothing.
		Robolectric.buildActivity(ShareVideoAct.class).setup();
		// The pay screen reads its month, total and type from these extras; TotalMoney must be a
		// float.
		PayMethodLiveAct pay = Robolectric.buildActivity(PayMethodLiveAct.class, new Intent()
				.putExtra("Month", "1").putExtra("TotalMoney", 2f).putExtra("TypeId", "1")).setup().get();
		ListView methods = (ListView) pay.findViewById(R.id.listView1);
		waitForRows(methods, 1);
		// Choosing the single pay method leads to a started intent whose data URL holds the pay
		// page.
		tap(methods, 0);
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertTrue(shadowOf(pay).getNextStartedActivity().getDataString().contains("payWap.aspx"));
	}

	// ---------------------------------------------------------------- helpers

	private void openVideoTab() {
		// A fresh MainActivity each time, so its fetches run again on every call.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.vedio_layout).performClick();
		// Both parts of the video tab are inflated asynchronously, so the test waits for each one.
		waitFor(() -> main.findViewById(R.id.list_live) != null && main.findViewById(R.id.vedio_recommend_popularity_grid_id) != null);
	}

	/** Logs in an account registered on the server, as LoginActivity leaves it in the preferences. */
	private String login() {
		// nextInt(89999999) gives 0 to 89999998, so the suffix runs from 10000000 to 99999998 and
		// the phone always has 11 digits.
		String phone = "136" + (10000000 + new Random().nextInt(89999999));
		String id = "v" + phone;
		try {
			ApiServer.store().users.put(phone, new JSONObject().put("userid", id).put("username", phone).put("pass", "abc123")
					.put("memberid", "100").put("nickname", phone).put("birthday", "").put("gender", "1").put("timeout", "2016-01-01 00:00:00"));
		} catch (org.json.JSONException e) {
			// JSONException is checked, so it is wrapped to keep login free of a throws clause.
			throw new IllegalStateException(e);
		}
		// These three keys are what the app reads as a logged-in user.
		prefs.putString(MusicApplication.getInstance(), "Phone", phone);
		prefs.putString(MusicApplication.getInstance(), "UserId", id);
		prefs.putString(MusicApplication.getInstance(), "user_logflag", "y");
		// Returns the user id ("v" followed by the phone), not the phone itself.
		return id;
	}

	/** A sideways swipe across the middle of the screen: steps moves of dx pixels, then the finger lifts. */
	private static void swipe(MvPlayAct act, int steps, int dx) {
		// Starts half the total move left of centre so the swipe is centred: for 3 steps of 40, it
		// starts 60 pixels left of centre and ends 60 pixels right.
		float x = act.getWindowManager().getDefaultDisplay().getWidth() / 2f - steps * dx / 2f, y = 100;
		// Event times are spaced 20 ms apart, all from the same down time.
		long t = SystemClock.uptimeMillis();
		act.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= steps; i++) {
			act.onTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + i * dx, y, 0));
		}
		act.onTouchEvent(MotionEvent.obtain(t, t + 20 * steps, MotionEvent.ACTION_UP, x + steps * dx, y, 0));
		PlayerHost.run(0);
	}

	private VideoList played() {
		// Takes the next started intent off main, so each call consumes one launch.
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(MvPlayAct.class.getName(), play.getComponent().getClassName());
		return (VideoList) play.getSerializableExtra("VideoList");
	}

	private AdapterView<?> grid(int id) {
		return (AdapterView<?>) main.findViewById(id);
	}

	private static void tap(AdapterView<?> list, int i) {
		// A fresh row view is passed with id equal to position i.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	private static String text(AdapterView<?> list, int i, int id) {
		// Binding a fresh row view reads the adapter's data even for rows not on screen.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	private static Button button(ViewGroup bar, String label) {
		// Searches only the bar's direct children and fails with the label when no button matches.
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof Button && label.equals(((Button) bar.getChildAt(i)).getText().toString())) {
				return (Button) bar.getChildAt(i);
			}
		}
		throw new AssertionError(label);
	}

	private static int clicks(String id) {
		Integer n = ApiServer.store().counts.get("v|" + id);
		// A video with no entry in counts has been clicked zero times.
		return n == null ? 0 : n;
	}
}
