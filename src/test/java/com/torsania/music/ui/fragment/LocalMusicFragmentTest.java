/*
 * Checks the my-music page of MainActivity before and after login: the header that shows and the
 * tile subtitles. Songs, history and a fav list are written through DbHelper, and a server mark is
 * added later. After each change the test pauses and resumes the controller so the page reads its
 * counts again. subs joins the tile subtitles with single spaces so one assert compares every
 * count, and each tile tap must start the screen at the same index of screens.
 */
package com.torsania.music.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torsania.music.PlayerHost;
import com.torsania.music.R;
import com.torsania.music.db.DbHelper;
import com.torsania.music.model.FavList;
import com.torsania.music.model.Music;
import com.torsania.music.ui.activity.CollectMusicActivity;
import com.torsania.music.ui.activity.DownGroupAct;
import com.torsania.music.ui.activity.FavListActivity;
import com.torsania.music.ui.activity.HistoryMusicActivity;
import com.torsania.music.ui.activity.LocalMusicDetailActivity;
import com.torsania.music.ui.activity.LoginActivity;
import com.torsania.music.ui.activity.MainActivity;
import com.torsania.music.util.SharePersistent;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.ApiServer;

/** The my-music page: the user header and the five tiles with their counts, each opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicFragmentTest {

	@Test
	public void headerAndTilesForANewUserThenLoggedIn() throws Exception {
		PlayerHost.start();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// The helper writes into the same database the page reads, through main's context.
		DbHelper db = new DbHelper(main);
		Music song = new Music();
		song.setId(61);
		song.setName("alpha.mp3");
		song.setPath("/sdcard/Music/alpha.mp3");
		db.addLocalSong(Collections.singletonList(song), 0);
		db.addHistoryList(song);
		FavList favList = new FavList();
		favList.setName("Mine");
		db.createFavList(favList);
		// Pausing and resuming makes the page count the rows just written.
		controller.pause().resume();
		GridView grid = (GridView) main.findViewById(R.id.LocalM_Gv);
		assertEquals(View.VISIBLE, main.findViewById(R.id.local_music_no_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.local_music_login).getVisibility());
		// One local song, the collect tile asking for login, one fav list, zero downloads and one
		// history entry.
		assertEquals("1 登录后查看 1 0首 1", subs(grid));
		Class<?>[] screens = { LocalMusicDetailActivity.class, LoginActivity.class, FavListActivity.class,
				DownGroupAct.class, HistoryMusicActivity.class };
		for (int i = 0; i < 5; i++) {
			// Without login, tile 1 opens LoginActivity instead of the favourites.
			PlayerHost.tap(grid, i);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		String phone = PlayerHost.logIn();
		// One server mark for this user makes the collect count 1.
		ApiServer.store().marks.add(phone + "|1|1|1");
		SharePersistent.getInstance().putString(main, "grade_membership", "普通用户");
		controller.pause().resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.local_music_login).getVisibility());
		assertEquals(phone, ((TextView) main.findViewById(R.id.local_music_user_name)).getText().toString());
		assertEquals("普通用户", ((TextView) main.findViewById(R.id.local_music_user_grade)).getText().toString());
		// The collect count comes from the server asynchronously, so it is awaited.
		PlayerHost.waitFor(() -> subs(grid).equals("1 1 1 0首 1"));
		PlayerHost.tap(grid, 1);
		// Once logged in, tile 1 opens the favourites screen.
		assertEquals(CollectMusicActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private static String subs(GridView grid) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			TextView sub = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.gv_m_sub);
			// The separator is skipped before the first subtitle, so there are no leading spaces.
			s.append(i == 0 ? "" : " ").append(sub.getText());
		}
		return s.toString();
	}
}
