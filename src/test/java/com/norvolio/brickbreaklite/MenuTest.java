/*
 * Robolectric tests of the main menu. They check that each button opens its screen and that
 * campaign and help also finish the menu. They check that full version and infinity mode open a
 * market view intent, that back asks before leaving, and that the music switch saves its state and
 * starts or releases the player. player reads PlayMusic's private static mp field by reflection to
 * get the live MediaPlayer.
 */
package com.norvolio.brickbreaklite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;

import com.norvolio.brickbreaklite.util.PlayMusic;
import com.norvolio.brickbreaklite.util.SharedData;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.ProfileScreenActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

public class MenuTest extends HostTest {
	private MenuActivity menu() {
		return start(MenuActivity.class, null);
	}

	@Test
	public void buttonsOpenTheirScreens() {
		int[] buttons = {R.id.champaign, R.id.help, R.id.moregame, R.id.profile, R.id.highscore};
		Class<?>[] screens = {LevelActivity.class, HelpActivity.class, AboutActivity.class,
				ProfileScreenActivity.class, LeaderboardsScreenActivity.class};
		// Campaign and help finish the menu, which is why those screens start a new menu on back.
		// The other three screens leave the menu underneath.
		boolean[] replacesMenu = {true, true, false, false, false};
		for (int n = 0; n < buttons.length; n++) {
			MenuActivity menu = menu();
			menu.findViewById(buttons[n]).performClick();
			next(menu, screens[n].asSubclass(Activity.class));
			// A new menu is built for each button because the first two presses finish the menu.
			assertEquals(replacesMenu[n], menu.isFinishing());
		}
	}

	@Test
	public void fullVersionAndInfinityModeOpenTheMarket() {
		MenuActivity menu = menu();
		menu.findViewById(R.id.getfullversion).performClick();
		Intent market = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.norvolio.brickbreak", market.getData().toString());

		menu.findViewById(R.id.infinitymode).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Infinity mode only asks at first: nothing is started until the dialog's positive button
		// is pressed.
		assertTrue(shadowOf(menu).getNextStartedActivity() == null);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Once confirmed, the infinity button opens the same market page as the full-version
		// button, and the menu finishes.
		assertEquals(market.getData(), shadowOf(menu).getNextStartedActivity().getData());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void backAsksBeforeLeaving() {
		MenuActivity menu = menu();
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(menu.getString(R.string.exit_info), shadowOf(dialog).getMessage().toString());
		// The negative button dismisses the dialog without leaving, so the menu must not be
		// finishing afterwards.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(menu.isFinishing());
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void musicSwitchIsSavedAndPlaysOrStopsTheMusic() throws Exception {
		MenuActivity menu = menu();
		// HostTest's media info provider lets the player prepare, so music is already playing once
		// the menu is set up.
		assertTrue(player().isPlaying());
		menu.findViewById(R.id.music).performClick();
		assertFalse(SharedData.getData(menu, "MUSIC_ON", true));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.musicoff).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.music).getVisibility());
		// Turning music off releases the player and leaves the static field null, rather than
		// keeping a paused player.
		assertEquals(null, player());

		menu.findViewById(R.id.musicoff).performClick();
		assertTrue(SharedData.getData(menu, "MUSIC_ON", false));
		assertTrue(player().isPlaying());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.music).getVisibility());
		MediaPlayer paused = player();
		PlayMusic.pauseBgMusic();
		PlayMusic.stopBgMusic();
		// Pause followed by stop leaves the shadow player in END, the state a MediaPlayer reaches
		// after release.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
	}

	private static MediaPlayer player() throws Exception {
		Field field = PlayMusic.class.getDeclaredField("mp");
		field.setAccessible(true);
		return (MediaPlayer) field.get(null);
	}
}
