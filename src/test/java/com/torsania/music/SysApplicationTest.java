/*
 * Registers two plain activities with SysApplication and calls exit with only the first; the test
 * passes only if both end up finishing, so exit acts on every activity added through addActivity
 * and not just the one it is given.
 */
package com.torsania.music;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

/** Exiting from the settings closes every screen that was opened. */
@RunWith(RobolectricTestRunner.class)
public class SysApplicationTest {
	@Test
	public void exitFinishesEveryAddedActivity() {
		Activity a = Robolectric.buildActivity(Activity.class).create().get();
		Activity b = Robolectric.buildActivity(Activity.class).create().get();
		SysApplication.getInstance().addActivity(a);
		SysApplication.getInstance().addActivity(b);
		// Only a is passed here, so b finishing too is what shows the whole registered set is
		// closed.
		SysApplication.getInstance().exit(a);
		assertTrue(a.isFinishing() && b.isFinishing());
	}
}
