package com.norvolio.brickbreaklite.character;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.norvolio.brickbreaklite.HostTest;
import com.norvolio.brickbreaklite.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;

/**
 * A game as MainActivity runs it on a 480 x 320 screen, the test playing the GL thread's part
 * (the surface's callbacks) and the player's (taps through onTouchEvent, tilt through the
 * accelerometer). Frames run without the renderer's pacing sleep.
 */
public class Game {
	public final MainActivity activity;
	public final GLRender render;
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private final ShadowSensorManager sensors;

	public Game(int level, int boy) throws Exception {
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		sensors = shadowOf(manager);
		sensors.addSensor(accelerometer);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("level", level).putExtra("boy_index", boy);
		activity = HostTest.start(MainActivity.class, intent);
		render = (GLRender) field(activity, "glRender");
		assertNotNull(render);
		render.onSurfaceCreated(null, null);
		render.onSurfaceChanged(null, 480, 320);
		countdown();
	}

	public static Object field(Object owner, String name) throws Exception {
		return declared(owner, name).get(owner);
	}

	public static void set(Object owner, String name, Object value) throws Exception {
		declared(owner, name).set(owner, value);
	}

	private static Field declared(Object owner, String name) {
		Class<?> type = owner.getClass();
		while (true) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
			}
		}
	}

	/** Frames until the countdown has run, then the tap that starts play. */
	public void countdown() {
		while (render.process != 2 || render.start_process < 10) {
			frame();
		}
		tap(240, 160);
	}

	public void frame() {
		render.onDrawFrame(null);
		render.frameFrequence = 0;
	}

	public void frames(int count) {
		for (int n = 0; n < count; n++)
			frame();
	}

	public void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	public void releasePower() {
		render.power = 500;
		tap(470, 10);
	}

	/** Tilts so that the baffle moves to x on the next frame. */
	public void moveBaffleTo(float x) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {0, (x - render.objectBaffle.getTranslation().x) / 2, 9.8f}).build());
	}

	/** Keeps the baffle under the ball for a number of frames. */
	public void follow(int count) {
		for (int n = 0; n < count; n++) {
			moveBaffleTo(render.objectSphere.getTranslation().x);
			frame();
		}
	}

	/** Keeps the baffle under the ball, meeting it off-centre by turns, until the level is won or lost. */
	public int play() {
		float[] offsets = {-12, 7, -3, 11, 0, -9, 5, 12, -6, 2};
		int bounce = 0;
		for (int n = 0; n < 50000 && (render.process == 3 || render.process == 2); n++) {
			if (render.process == 2)
				countdown();
			float z = render.objectSphere.getTranslation().z;
			moveBaffleTo(render.objectSphere.getTranslation().x + offsets[bounce % offsets.length]);
			frame();
			if (z > 60 && render.objectSphere.getTranslation().z < z)
				bounce++;
		}
		return render.process;
	}

	/** Keeps the baffle away from the ball until it is lost. */
	public void loseBall() {
		int lives = render.lives;
		while (render.lives == lives) {
			moveBaffleTo(render.objectSphere.getTranslation().x > 0 ? -73 : 73);
			frame();
		}
		if (render.process == 2)
			countdown();
	}
}
