/*
 * One Robolectric test of the original works screen. It waits for two works and plays the first
 * from its row button. It then opens that work's tabs in a ViewPager to check the lyric and the
 * first comment, and retries load more across an offline spell. Posting a comment is tried first
 * without login, which opens LoginActivity, and then after PlayerHost.logIn(), when the new
 * comment must head the reloaded list. The tab helper finds each tab's fragment by its pager tag.
 */
package com.torsania.music.ui.activity;

import static com.torsania.music.PlayerHost.tap;
import static com.torsania.music.PlayerHost.waitFor;
import static com.torsania.music.PlayerHost.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torsania.music.MusicApplication;
import com.torsania.music.PlayerHost;
import com.torsania.music.R;
import com.torsania.music.model.OriginalCommentsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the original works: play one, see its lyrics and comments, comment once logged in. */
@RunWith(RobolectricTestRunner.class)
public class PrairieMusicOriginalActivityTest {

	@Test
	public void worksPlayAndShowLyricsAndComments() throws Exception {
		PlayerHost.start();
		PrairieMusicOriginalActivity works = Robolectric.buildActivity(PrairieMusicOriginalActivity.class).setup().get();
		ListView list = (ListView) works.findViewById(R.id.original_list);
		waitForRows(list, 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("草原恋", ((TextView) row.findViewById(R.id.works_name)).getText().toString());
		// No PlayerHost call sits between the click and the check, so the row's play button sets
		// the selected track within the click.
		row.findViewById(R.id.play_btn).performClick();
		assertEquals("草原恋", MusicApplication.getInstance().fetchPlaylist().getSelectedTrack().getName());

		// Tapping row 0 fills original_pager with the first work's tabs, which tab(works, i) then
		// looks up.
		tap(list, 0);
		ViewPager pager = (ViewPager) works.findViewById(R.id.original_pager);
		pager.setCurrentItem(1);
		TextView lyric = (TextView) tab(works, 1).findViewById(R.id.original_content_lyricinfo);
		waitFor(() -> lyric.getVisibility() == View.VISIBLE);
		// The lyric view stays hidden until its text arrives, so the test waits for VISIBLE before
		// comparing the three lines joined by newlines.
		assertEquals("草原恋\n绿草连着天边\n白云追着马群", lyric.getText().toString());

		pager.setCurrentItem(2);
		View comments = tab(works, 2);
		ListView commentList = (ListView) comments.findViewById(R.id.list);
		waitForRows(commentList, 1);
		assertEquals("旋律很美", ((OriginalCommentsModel) commentList.getAdapter().getItem(0)).getMessagecontent());
		// "load more" tapped while the phone is offline, then again once it is back
		TextView more = (TextView) comments.findViewById(R.id.loadmore_text);
		PlayerHost.tapOfflineThenOnline(more);
		// After the offline tap and a tap once back online, the footer reads loadMoreing, so the
		// second tap started a fetch.
		assertEquals(works.getString(R.string.loadMoreing), more.getText().toString());
		PlayerHost.replies();

		// not logged in: the login screen opens and nothing is posted
		((EditText) comments.findViewById(R.id.et_comdesc)).setText("第一次听");
		// The text is set before the login check, and the check is only that LoginActivity was
		// started instead of anything being posted.
		comments.findViewById(R.id.bt_announce).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(works).getNextStartedActivity().getComponent().getClassName());

		PlayerHost.logIn();
		// The same text is still in the field, so logging in and pressing announce again posts it.
		comments.findViewById(R.id.bt_announce).performClick();
		// the list is reloaded, newest first
		waitFor(() -> commentList.getAdapter().getItem(0) != null
				&& "第一次听".equals(((OriginalCommentsModel) commentList.getAdapter().getItem(0)).getMessagecontent()));
	}

	/** The view of tab i of the first work, once the pager has laid it out. */
	private static View tab(PrairieMusicOriginalActivity works, int i) {
		// The tag follows the "android:switcher:<pager id>:<item id>" form. Here tab i has item id
		// 3 + i, so tab 0 is ":3".
		String tag = "android:switcher:" + R.id.original_pager + ":" + (3 + i);
		// The fragment appears only once the pager has created it, so the lookup waits before
		// calling getView.
		waitFor(() -> works.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return works.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}
}
