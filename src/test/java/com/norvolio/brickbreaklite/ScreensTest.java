/*
 * Robolectric tests of the level-over, help and more-games screens. They check where each
 * level-over button goes, that help shows its text and returns to the menu by button and by key,
 * and that the more-games page is a bundled asset whose loading drives the progress bar.
 */
package com.norvolio.brickbreaklite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowView;

/** The level-over, help and more-games screens. */
public class ScreensTest extends HostTest {
	@Test
	public void levelOverOffersMoreGamesInfinityModeAndTheMenu() {
		int[] buttons = {R.id.more_game, R.id.infinity_mode, R.id.level_over_back};
		Class<?>[] screens = {AboutActivity.class, ChooseBoyActivity.class, MenuActivity.class};
		for (int n = 0; n < buttons.length; n++) {
			LevelOverActivity over = start(LevelOverActivity.class, null);
			over.findViewById(buttons[n]).performClick();
			Intent intent = next(over, screens[n].asSubclass(android.app.Activity.class)).getIntent();
			// The infinity button opens character select with level 26, the level infinity mode is
			// played on.
			if (n == 1)
				assertEquals(26, intent.getIntExtra("level", -1));
		}
	}

	@Test
	public void helpShowsTheHelpAndGoesBackToTheMenu() {
		HelpActivity help = start(HelpActivity.class, null);
		assertTrue(ShadowView.innerText(help.findViewById(R.id.help)).contains(help.getString(R.string.help_infinity_intro1)));
		help.findViewById(R.id.help_back).performClick();
		next(help, MenuActivity.class);
		help = start(HelpActivity.class, null);
		help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		next(help, MenuActivity.class);
	}

	@Test
	public void moreGamesLoadsItsPageWithProgress() throws Exception {
		AboutActivity about = start(AboutActivity.class, null);
		WebView web = about.findViewById(R.id.about_webView);
		String url = shadowOf(web).getLastLoadedUrl();
		// Opening the asset named by the loaded URL throws if the page is not bundled, so this
		// line checks that the file exists.
		about.getAssets().open(url.substring("file:///android_asset/".length())).close();
		ProgressBar progress = about.findViewById(R.id.about_pb);
		// Progress is fed straight to the registered chrome client, with no real page load: 40
		// keeps the bar visible and 100 hides it.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(40, progress.getProgress());
		assertEquals(View.VISIBLE, progress.getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, progress.getVisibility());
	}
}
