/*
 * Hosts the contest fragment in a bare FragmentActivity under Robolectric and checks that clicking
 * each of its four buttons starts the matching activity, reading each started intent from the
 * host's shadow in click order.
 */
package com.torsania.music.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.torsania.music.R;
import com.torsania.music.ui.activity.PrairieMusicInformationActivity;
import com.torsania.music.ui.activity.PrairieMusicOriginalActivity;
import com.torsania.music.ui.activity.PrairieMusicPlanningActivity;
import com.torsania.music.ui.activity.PrairieMusicPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5: hosted, the contest page's four buttons open the four contest screens. */
@RunWith(RobolectricTestRunner.class)
public class PrairieMusicFragmentTest {

	@Test
	public void buttonsOpenTheFourScreens() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, PrairieMusicFragment.newInstance()).commit();
		// commit() only schedules the transaction; running it now puts the fragment's layout in
		// the activity before findViewById looks for it.
		host.getSupportFragmentManager().executePendingTransactions();
		View page = host.findViewById(R.id.fragment_prairie_layout);

		// buttons and screens are parallel arrays: button i must start the activity at screens[i].
		int[] buttons = { R.id.btn_player, R.id.btn_information, R.id.btn_original, R.id.btn_planning };
		Class<?>[] screens = { PrairieMusicPlayerActivity.class, PrairieMusicInformationActivity.class,
				PrairieMusicOriginalActivity.class, PrairieMusicPlanningActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			page.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each iteration checks only
			// the intent its own click started.
			assertEquals(screens[i].getName(),
					shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
