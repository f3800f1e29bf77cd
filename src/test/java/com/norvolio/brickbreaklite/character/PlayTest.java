/*
 * Robolectric tests that drive a Game, built from a level index and a character index, with taps,
 * frames and key presses. They then read the GLRender fields and the values SharedData stores to
 * check winning, losing, retrying, pausing, score bookkeeping, block splitting and bounces. As
 * these tests read it, render.process is 2 on a freshly loaded level, 3 in play, 4 paused, 5 won
 * and 6 lost.
 */
package com.norvolio.brickbreaklite.character;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;

import com.norvolio.brickbreaklite.HostTest;
import com.norvolio.brickbreaklite.LevelActivity;
import com.norvolio.brickbreaklite.LevelOverActivity;
import com.norvolio.brickbreaklite.MenuActivity;
import com.norvolio.brickbreaklite.util.SharedData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PlayTest extends HostTest {
	/**
	 * Application context used to read back and preset the values SharedData keeps between levels.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void winSavesTheScoresAndNextLoadsTheNextLevel() throws Exception {
		Game game = new Game(0, 0);
		assertEquals(3, game.render.blockNum);
		// play() returns the process the game ends in, and 5 is the win state.
		assertEquals(5, game.play());
		int score = game.render.score_this;
		assertTrue(score > 0);
		assertEquals(score, SharedData.getData(context, "LEVEL_0", 0));
		assertEquals(score, SharedData.getData(context, "SCORE_ALL", 0));
		// LEVEL_ALL becomes the won level plus two: winning level 0 gives 2, and in the next test
		// winning level 2 gives 4.
		assertEquals(2, SharedData.getData(context, "LEVEL_ALL", 1));
		// This tap at 380, 240 on the win screen asks for the next level, and two frames let that
		// level load.
		game.tap(380, 240);
		game.frames(2);
		assertEquals(2, game.render.process);
		assertEquals(1, game.render.level);
		// The static CURRENT_LEVEL moves on along with the render's own level field.
		assertEquals(1, SharedData.CURRENT_LEVEL);
		assertEquals(5, game.render.blockNum);
		assertEquals(0, game.render.score_this);
	}

	/** Checks the shipped maps: each loads its blocks and can be cleared. */
	@Test
	public void everyLevelCanBeWon() throws Exception {
		// The shipped maps are levels 0 to 24; the last test shows level 24 ends the game.
		for (int level = 0; level < 25; level++) {
			Game game = new Game(level, 0);
			assertTrue(game.render.blockNum > 0);
			assertEquals("level " + level, 5, game.play());
		}
	}

	@Test
	public void threeLostBallsLoseAndRetryReloadsTheLevel() throws Exception {
		Game game = new Game(0, 0);
		// Each lost ball costs one life, and after the first one play resumes in process 3.
		game.loseBall();
		assertEquals(2, game.render.lives);
		assertEquals(3, game.render.process);
		game.loseBall();
		game.loseBall();
		assertEquals(6, game.render.process);
		// The tap at 320, 230 on the lost screen retries. The level is rebuilt with full lives and
		// its three blocks, including the one in grid cell 5, 2.
		game.tap(320, 230);
		game.frames(2);
		assertEquals(2, game.render.process);
		assertEquals(3, game.render.lives);
		assertEquals(3, game.render.blockNum);
		assertNotNull(game.render.world.getObjectByName("5m2"));
	}

	@Test
	public void dealScoreKeepsTheBestScoreAndOpensLevelsAndCharacters() throws Exception {
		Game game = new Game(2, 0);
		// Presets: level 2's best is 300 and the sum of all bests is 1900, so each dealScore below
		// compares against these values.
		SharedData.saveData(context, "LEVEL_2", 300);
		SharedData.saveData(context, "SCORE_ALL", 1900);
		SharedData.saveData(context, "LEVEL_ALL", 3);
		game.render.score_this = 200;
		game.render.dealScore();
		// A score of 200 is below the stored best of 300, so neither the level best nor the total
		// changes.
		assertEquals(300, SharedData.getData(context, "LEVEL_2", 0));
		assertEquals(1900, SharedData.getData(context, "SCORE_ALL", 0));
		assertEquals(4, SharedData.getData(context, "LEVEL_ALL", 1));
		assertEquals(1, SharedData.getData(context, "BOY_OPEN", 0));
		game.render.score_this = 450;
		game.render.dealScore();
		assertEquals(450, SharedData.getData(context, "LEVEL_2", 0));
		// 450 replaces the best of 300, so the total rises by the 150 difference, 1900 to 2050.
		// That crossing opens a second character.
		assertEquals(2050, SharedData.getData(context, "SCORE_ALL", 0));
		assertEquals(4, SharedData.getData(context, "LEVEL_ALL", 1));
		assertEquals(2, SharedData.getData(context, "BOY_OPEN", 0));

		int[][] thresholds = {{3500, 3}, {5500, 4}, {8000, 5}, {12000, 6}};
		for (int[] threshold : thresholds) {
			// Setting the total one below each threshold and the level best to 0 means a score of
			// 1 lifts the total to exactly the threshold. For example, 3499 plus 1 gives 3500,
			// which opens character 3.
			SharedData.saveData(context, "SCORE_ALL", threshold[0] - 1);
			SharedData.saveData(context, "LEVEL_2", 0);
			game.render.score_this = 1;
			game.render.dealScore();
			assertEquals(threshold[1], SharedData.getData(context, "BOY_OPEN", 0));
		}
	}

	@Test
	public void bigBlockSplitsIntoSmallOnes() throws Exception {
		Game game = new Game(1, 0);
		int blocks = game.render.blockNum;
		// Bits 13 to 15 of a cell hold the block width, so the block in cell 1, 1 is 4 wide.
		assertEquals(4, (game.render.map[1][1] & 0xe000) >> 13);
		game.render.objectSphere.clearTranslation();
		// The ball is placed inside the big block, so the next frame's collision splits it.
		game.render.objectSphere.translate(-55, 0, -55);
		game.frame();
		// One big block becomes four small ones, a net gain of three, named by their grid cells 1
		// and 2 in each direction.
		assertEquals(blocks + 3, game.render.blockNum);
		for (String piece : new String[] {"1m1", "2m1", "1m2", "2m2"}) {
			assertNotNull(piece, game.render.world.getObjectByName(piece));
		}
		// The new cell holds the present bit, width 2 in bits 13 to 15 and height 2 in bits 16 to
		// 18.
		assertEquals(0x1 | 0x4000 | 0x20000 | 0x800000, game.render.map[2][2]);
	}

	/**
	 * A ball from below the left corner strikes a square block's left face, and a wide block's
	 * bottom; the second ball does the same by its own speed while the first moves away.
	 */
	@Test
	public void ballBouncesOffTheFaceItStrikes() throws Exception {
		GLRender render = new Game(0, 0).render;
		render.speed_x = 2;
		render.speed_y = -1.5;
		render.dir_x = 1;
		render.dir_y = -1;
		render.checkCollisionSide(24, 24, 2, 2, 23f, 33f);
		assertEquals(-1, render.dir_x);
		assertEquals(-1, render.dir_y);
		// The first call has left dir_y at -1. Only dir_x is reset, so the flip of dir_y to 1
		// comes from striking the wide block's bottom.
		render.speed_y = -2;
		render.dir_x = 1;
		render.checkCollisionSide(24, 24, 4, 2, 25f, 35f);
		assertEquals(1, render.dir_x);
		assertEquals(1, render.dir_y);

		// Character index 4 gives a Character_5 render with a second ball. Its private fields,
		// ending in 1, are read and written by reflection through Game.set and Game.field.
		Character_5 second = (Character_5) new Game(0, 4).render;
		second.speed_x = -2;
		second.speed_y = 2;
		Game.set(second, "speed_x1", 2.0);
		Game.set(second, "speed_y1", -1.5);
		Game.set(second, "dir_x1", 1);
		Game.set(second, "dir_y1", -1);
		second.checkCollisionSide1(24, 24, 2, 2, 23f, 33f);
		assertEquals(-1, Game.field(second, "dir_x1"));
		Game.set(second, "speed_y1", -2.0);
		Game.set(second, "dir_x1", 1);
		second.checkCollisionSide1(24, 24, 4, 2, 25f, 35f);
		assertEquals(1, Game.field(second, "dir_y1"));
	}

	@Test
	public void pauseByCornerOrBackKeyThenResumeOrMenu() throws Exception {
		Game game = new Game(0, 0);
		// A tap in the top-left corner pauses the game.
		game.tap(20, 20);
		assertEquals(4, game.render.process);
		assertTrue(game.render.pause);
		// The tap at 300, 230 on the pause screen resumes play.
		game.tap(300, 230);
		assertEquals(3, game.render.process);
		assertFalse(game.render.pause);
		game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(4, game.render.process);
		// The tap at 170, 230 on the pause screen leaves for the menu.
		game.tap(170, 230);
		next(game.activity, MenuActivity.class);
	}

	@Test
	public void worldsLastLevelLeadsToLevelSelectAndLevel24ToLevelOver() throws Exception {
		Game game = new Game(4, 0);
		assertEquals(5, game.play());
		// Level 4 ends its world, so next goes to level select rather than to level 5.
		game.tap(380, 240);
		game.frame();
		next(game.activity, LevelActivity.class);

		game = new Game(24, 0);
		assertEquals(5, game.play());
		game.frame();
		// After winning the last level, one frame releases the frame buffer and the game moves to
		// LevelOverActivity without a tap.
		assertNull(game.render.fb);
		next(game.activity, LevelOverActivity.class);
	}
}
