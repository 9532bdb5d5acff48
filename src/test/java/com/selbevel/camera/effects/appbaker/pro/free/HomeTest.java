/*
 * Robolectric tests of the home screen, SplitLaunchActivity. Each test writes the preferences the
 * screen reads, builds it, taps a button and checks the intent started or the dialog shown.
 * savedStories in storypreference marks an unfinished story, and counter in savestorypreference
 * controls the gallery button. The last test checks the banner retries in AdmobAdManager, using an
 * AdView subclass that counts its loadAd calls.
 */
package com.selbevel.camera.effects.appbaker.pro.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private Context context;

	@Before
	public void setUp() {
		context = Device.prepare();
	}

	private SplitLaunchActivity home() {
		return Robolectric.buildActivity(SplitLaunchActivity.class).setup().get();
	}

	private Intent clickAndGetStarted(SplitLaunchActivity home, int id) {
		Device.tap(home.findViewById(id));
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void newStoryOpensTheCamera() {
		Intent started = clickAndGetStarted(home(), R.id.newstory);

		assertEquals(SelbeVelActiity.class.getName(), started.getComponent().getClassName());
		assertEquals("newstory", started.getStringExtra("identifier"));
	}

	@Test
	public void newStoryAsksFirstWhileAStoryIsUnfinished() {
		// A savedStories value of "0" is the unfinished-story state that makes New Story ask first
		// and shows the Old Story button.
		context.getSharedPreferences("storypreference", 0).edit().putString("savedStories", "0").commit();
		SplitLaunchActivity home = home();

		assertNull(clickAndGetStarted(home, R.id.newstory));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The negative button dismisses the dialog without starting the camera.
		Device.tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertNull(shadowOf(home).getNextStartedActivity());

		assertNull(clickAndGetStarted(home, R.id.newstory));
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		Device.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(SelbeVelActiity.class.getName(), started.getComponent().getClassName());
		assertEquals("newstory", started.getStringExtra("identifier"));
	}

	@Test
	public void oldStoryShowsOnlyWhileAStoryIsUnfinishedAndResumesIt() {
		// With no savedStories preference, the Old Story button starts out invisible.
		assertEquals(View.INVISIBLE, home().findViewById(R.id.old).getVisibility());

		context.getSharedPreferences("storypreference", 0).edit().putString("savedStories", "0").commit();
		SplitLaunchActivity home = home();
		assertEquals(View.VISIBLE, home.findViewById(R.id.old).getVisibility());
		Intent started = clickAndGetStarted(home, R.id.old);
		assertEquals(SelbeVelActiity.class.getName(), started.getComponent().getClassName());
		assertEquals("oldstory", started.getStringExtra("identifier"));
	}

	@Test
	public void galleryShowsOnceAStoryIsSaved() {
		assertEquals(View.INVISIBLE, home().findViewById(R.id.gallerybutton).getVisibility());

		context.getSharedPreferences("savestorypreference", 0).edit().putString("counter", "1").commit();
		// A counter of 1 still keeps the gallery hidden; 2 is the first value tested that shows
		// it.
		assertEquals(View.INVISIBLE, home().findViewById(R.id.gallerybutton).getVisibility());

		context.getSharedPreferences("savestorypreference", 0).edit().putString("counter", "2").commit();
		SplitLaunchActivity home = home();
		assertEquals(View.VISIBLE, home.findViewById(R.id.gallerybutton).getVisibility());
		Intent started = clickAndGetStarted(home, R.id.gallerybutton);
		assertEquals(SplitGallaryScreen.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void shareAppUsesAChooserWithoutFacebook() {
		Intent started = clickAndGetStarted(home(), R.id.appshare);

		assertEquals(Intent.ACTION_CHOOSER, started.getAction());
		Intent share = started.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + context.getPackageName()));
	}

	@Test
	public void shareAppGoesStraightToFacebookWhenInstalled() {
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		// Registering the Facebook package switches app sharing from a chooser to a direct intent.
		shadowOf(context.getPackageManager()).installPackage(facebook);

		Intent started = clickAndGetStarted(home(), R.id.appshare);

		assertEquals("com.facebook.katana", started.getComponent().getPackageName());
		assertTrue(started.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + context.getPackageName()));
	}

	@Test
	public void moreAppsOpensTheAddress() {
		Intent started = clickAndGetStarted(home(), R.id.moreapps);

		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse(context.getString(R.string.more_apps)), started.getData());
	}

	@Test
	public void bannerRetriesSixTimesWithoutAnAdThenStops() {
		final int[] loads = new int[1];
		// This anonymous subclass counts every load attempt, including the retries, before handing
		// each one to the real AdView.
		AdView banner = new AdView(context, null) {
			@Override
			public void loadAd(AdRequest request) {
				loads[0]++;
				super.loadAd(request);
			}
		};
		// The banner starts hidden so the test can check that failed loads never make it visible.
		banner.setVisibility(View.GONE);

		new AdmobAdManager(context).showBanner(banner);
		// Running the main looper until idle lets every posted retry run before the count is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();

		// Seven loads are the first attempt plus six retries, after which the manager stops.
		assertEquals(7, loads[0]);
		assertEquals(View.GONE, banner.getVisibility());
	}
}
