/*
 * Robolectric tests of the contest news list. The first waits for three items, taps row 0 and
 * feeds the started intent to the content screen, checking the shown title and the URL its WebView
 * loads. The second builds the list while offline and checks the connect_to_server toast. It then
 * checks that the load-more footer first fetches the three items and, tapped again, hides itself.
 */
package com.torsania.music.ui.activity;

import static com.torsania.music.PlayerHost.tap;
import static com.torsania.music.PlayerHost.waitFor;
import static com.torsania.music.PlayerHost.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsania.music.PlayerHost;
import com.torsania.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the contest news list opens a news page in a WebView. */
@RunWith(RobolectricTestRunner.class)
public class PrairieMusicInformationActivityTest {

	@Test
	public void newsOpensItsPage() {
		// server() is used here instead of start(), since these tests check only the screens and
		// not playback.
		PlayerHost.server();
		PrairieMusicInformationActivity news = Robolectric.buildActivity(PrairieMusicInformationActivity.class).setup().get();
		ListView list = (ListView) news.findViewById(R.id.infor_list);
		waitForRows(list, 3);
		// newest first
		tap(list, 0);

		// The intent recorded by the tap is passed unchanged, so the content screen shows whatever
		// the list put in it.
		Intent intent = shadowOf(news).getNextStartedActivity();
		PrairieMusicInformationContentActivity page = Robolectric
				.buildActivity(PrairieMusicInformationContentActivity.class, intent).setup().get();
		assertEquals("决赛将于七月举行", ((TextView) page.findViewById(R.id.pm_content_title)).getText().toString());
		// The page's address is read from the WebView's shadow, so the test checks what was loaded
		// and not only what was passed.
		assertEquals("http://api.tunes.example/news/3.html",
				shadowOf((WebView) page.findViewById(R.id.pm_content_web)).getLastLoadedUrl());
	}

	@Test
	public void aFailedLoadCanBeRetried() {
		PlayerHost.server();
		// A one-element array holds the activity, because the lambda may only capture effectively
		// final locals but can still fill an array slot.
		PrairieMusicInformationActivity[] news = new PrairieMusicInformationActivity[1];
		PlayerHost.offline(() -> {
			news[0] = Robolectric.buildActivity(PrairieMusicInformationActivity.class).setup().get();
			waitFor(() -> news[0].findViewById(R.id.infor_list).getVisibility() == View.VISIBLE);
		});
		ListView list = (ListView) news[0].findViewById(R.id.infor_list);
		// The failed first load must leave the connect_to_server toast as the latest one.
		assertEquals(news[0].getString(R.string.connect_to_server), ShadowToast.getTextOfLatestToast());
		// With nothing loaded, row 0 is the load-more footer, inflated here so its text can be
		// clicked.
		View more = list.getAdapter().getView(0, null, list);
		PlayerHost.tapOfflineThenOnline(more.findViewById(R.id.loadmore_text)); // offline, the tap sends nothing
		waitForRows(list, 3);
		more.findViewById(R.id.loadmore_text).performClick(); // and again: no more news, the footer goes
		waitFor(() -> more.getVisibility() == View.GONE);
	}
}
