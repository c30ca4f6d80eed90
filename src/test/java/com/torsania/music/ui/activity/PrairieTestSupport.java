package com.torsania.music.ui.activity;

import android.widget.ListView;

import com.torsania.music.PlayerHost;

import java.util.function.BooleanSupplier;

/** The steps VideoTest still takes from here; they are PlayerHost's (use those in new code). */
public class PrairieTestSupport {

	public static void start() {
		PlayerHost.server();
	}

	public static void waitForRows(ListView list, int n) {
		PlayerHost.waitForRows(list, n);
	}

	public static void waitFor(BooleanSupplier condition) {
		PlayerHost.waitFor(condition);
	}
}
