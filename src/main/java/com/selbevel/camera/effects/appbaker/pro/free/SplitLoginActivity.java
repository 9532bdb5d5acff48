/*
 * Entry screen that starts the Tapjoy and Crittercism SDKs, logs a digest of the app's signing
 * certificates, plays the looping animation, and moves on to SplitLaunchActivity when skip is
 * pressed. The Flurry session is opened in onStart and closed in onStop, so it spans the time the
 * activity is started. The remaining overrides only defer to Activity.
 */
package com.selbevel.camera.effects.appbaker.pro.free;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;
import com.tapjoy.TapjoyConnect;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplitLoginActivity extends Activity {


	private ImageView animationView;

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

	private SharedPreferences addPreferences;
	private SharedPreferences defaultPreferences;
	Button skipButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		

		super.onCreate(savedInstanceState);
		setContentView(R.layout.split_activity_login_mainm);
		// Connects using the app id and key read from string resources, before any view is looked
		// up.
		TapjoyConnect.requestTapjoyConnect(this, getString(R.string.tapJoyAppId),
				getString(R.string.tapJoySecretKey));

		animationView = (ImageView) findViewById(R.id.imageview4);

		animationView.setBackgroundResource(R.drawable.split_animation);

		Log.i("Keyhash", "Login");

		// crittercism
		Crittercism
		.initialize(getApplicationContext(), getString(R.string.critterid));

		// key hash
		try {
			// Each signing certificate gets a fresh SHA digest, which is logged Base64-encoded
			// under "KeyHash:". Both checked exceptions are swallowed, so a failure simply
			// produces no log line.
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.i("KeyHash:",
						Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
		addPreferences = getSharedPreferences("add", MODE_PRIVATE);
		defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		skipButton = (Button) findViewById(R.id.skip);
		// finish() after starting SplitLaunchActivity removes this screen from the back stack, so
		// pressing back on the launch screen does not return here.
		skipButton.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SplitLoginActivity.this,
						SplitLaunchActivity.class);
				startActivity(intent);
				finish();

			}
		});

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

		AnimationDrawable drawable = (AnimationDrawable) animationView
				.getBackground();

		if (hasFocus) {
			drawable.start();
		} else

		{
			drawable.stop();
		}

	}

	/**
	 * @see android.app.Activity#onActionModeFinished(android.view.ActionMode)
	 */
	@Override
	public void onActionModeFinished(final ActionMode mode) {

		super.onActionModeFinished(mode);

	}

	/**
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	@Deprecated
	protected Dialog onCreateDialog(final int id) {

		return super.onCreateDialog(id);
	}

	/**
	 * @see android.app.Activity#onLowMemory()
	 */
	@Override
	public void onLowMemory() {

		super.onLowMemory();
	}

	/**
	 * Called by <code>setTheme()</code> and <code>getTheme()</code> to apply a theme resource to the
	 * theme. 
	 * 
	 * @see android.app.Activity#onApplyThemeResource(android.content.res.Resources.Theme, int,
	 *      boolean)
	 */
	@Override
	protected void onApplyThemeResource(final Resources.Theme theme, final int resid, final boolean first) {

		super.onApplyThemeResource(theme, resid, first);
	}

	/**
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}

	/**
	 * This hook is called whenever an item in your <code>ContextMenu</code> is selected.
	 * 
	 * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem item) {

		return super.onContextItemSelected(item);
	}

	/**
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the Flurry session with the flurry_id resource before Activity's own start; onStop
	 * closes it after Activity's stop, so every start is paired with an end.
	 */
	@Override
	protected void onStart() {

		// flurry start

		FlurryAgent.onStartSession(this, getString(R.string.flurry_id));

		super.onStart();
	}

	/**
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {

		super.onStop();

		// flurry
		FlurryAgent.onEndSession(this);
	}

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	/**
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {

		super.onPause();
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {

		super.onResume();
	}

}
