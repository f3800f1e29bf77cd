/*
 * Robolectric tests of character select. They check the unlock badges and score line built from
 * saved data, the character and level that the start button passes to the game, and where back
 * leads for each comefrom value. choose builds the screen from an intent; game presses start and
 * checks that the game screen was requested.
 */
package com.norvolio.brickbreaklite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.norvolio.brickbreaklite.util.SharedData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ChooseBoyTest extends HostTest {
	private ChooseBoyActivity choose(int comefrom, int level) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseBoyActivity.class)
				.putExtra("comefrom", comefrom).putExtra("level", level);
		return start(ChooseBoyActivity.class, intent);
	}

	private static Intent game(ChooseBoyActivity choose) {
		choose.findViewById(R.id.start).performClick();
		Intent intent = shadowOf(choose).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void openCharacterStartsTheGameWithItAndTheLevel() {
		SharedData.saveData(RuntimeEnvironment.getApplication(), "BOY_OPEN", 2);
		SharedData.saveData(RuntimeEnvironment.getApplication(), "SCORE_ALL", 2345);
		ChooseBoyActivity choose = choose(0, 3);
		assertEquals("2345", ((TextView) choose.findViewById(R.id.all_score)).getText().toString());
		int[] locks = {R.id.open_score2, R.id.open_score3, R.id.open_score4, R.id.open_score5, R.id.open_score6, R.id.open_score7};
		for (int n = 0; n < locks.length; n++) {
			// Badge n + 1 belongs to character n + 1. With BOY_OPEN 2, the first two badges are
			// hidden and the other four are shown.
			assertEquals(n + 1 <= 2 ? View.GONE : View.VISIBLE, choose.findViewById(locks[n]).getVisibility());
		}
		choose.findViewById(R.id.boy3_layout).performClick();
		// Character 3 is locked when BOY_OPEN is 2, so this click leaves character 2 selected.
		// That is why boy_index is expected to be 2.
		choose.findViewById(R.id.boy4_layout).performClick();
		Intent game = game(choose);
		assertEquals(3, game.getIntExtra("level", -1));
		assertEquals(2, game.getIntExtra("boy_index", -1));
	}

	@Test
	public void afterAGameTheLevelIsTheOneJustPlayedAndBackLeadsToTheMenu() {
		// Set so that runs with comefrom 1 and 2 use level 7 instead of the level extra 2, which
		// tells the two sources apart.
		SharedData.CURRENT_LEVEL = 7;
		Class<?>[] back = {LevelActivity.class, MenuActivity.class, MenuActivity.class};
		int[] level = {2, 7, 7};
		for (int comefrom = 0; comefrom <= 2; comefrom++) {
			Intent game = game(choose(comefrom, 2));
			assertEquals(level[comefrom], game.getIntExtra("level", -1));
			assertEquals(0, game.getIntExtra("boy_index", -1));
			// A fresh screen is needed because pressing start finished the first one.
			ChooseBoyActivity choose = choose(comefrom, 2);
			choose.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			next(choose, back[comefrom].asSubclass(Activity.class));
		}
	}
}
