package com.selbevel.camera.effects.appbaker.pro.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The device's part, which Robolectric leaves out: mounted external storage and a signed package.
 * Then the app is started as the launcher starts it.
 */
final class Device {
	private Device() {
	}

	static Context prepare() {
		Context context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PackageInfo info = shadowOf(context.getPackageManager())
				.getInternalMutablePackageInfo(context.getPackageName());
		info.signatures = new Signature[] { new Signature("30820122300d06092a864886f70d0101") };
		return context;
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
