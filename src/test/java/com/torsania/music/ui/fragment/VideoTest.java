package com.torsania.music.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.model.VideoList;
import com.torsania.music.ui.activity.MainActivity;
import com.torsania.music.ui.activity.MvPlayAct;
import com.torsania.music.ui.activity.PrairieTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.ApiServer;

/** The video tab: recommended grids and live TV, against the replacement server's catalog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MusicApplication.class)
public class VideoTest {
	private MainActivity main;

	@Before
	public void setUp() {
		PrairieTestSupport.start();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.vedio_layout).performClick();
	}

	@Test
	public void recommendedGridsShowTheCatalogAndATapCountsAndPlays() {
		PrairieTestSupport.waitFor(() -> main.findViewById(R.id.vedio_recommend_popularity_grid_id) != null);
		AdapterView<?> popular = (AdapterView<?>) main.findViewById(R.id.vedio_recommend_popularity_grid_id);
		PrairieTestSupport.waitFor(() -> popular.getAdapter().getCount() == 3);
		System.out.println(text(popular, 0, R.id.vedio_populirity_text));
		int before = clicks("2003");
		popular.performItemClick(popular.getAdapter().getView(0, null, popular), 0, 0);
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(MvPlayAct.class.getName(), play.getComponent().getClassName());
		System.out.println(((VideoList) play.getSerializableExtra("VideoList")).getName());
		PrairieTestSupport.waitFor(() -> clicks("2003") == before + 1);
	}

	@Test
	public void liveTabListsProgrammesAndPlaysOne() {
		PrairieTestSupport.waitFor(() -> main.findViewById(R.id.list_live) != null);
		AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.list_live);
		PrairieTestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
		System.out.println(text(list, 0, R.id.vedio_live_text) + text(list, 0, R.id.vedio_live_date) + text(list, 0, R.id.vedio_live_time));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent play = shadowOf(main).getNextStartedActivity();
		System.out.println(((VideoList) play.getSerializableExtra("VideoList")).getName());
		main.findViewById(R.id.img_live).performClick();
		System.out.println(shadowOf(main).getNextStartedActivity());
		System.out.println(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	private static int clicks(String id) {
		Integer n = ApiServer.store().counts.get("v|" + id);
		return n == null ? 0 : n;
	}

	private static String text(AdapterView<?> list, int i, int id) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}
}
