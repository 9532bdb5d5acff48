package com.selbevel.camera.effects.appbaker.pro.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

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

	/** Touches the view's window at (x, y) of the view, as a finger does, and lifts. */
	static void tap(View view, int x, int y) {
		drag(view, x, y, x, y);
	}

	/** Touches the view's window at the middle of the view and lifts. */
	static void tap(View view) {
		tap(view, view.getWidth() / 2, view.getHeight() / 2);
	}

	/** Taps a button of the dialog shown last. */
	static void answer(int button) {
		tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button));
	}

	/**
	 * Drags a finger across the view's window from (fromX, fromY) to (toX, toY) of the view, in ten
	 * steps of 20 ms, holds it there and lifts; with no way to go it is a tap of 50 ms. The window
	 * hands the touches on as it does a finger's, and the clock runs on with the finger and for
	 * 320 ms of frames after it lifts, so that what a touch starts (a click, a scroll) ends.
	 */
	static void drag(View view, int fromX, int fromY, int toX, int toY) {
		settle();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		View window = view.getRootView();
		long down = SystemClock.uptimeMillis();
		int steps = fromX == toX && fromY == toY ? 0 : 11;
		for (int step = 0; step <= steps + 1; step++) {
			int action = step == 0 ? MotionEvent.ACTION_DOWN : step > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			int done = Math.min(step, 10), x = fromX + (toX - fromX) * done / 10, y = fromY + (toY - fromY) * done / 10;
			window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(steps == 0 ? 50 : step == 10 ? 200 : 20));
		}
		// The screen draws a frame every 16 ms, which moves animated scrolls on.
		Canvas screen = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 20; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			window.draw(screen);
		}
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
