/*
 * Creates 200 random maps at each of several infinity-mode stages and decodes every set cell's bit
 * fields. The checks cover flags, model, size and colour, and that no two blocks cover the same
 * grid cell. The stage lives in the static SharedData.INFINITY_MODE_PROCESS, which the @After
 * method resets.
 */
package com.norvolio.brickbreaklite.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class RandomMapTest {
	/**
	 * Resets the static stage so that no other test starts at a later stage.
	 */
	@After
	public void firstStage() {
		SharedData.INFINITY_MODE_PROCESS = 0;
	}

	/** Every block lies inside the 12 x 9 grid, blocks never overlap, and only top-left cells are set. */
	@Test
	public void blocksFitTheGridWithoutOverlapAndGrowWithTheStage() {
		int[] stages = {0, 3, 6, 9, 12, 20};
		int[] largestModel = {4, 6, 8, 10, 12, 12};
		for (int s = 0; s < stages.length; s++) {
			SharedData.INFINITY_MODE_PROCESS = stages[s];
			int largest = 0;
			for (int round = 0; round < 200; round++) {
				int[][] map = new RandomMap().createMap();
				assertEquals(12, map.length);
				boolean[][] covered = new boolean[12][9];
				for (int i = 0; i < 12; i++) {
					for (int j = 0; j < 9; j++) {
						int cell = map[i][j];
						if (cell == 0)
							continue;
						assertEquals(1, cell & 0x1);
						// Model is bits 3 to 6, width bits 13 to 15 and height bits 16 to 18.
						// Models 4 to 12 index the size table from 2 by 2 up to 6 by 6.
						int model = (cell & 0x78) >> 3;
						int w = (cell & 0xe000) >> 13, h = (cell & 0x70000) >> 16;
						int[][] sizes = {{2, 2}, {2, 4}, {4, 2}, {4, 4}, {2, 6}, {6, 2}, {4, 6}, {6, 4}, {6, 6}};
						assertEquals(sizes[model - 4][0], w);
						assertEquals(sizes[model - 4][1], h);
						// Bits 1 and 2 appear only on model 4, the 2 by 2 block, with a colour
						// from 1 to 3 in bits 7 to 12.
						if ((cell & 0x6) != 0) {
							assertEquals(4, model);
							int colour = (cell & 0x1f80) >> 7;
							assertTrue(colour >= 1 && colour <= 3);
						}
						largest = Math.max(largest, model);
						// Sizes count half cells: w 4 and h 6 cover 2 by 3 cells from i, j.
						for (int k = 0; k < w / 2; k++) {
							for (int l = 0; l < h / 2; l++) {
								assertTrue(i + k < 12 && j + l < 9);
								assertFalse(covered[i + k][j + l]);
								covered[i + k][j + l] = true;
							}
						}
					}
				}
			}
			// Stage 0 allows only model 4; the cap rises by two every three stages and holds at 12
			// from stage 12.
			assertTrue("stage " + stages[s], largest <= largestModel[s]);
		}
	}
}
