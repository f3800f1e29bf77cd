/*
 * Tests of each character's power: the character index is the Game's second argument, and index 0
 * has none. Each test releases the power through Game.releasePower and checks its effect through
 * render.power, the charge, and render.power_process, which is 0 when no power is running. It also
 * checks objects found by name in the render's world. Most tests use level 24.
 */
package com.norvolio.brickbreaklite.character;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvolio.brickbreaklite.HostTest;
import com.threed.jpct.Object3D;

import org.junit.Test;

/** Each character's power, released with the top-right corner once the power reaches 500. */
public class PowersTest extends HostTest {
	@Test
	public void firstCharacterHasNoPower() throws Exception {
		Game game = new Game(0, 0);
		game.frames(50);
		assertEquals(0, game.render.power);
		game.releasePower();
		// With no power, a release leaves power_process at 0.
		assertEquals(0, game.render.power_process);
	}

	@Test
	public void railKeepsAMissedBallInPlay() throws Exception {
		Game game = new Game(24, 1);
		game.frames(20);
		assertTrue(game.render.power > 0);
		game.releasePower();
		assertNotNull(game.render.world.getObjectByName("objectRail"));
		// Holding the baffle far left at x -73 misses every ball, so keeping all three lives shows
		// the rail returned the ball.
		for (int n = 0; n < 150; n++) {
			game.moveBaffleTo(-73);
			game.frame();
		}
		assertEquals(3, game.render.lives);
		assertEquals(3, game.render.process);
	}

	@Test
	public void missilesFiredByTapsBreakBlocks() throws Exception {
		Game game = new Game(0, 2);
		game.releasePower();
		assertNotNull(game.render.world.getObjectByName("missile0"));
		// A tap near the top of the screen fires a missile.
		game.tap(300, 20);
		game.frames(30);
		assertNull(game.render.world.getObjectByName("4m2"));
		assertNotNull(game.render.world.getObjectByName("missile2"));
	}

	@Test
	public void aMissileBreaksOnlyTheFirstBlockInItsPath() throws Exception {
		Game game = new Game(24, 2);
		game.releasePower();
		game.tap(300, 20);
		game.frames(40);
		// Cell 4, 3 is the first block on the missile's path, so 4m2 and 4m0 behind it must
		// survive.
		assertNull(game.render.world.getObjectByName("4m3"));
		assertNotNull(game.render.world.getObjectByName("4m2"));
		assertNotNull(game.render.world.getObjectByName("4m0"));
	}

	@Test
	public void missilePowerEndsAfterTheFifthFireAndALostBallUnloadsIt() throws Exception {
		Game game = new Game(24, 2);
		game.releasePower();
		for (int fire = 0; fire < 5; fire++) {
			assertEquals(3, game.render.power_process);
			game.tap(300, 20);
			// After each fire, the game is followed for 35 steps so that the missile finishes
			// before the next tap.
			game.follow(35);
		}
		assertEquals(3, game.render.lives);
		assertEquals(0, game.render.power_process);
		assertNull(game.render.world.getObjectByName("missile0"));
		assertTrue(game.render.power > 0);

		game.releasePower();
		// This release loads missiles again, and the lost ball must clear them. The next release
		// then shows missile0 but no missile2.
		game.loseBall();
		game.releasePower();
		assertNotNull(game.render.world.getObjectByName("missile0"));
		assertNull(game.render.world.getObjectByName("missile2"));
	}

	@Test
	public void baffleCatchesTheBallAndATapRelaunchesIt() throws Exception {
		Game game = new Game(24, 3);
		game.releasePower();
		// The baffle is kept under the ball until power_process reaches 3, meaning the baffle
		// holds the ball.
		while (game.render.power_process != 3) {
			game.moveBaffleTo(game.render.objectSphere.getTranslation().x);
			game.frame();
		}
		float z = game.render.objectSphere.getTranslation().z;
		float x = game.render.objectSphere.getTranslation().x;
		// The baffle moves 20 to the right; the held ball must follow it by 20 and keep its z.
		game.moveBaffleTo(game.render.objectBaffle.getTranslation().x + 20);
		game.frame();
		game.moveBaffleTo(game.render.objectBaffle.getTranslation().x);
		game.frames(2);
		assertEquals(z, game.render.objectSphere.getTranslation().z, 0.001);
		assertEquals(x + 20, game.render.objectSphere.getTranslation().x, 0.001);
		game.tap(240, 160);
		game.frames(3);
		// After the relaunch tap, the ball must travel more than 10 in z within three frames.
		assertTrue(game.render.objectSphere.getTranslation().z < z - 10);
	}

	@Test
	public void secondBallJoinsFromTheFirst() throws Exception {
		Game game = new Game(24, 4);
		game.frames(3);
		Object3D second = (Object3D) Game.field(game.render, "objectSphere1");
		// Before the power, the second ball sits parked at z 90.
		assertEquals(90, second.getTranslation().z, 0.001);
		float z = game.render.objectSphere.getTranslation().z;
		game.releasePower();
		game.frame();
		assertTrue(game.render.objectSphere.getTranslation().z < z);
		assertTrue(second.getTranslation().z > z);
		// After one frame, the second ball lies between the first ball's earlier z and 72, drawn
		// from the first ball rather than from its parked spot.
		assertTrue(second.getTranslation().z < 72);
	}

	@Test
	public void sixthCharacterGetsALifeBack() throws Exception {
		Game game = new Game(24, 5);
		game.loseBall();
		assertEquals(2, game.render.lives);
		game.releasePower();
		assertEquals(3, game.render.lives);
		assertEquals(0, game.render.power);
		game.follow(201);
		assertEquals(0, game.render.power_process);
		game.releasePower();
		game.frame();
		assertEquals(1, game.render.power_process);
	}

	@Test
	public void fireBallBurnsThroughBlocks() throws Exception {
		Game game = new Game(24, 6);
		game.releasePower();
		// z starts one above the ball, so the loop runs at least once. It then stops on the first
		// frame in which the ball's z no longer falls, meaning the ball has turned back.
		float z = game.render.objectSphere.getTranslation().z + 1;
		while (game.render.objectSphere.getTranslation().z < z) {
			z = game.render.objectSphere.getTranslation().z;
			game.frame();
		}
		// All four blocks in column 5 are gone, so the fire ball did not stop at the first block.
		for (String block : new String[] {"5m5", "5m3", "5m2", "5m0"}) {
			assertNull(block, game.render.world.getObjectByName(block));
		}
	}
}
