/*
 * Robolectric tests of infinity mode at level 26, driven through Game. A won stage adds its score
 * to the saved run and high score, submitting shows a progress dialog and then the result overlay,
 * and the next tap starts the next stage. Losing every life resets both the run and the stage.
 * firstStage resets the static stage counter before each test so the tests do not affect each
 * other.
 */
package com.norvolio.brickbreaklite.character;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.norvolio.brickbreaklite.HostTest;
import com.norvolio.brickbreaklite.util.SharedData;
import com.scoreloop.client.android.ui.ShowResultOverlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Infinity mode, level 26: RandomMap's maps, a running score, and its submit. */
public class InfinityTest extends HostTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void firstStage() {
		SharedData.INFINITY_MODE_PROCESS = 0;
	}

	@Test
	public void winAddsToTheRunSubmitShowsTheResultAndNextIsHarder() throws Exception {
		SharedData.saveData(context, "SCORE_INFINITY", 40);
		Game game = new Game(26, 0);
		assertTrue(game.render.blockNum > 0);
		// play returns the final process value, and 5 is the won state.
		assertEquals(5, game.play());
		// The stage's points are added to the saved 40. For example, a stage worth 300 gives a run
		// of 340.
		int run = 40 + game.render.score_this;
		assertEquals(run, SharedData.getData(context, "SCORE_INFINITY", 0));
		assertEquals(run, SharedData.getData(context, "SCORE_INFINITY_HIGH", 0));

		// This tap brings up the submit progress dialog, which closes once the main looper runs,
		// and is followed by the result overlay.
		game.tap(290, 240);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
		next(game.activity, ShowResultOverlayActivity.class);

		// This tap moves to the next stage; two frames let the stage counter reach 1 and a new map
		// with blocks load on level 26.
		game.tap(380, 240);
		game.frames(2);
		assertEquals(1, SharedData.INFINITY_MODE_PROCESS);
		assertEquals(26, game.render.level);
		assertEquals(2, game.render.process);
		assertTrue(game.render.blockNum > 0);
	}

	@Test
	public void lossWipesTheRun() throws Exception {
		SharedData.saveData(context, "SCORE_INFINITY", 500);
		// Starting at stage 4 shows that a loss resets the stage to 0 as well as the score.
		SharedData.INFINITY_MODE_PROCESS = 4;
		Game game = new Game(26, 0);
		game.loseBall();
		game.loseBall();
		game.loseBall();
		// One more frame lets the game react to the third lost ball, after which process is 6.
		game.frame();
		assertEquals(6, game.render.process);
		assertEquals(0, SharedData.getData(context, "SCORE_INFINITY", -1));
		assertEquals(0, SharedData.INFINITY_MODE_PROCESS);
	}
}
