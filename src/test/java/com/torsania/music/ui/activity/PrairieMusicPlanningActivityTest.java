/*
 * Opens the planning screen and checks its action-bar title and that its mLayout background was
 * created from R.drawable.bg.
 */
package com.torsania.music.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.torsania.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the planning page shows its title on the skin's background. */
@RunWith(RobolectricTestRunner.class)
public class PrairieMusicPlanningActivityTest {

	@Test
	public void showsTheSkinBackground() {
		PrairieMusicPlanningActivity planning = Robolectric.buildActivity(PrairieMusicPlanningActivity.class).setup().get();
		assertEquals("大赛策划", planning.getSupportActionBar().getTitle().toString());
		// mLayout is read directly from the activity, and the shadow reports which drawable
		// resource built its background.
		assertEquals(R.drawable.bg, shadowOf(planning.mLayout.getBackground()).getCreatedFromResId());
	}
}
