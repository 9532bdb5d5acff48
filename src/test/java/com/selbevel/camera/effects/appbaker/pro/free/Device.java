package com.selbevel.camera.effects.appbaker.pro.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * The device's part, which Robolectric leaves out: mounted external storage and a signed package.
 * Then the app is started as the launcher starts it.
 */
final class Device {
	private static PausedExecutorService background;

	private Device() {
	}

	static Context prepare() {
		Context context = RuntimeEnvironment.getApplication();
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PackageInfo info = shadowOf(context.getPackageManager())
				.getInternalMutablePackageInfo(context.getPackageName());
		info.signatures = new Signature[] { new Signature("30820122300d06092a864886f70d0101") };
		return context;
	}

	/** Runs the background work and what it posts to the main thread until nothing is left. */
	static void settle() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.runAll() > 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Follows an intent that an activity started, as Android would, and shows the new screen. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> follow(Intent intent) throws ClassNotFoundException {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** A bitmap cut at (x, y) into four coloured parts, left to right and top to bottom. */
	static Bitmap quadrants(int width, int height, int x, int y, int topLeft, int topRight, int bottomLeft, int bottomRight) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		int[] colours = { topLeft, topRight, bottomLeft, bottomRight };
		int[] left = { 0, x, 0, x }, top = { 0, 0, y, y }, right = { x, width, x, width }, bottom = { y, y, height, height };
		for (int i = 0; i < 4; i++) {
			paint.setColor(colours[i]);
			canvas.drawRect(left[i], top[i], right[i], bottom[i], paint);
		}
		return bitmap;
	}

	/** Touches the window of a screen or dialog at the middle of a view, as a finger does, and lifts. */
	static void tap(Window.Callback window, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		int x = at[0] + view.getWidth() / 2, y = at[1] + view.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	/** Drags a finger across the window from (fromX, y) to (toX, y) in small steps, holds it there, and lifts. */
	static void drag(Activity activity, int fromX, int toX, int y) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int step = 1; step <= 10; step++) {
			int x = fromX + (toX - fromX) * step / 10;
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, toX, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 610, MotionEvent.ACTION_UP, toX, y, 0));
		settle();
	}

	static byte[] jpeg(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}

	/** The channel (0 red, 1 green, 2 blue) that stands out in a pixel, or -1 for a gray one. */
	static int dominant(int pixel) {
		int[] c = { Color.red(pixel), Color.green(pixel), Color.blue(pixel) };
		int best = c[0] > c[1] ? (c[0] > c[2] ? 0 : 2) : (c[1] > c[2] ? 1 : 2);
		return c[best] - Math.min(c[0], Math.min(c[1], c[2])) > 100 ? best : -1;
	}

	static File storage(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** Resolves the manifest's launcher intent and starts that activity, visible. */
	@SuppressWarnings("unchecked")
	static ActivityController<Activity> launch() throws ClassNotFoundException {
		Context context = prepare();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ActivityInfo info = context.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo;
		ComponentName component = new ComponentName(info.packageName, info.name);
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
		return (ActivityController<Activity>) Robolectric.buildActivity(type, launcher.setComponent(component)).setup();
	}
}
