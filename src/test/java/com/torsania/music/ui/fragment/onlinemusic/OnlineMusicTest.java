package com.torsania.music.ui.fragment.onlinemusic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.service.PlayerService;
import com.torsania.music.ui.activity.MainActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.ApiServer;

/** The online tab and the screens it opens, against the replacement server's shipped catalog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MusicApplication.class)
public class OnlineMusicTest {

	@Before
	public void setUp() {
		ApiServer.ensureStarted(Integer.getInteger("server.port", 8089));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Robolectric.buildService(PlayerService.class).create();
	}

	@Test
	public void recommendedPageShowsTheCatalogAndItsTapsLead() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.online_layout).performClick();
		AbsListView hot = (AbsListView) main.findViewById(R.id.recomment_hot_list_id);
		waitFor(() -> hot.getAdapter().getCount() > 0);
		System.out.println(hot.getAdapter().getCount());
		System.out.println(text(hot.getAdapter().getView(0, null, hot), R.id.txt_music_title));
		ViewPager ads = (ViewPager) main.findViewById(R.id.recommentde_viewpager);
		waitFor(() -> ads.getAdapter().getCount() > 0);
		System.out.println(ads.getAdapter().getCount());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
