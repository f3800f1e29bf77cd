/*
 * Launches the app as the launcher would, on Robolectric with native graphics. It waits past the
 * splash delay so the timed hand-off runs, then writes a PNG of the splash and of the screen the
 * splash started into target/. The launcher activity is found through the package manager from the
 * manifest, so the run follows whatever the manifest declares.
 */
package com.norvolio.brickbreaklite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on this machine (README): runs the manifest's launcher activity on Robolectric,
 * lets the splash's timer run, and saves a picture of each screen it reaches under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends HostTest {
	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first activity matching MAIN and LAUNCHER in this package; get(0) throws if
		// there is none.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(type, launch).setup().get();
		show(screen);
		// A real sleep lets the splash's delay pass in wall-clock time before the looper is
		// drained.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(screen).getNextStartedActivity();
		// The started intent names the next screen's class, which is loaded by name and built with
		// that intent.
		show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
	}

	private static void show(Activity screen) throws Exception {
		// Idles first so layout and posted work finish. Without it, the decor view could still be
		// 0 x 0, and createBitmap rejects a zero size.
		shadowOf(Looper.getMainLooper()).idle();
		View root = screen.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The path is relative to the working directory, and target/ must exist or
		// FileOutputStream throws.
		File file = new File("target/" + screen.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + screen.getClass().getName() + " -> " + file);
	}
}
