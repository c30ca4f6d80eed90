/*
 * Robolectric tests of the contest players. The first waits for three players ordered with the
 * most votes first, lets the load-more footer hide itself, and opens the first player. It then
 * checks that player's name and, through tabList, the songs tab (tap plays), the lyrics tab (tap
 * opens the lyric screen) and the comments tab. That tab must still show one comment after paging
 * away and back. The second builds the list offline, retries load more, and checks that tapping
 * the footer row starts nothing.
 */
package com.torsania.music.ui.activity;

import static com.torsania.music.PlayerHost.tap;
import static com.torsania.music.PlayerHost.waitFor;
import static com.torsania.music.PlayerHost.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torsania.music.MusicApplication;
import com.torsania.music.PlayerHost;
import com.torsania.music.R;
import com.torsania.music.model.Match_singer;
import com.torsania.music.model.Music;
import com.torsania.music.model.PrairieMusicInformationModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the contest players, one player's songs (tap plays), lyrics (tap opens them) and comments. */
@RunWith(RobolectricTestRunner.class)
public class PrairieMusicPlayerActivityTest {

	@Test
	public void playersLeadToSongsLyricsAndComments() {
		PlayerHost.start();
		PrairieMusicPlayerActivity players = Robolectric.buildActivity(PrairieMusicPlayerActivity.class).setup().get();
		ListView list = (ListView) players.findViewById(R.id.player_list);
		waitForRows(list, 3);
		// the catalog's players, most votes first
		assertEquals("娜仁", ((PrairieMusicInformationModel) list.getAdapter().getItem(0)).getS_name());
		// "load more" asks for the next 10; the catalog has no more, so the footer goes
		View more = list.getAdapter().getView(3, null, list);
		// Index 3 comes after the three players, so this row is the footer; it starts out visible.
		assertEquals(View.VISIBLE, more.findViewById(R.id.loadmore_text).getVisibility());
		more.findViewById(R.id.loadmore_text).performClick();
		waitFor(() -> more.getVisibility() == View.GONE);
		// Footer rows are subtracted from the adapter count, so this counts players only: still
		// three after load more.
		assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
		tap(list, 0);

		Intent intent = shadowOf(players).getNextStartedActivity();
		// The tap passes the player's "starnum" value in the intent, and the catalog's first
		// player gives 36.
		assertEquals(36, intent.getIntExtra("starnum", 0));
		PrairieMusicPlayerContentActivity player = Robolectric
				.buildActivity(PrairieMusicPlayerContentActivity.class, intent).setup().get();
		assertEquals("娜仁", ((TextView) player.findViewById(R.id.tv_mc_song_name)).getText().toString());

		ListView songs = tabList(player, 0, R.id.lv_song);
		waitForRows(songs, 2);
		tap(songs, 0);
		// The selected track is read with no run call after the tap, so the songs tab selects it
		// within the tap.
		Music playing = MusicApplication.getInstance().fetchPlaylist().getSelectedTrack();
		assertEquals("辽阔的草原", playing.getName());

		// The lyrics tab reuses the id R.id.lv_song for its list, while the comments tab uses
		// R.id.list.
		ListView lyrics = tabList(player, 1, R.id.lv_song);
		waitForRows(lyrics, 1);
		tap(lyrics, 0);
		Intent lyric = shadowOf(player).getNextStartedActivity();
		PrairieMusicPlayerLyricsInfoActivity lyricScreen = Robolectric
				.buildActivity(PrairieMusicPlayerLyricsInfoActivity.class, lyric).setup().get();
		assertEquals("辽阔的草原\n无边的绿浪",
				((TextView) lyricScreen.findViewById(R.id.lyrics_info_detail)).getText().toString());

		ListView comments = tabList(player, 2, R.id.list);
		waitForRows(comments, 1);
		assertEquals("唱得真好！", ((Match_singer) comments.getAdapter().getItem(0)).getSub());
		// paged away and back, the comments load again and show once
		tabList(player, 0, R.id.lv_song);
		comments = tabList(player, 2, R.id.list);
		PlayerHost.replies();
		// After the reload the count is still 1, so loading again must replace the comment rather
		// than add it a second time.
		assertEquals(1, comments.getAdapter().getCount());
	}

	@Test
	public void aFailedLoadCanBeRetriedAndTheFooterIsNoPlayer() {
		PlayerHost.server();
		PrairieMusicPlayerActivity[] screen = new PrairieMusicPlayerActivity[1];
		// The activity is built inside offline() so its first load fails. The array slot carries
		// it out of the lambda.
		PlayerHost.offline(() -> {
			screen[0] = Robolectric.buildActivity(PrairieMusicPlayerActivity.class).setup().get();
			waitFor(() -> screen[0].findViewById(R.id.player_list).getVisibility() == View.VISIBLE);
		});
		PrairieMusicPlayerActivity players = screen[0];
		ListView list = (ListView) players.findViewById(R.id.player_list);
		assertEquals(players.getString(R.string.connect_to_server), ShadowToast.getTextOfLatestToast());
		View more = list.getAdapter().getView(0, null, list);
		PlayerHost.tapOfflineThenOnline(more.findViewById(R.id.loadmore_text)); // offline, the tap sends nothing
		waitForRows(list, 3);
		more.findViewById(R.id.loadmore_text).performClick(); // and again: no more players, the footer goes
		waitFor(() -> more.getVisibility() == View.GONE);
		tap(list, 3); // the footer row: no player
		// The footer tap starts no activity, so getNextStartedActivity returns null.
		assertNull(shadowOf(players).getNextStartedActivity());
	}

	/** Shows tab i of the player's pager and returns the list in it. */
	static ListView tabList(PrairieMusicPlayerContentActivity player, int i, int listId) {
		((ViewPager) player.findViewById(R.id.pager)).setCurrentItem(i);
		// The tag is the "android:switcher:<pager id>:<item id>" form with item id equal to
		// position i. The lookup does not wait, so the fragment must exist once setCurrentItem
		// returns.
		return (ListView) player.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView().findViewById(listId);
	}
}
