/*
 * Robolectric tests of start-up. The splash records the screen size and, after its delay, opens
 * the title, which opens the menu on a tap. A splash left early starts nothing, and the
 * application restores the saved music switch.
 */
package com.norvolio.brickbreaklite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.norvolio.brickbreaklite.util.SharedData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends HostTest {
	@Test
	public void splashStoresScreenThenTitleTapOpensMenu() throws Exception {
		// Reset so the asserted 480 x 320 can only come from the splash, not from an earlier test.
		SharedData.width = 0;
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(480, SharedData.width);
		assertEquals(320, SharedData.height);
		// 1300 ms is past the splash delay; next then drains the looper so the pending hand-off
		// runs.
		Thread.sleep(1300);
		IndexActivity index = (IndexActivity) next(welcome, IndexActivity.class);
		assertTrue(welcome.isFinishing());
		index.findViewById(R.id.index).performClick();
		next(index, MenuActivity.class);
		assertTrue(index.isFinishing());
	}

	@Test
	public void splashLeftWithinTheSecondOpensNothing() throws Exception {
		ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Destroying the splash before its delay ends must cancel the hand-off, so no screen is
		// started.
		splash.pause().stop().destroy();
		Thread.sleep(1300);
		idle();
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void startUpRestoresTheMusicSwitch() {
		SharedData.saveData(RuntimeEnvironment.getApplication(), "MUSIC_ON", false);
		// Calls onCreate again on the running application so it re-reads MUSIC_ON.
		RuntimeEnvironment.getApplication().onCreate();
		assertFalse(SharedData.isMusicOn);
	}
}
