/*
 * Robolectric tests of the first screen reached through Device.launch. They check that it is
 * SplitLoginActivity, that Skip opens home and finishes it, that its background frame animation
 * runs only while the window has focus, and that it logs exactly one entry under the KeyHash: tag.
 */
package com.selbevel.camera.effects.appbaker.pro.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void startsOnLoginAndSkipOpensHome() throws Exception {
		Activity login = Device.launch().get();
		assertTrue(login instanceof SplitLoginActivity);

		Device.tap(login.findViewById(R.id.skip));

		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(SplitLaunchActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void animationRunsOnlyWhileTheWindowHasFocus() throws Exception {
		Activity login = Device.launch().get();
		AnimationDrawable animation = (AnimationDrawable) login.findViewById(R.id.imageview4).getBackground();

		// Focus is passed by calling onWindowFocusChanged directly, so the test does not depend on
		// window focus events.
		login.onWindowFocusChanged(true);
		assertTrue(animation.isRunning());
		login.onWindowFocusChanged(false);
		assertFalse(animation.isRunning());
	}

	@Test
	public void logsTheSigningKeyHash() throws Exception {
		Device.launch();

		assertEquals(1, ShadowLog.getLogsForTag("KeyHash:").size());
	}
}
