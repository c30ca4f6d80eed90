package com.torsania.music.ui.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.ApiServer;

/** The contest tests' common steps: the replacement server, waiting for answers, list taps. */
public class PrairieTestSupport {

	/** Starts the replacement server; MediaPlayer accepts any song URL. */
	public static void start() {
		ApiServer.ensureStarted(Integer.getInteger("server.port", 8089));
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Runs the main looper until the list holds at least n data rows (footers aside). */
	public static void waitForRows(final ListView list, final int n) {
		waitFor(() -> rows(list) >= n);
	}

	/** Runs the main looper until the condition holds (the answers come on background threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("still waiting after 10 s");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** Taps data row i as a user would. */
	public static void tap(ListView list, int i) {
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}
}
