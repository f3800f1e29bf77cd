/*
 * Robolectric tests of the level list, with LEVEL_ALL saved as the number of open levels. An open
 * box on the first page opens character select, a locked box shows the lock art and starts
 * nothing, and an open box on a later page asks for the full version. art returns the drawable
 * resource that a view's background was made from.
 */
package com.norvolio.brickbreaklite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;

import com.norvolio.brickbreaklite.util.SharedData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class LevelTest extends HostTest {
	private LevelActivity levels(int open) {
		// Saved before start so the screen reads the count during creation. idle then runs any
		// work the screen posted to the main looper.
		SharedData.saveData(RuntimeEnvironment.getApplication(), "LEVEL_ALL", open);
		LevelActivity levels = start(LevelActivity.class, null);
		idle();
		return levels;
	}

	private static int art(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void openBoxOfTheFirstPageOpensCharacterSelect() {
		LevelActivity levels = levels(3);
		levels.findViewById(R.id.level2_layout).performClick();
		Intent intent = next(levels, ChooseBoyActivity.class).getIntent();
		// The second box carries level 1, so levels count from 0. comefrom 0 marks the level list
		// as the caller.
		assertEquals(1, intent.getIntExtra("level", -1));
		assertEquals(0, intent.getIntExtra("comefrom", -1));
		assertTrue(levels.isFinishing());
	}

	@Test
	public void lockedBoxShowsTheLockAndDoesNothing() {
		LevelActivity levels = levels(3);
		assertEquals(R.drawable.level_box1, art(levels.findViewById(R.id.level3_layout)));
		// With 3 levels open, the fourth box shows the lock art and the next line checks that its
		// number is hidden.
		assertEquals(R.drawable.level_lock, art(levels.findViewById(R.id.level4_layout)));
		assertEquals(View.GONE, levels.findViewById(R.id.level_num_4).getVisibility());
		// The first page marker is lit because, with only 3 levels open, the list shows its first
		// page.
		assertEquals(R.drawable.level_point_on, art(levels.findViewById(R.id.point_1)));
		levels.findViewById(R.id.level4_layout).performClick();
		assertNull(shadowOf(levels).getNextStartedActivity());
	}

	@Test
	public void openBoxPastTheFirstPageAsksForTheFullVersion() {
		LevelActivity levels = levels(10);
		// With 10 levels open, the gallery opens on its second page, at position 1.
		assertEquals(1, ((Gallery) levels.findViewById(R.id.gallery)).getSelectedItemPosition());
		assertEquals(R.drawable.level_box2, art(levels.findViewById(R.id.level5_layout)));
		// The first box on that page is open but lies past the first page, so the full-version
		// dialog appears; its positive button leads to the menu.
		levels.findViewById(R.id.level1_layout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		next(levels, MenuActivity.class);
	}

	@Test
	public void backButtonAndBackKeyReturnToTheMenu() {
		LevelActivity levels = levels(1);
		levels.findViewById(R.id.level_back).performClick();
		next(levels, MenuActivity.class);
		levels = levels(1);
		levels.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		next(levels, MenuActivity.class);
	}
}
