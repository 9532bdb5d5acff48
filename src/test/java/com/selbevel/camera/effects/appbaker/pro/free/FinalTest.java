/*
 * Robolectric tests of the final screen, SplitLastActivity, and of its help screen. setUp writes a
 * saved story file and the counter preference, and finalScreen builds the screen. Each test then
 * drives it with taps, back presses and dialog answers, and checks the intents it starts, view
 * visibilities, toasts and files. The controller field holds the most recently built screen's
 * controller so a test can destroy that screen. The rating tests build several screens in a row
 * within one test, so the order of builds and back presses inside each test decides which exit
 * asks.
 */
package com.selbevel.camera.effects.appbaker.pro.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SlidingDrawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FinalTest {
	private Context context;
	/**
	 * Reassigned by every finalScreen call. laterLeavesAndLeavingDeletesTheSharedCopy destroys
	 * through it, so it must point at the screen built last.
	 */
	private ActivityController<SplitLastActivity> controller;

	/** A story saved as the editing screen saves it: MyStory1.png, with the counter moved to 2. */
	@Before
	public void setUp() throws Exception {
		context = Device.prepare();
		File dir = Device.storage("SplitCamera/SplitCameraStories");
		dir.mkdirs();
		// Written before any screen is built, because the final screen loads it during setup.
		// aMissingStoryStillOpensTheFinalScreen deletes it first to cover the absent case.
		try (FileOutputStream out = new FileOutputStream(new File(dir, "MyStory1.png"))) {
			Device.quadrants(1000, 400, 500, 200, Color.RED, Color.GREEN, Color.BLUE, Color.BLACK)
					.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// With the counter at 2, the screen shows and reports MyStory1, one below the counter, as
		// showsTheLastStoryAtTheDisplayWidthAndFullSizeOnATap asserts through its toast.
		context.getSharedPreferences("savestorypreference", 0).edit().putString("counter", "2").commit();
	}

	private SplitLastActivity finalScreen() {
		// setup() runs create, start, resume and makes the window visible, so views have sizes and
		// taps reach their listeners.
		controller = Robolectric.buildActivity(SplitLastActivity.class).setup();
		return controller.get();
	}

	/**
	 * Returns null when the tap started nothing, and several tests assert exactly that.
	 */
	private static Intent click(Activity activity, int id) {
		Device.tap(activity.findViewById(id));
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Taps the drawer's handle and lets it slide open. */
	private static void openDrawer(SplitLastActivity screen) {
		Device.tap(screen.findViewById(R.id.sd_handle));
		// The drawer opens with an animation, so the main looper is advanced one second of fake
		// time before checking that it is open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(((SlidingDrawer) screen.findViewById(R.id.sd)).isOpened());
	}

	private void installed(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Once the package is registered with the shadow package manager, the screen's installed
		// checks find it; without this call the app counts as absent.
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	private void offline() {
		// A null active network is the state in which the sharing buttons show Internet Not
		// Connected.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private static Uri shared() {
		// The screen shares a copy at TSData/share.jpg, not the story file itself, so this is the
		// stream URI every share test expects.
		return Uri.fromFile(Device.storage("TSData/share.jpg"));
	}

	@Test
	public void aMissingStoryStillOpensTheFinalScreen() {
		Device.storage("SplitCamera/SplitCameraStories/MyStory1.png").delete();

		SplitLastActivity screen = finalScreen();

		// The screen still builds without the story, and the image view holds a BitmapDrawable
		// whose bitmap is null.
		assertNull(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.final_image)).getDrawable()).getBitmap());
	}

	@Test
	public void finalHelpShowsOnceAndATapOpensTheFinalScreen() throws Exception {
		SplitLastActivityHelp help = Robolectric.buildActivity(SplitLastActivityHelp.class).setup().get();
		Intent next = click(help, R.id.help);
		assertEquals(SplitLastActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(help.isFinishing());

		// This second build starts the final screen with no tap, so the help only waits for a tap
		// the first time.
		help = Robolectric.buildActivity(SplitLastActivityHelp.class).setup().get();
		next = shadowOf(help).getNextStartedActivity();
		assertEquals(SplitLastActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(help.isFinishing());
	}

	@Test
	public void backFromTheFinalHelpOpensTheFinalScreen() {
		SplitLastActivityHelp help = Robolectric.buildActivity(SplitLastActivityHelp.class).setup().get();

		help.onBackPressed();

		assertEquals(SplitLastActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void showsTheLastStoryAtTheDisplayWidthAndFullSizeOnATap() {
		SplitLastActivity screen = finalScreen();

		ImageView image = screen.findViewById(R.id.final_image);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(500, shown.getWidth());
		assertTrue(ShadowToast.showedToast("Image saved to " + Device.storage("SplitCamera/SplitCameraStories/MyStory1.png")));
		// Building the screen also writes the shared copy and leaves savedStories empty, the value
		// that HomeTest treats as no unfinished story.
		assertTrue(Device.storage("TSData/share.jpg").exists());
		assertEquals("", context.getSharedPreferences("storypreference", 0).getString("savedStories", ""));

		// Tapping swaps the small image for the expanded one, and tapping the expanded one hides
		// it again.
		click(screen, R.id.final_image);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.expanded_image).getVisibility());
		assertEquals(View.INVISIBLE, image.getVisibility());
		click(screen, R.id.expanded_image);
		assertEquals(View.GONE, screen.findViewById(R.id.expanded_image).getVisibility());
		click(screen, R.id.final_image);
		// Back while the expanded image is showing restores the small image instead of leaving the
		// screen.
		screen.onBackPressed();
		assertEquals(View.VISIBLE, image.getVisibility());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void facebookAsksFirstAndSharesTheImageWithANetwork() {
		SplitLastActivity screen = finalScreen();
		openDrawer(screen);
		// Facebook starts nothing until the confirmation dialog's positive button is answered.
		assertNull(click(screen, R.id.facebook));
		Device.answer(DialogInterface.BUTTON_POSITIVE);

		Intent chooser = shadowOf(screen).getNextStartedActivity();
		// The chooser wraps the real share intent in EXTRA_INTENT, so the package and stream are
		// read from that inner intent.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.facebook.katana", share.getPackage());
		assertEquals(shared(), share.getParcelableExtra(Intent.EXTRA_STREAM));

		offline();
		// Offline, the same button starts nothing and shows a toast instead.
		assertNull(click(screen, R.id.facebook));
		assertEquals("Internet Not Connected.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void instagramSharesOnlyWhenInstalled() {
		SplitLastActivity screen = finalScreen();
		openDrawer(screen);
		assertNull(click(screen, R.id.instagram));
		assertEquals("Instagram is not installed", ShadowToast.getTextOfLatestToast());

		installed("com.instagram.android");
		// Instagram gets a direct intent rather than a chooser, so the package is read from the
		// returned intent itself.
		Intent share = click(screen, R.id.instagram);
		assertEquals("com.instagram.android", share.getPackage());
		assertEquals(shared(), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void whatsAppGetsTheImageAndTheTextOnTheClipboard() {
		SplitLastActivity screen = finalScreen();
		openDrawer(screen);

		Intent chooser = click(screen, R.id.whats_ap);

		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.whatsapp", share.getPackage());
		assertEquals(shared(), share.getParcelableExtra(Intent.EXTRA_STREAM));
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Besides the image, the app's text is placed on the clipboard, and it contains the
		// package name.
		assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(context.getPackageName()));
	}

	@Test
	public void othersOpensAChooserWithTheImageOnlyWithANetwork() {
		SplitLastActivity screen = finalScreen();
		View handle = screen.findViewById(R.id.sd_handle), others = screen.findViewById(R.id.others);
		int[] at = new int[2];
		handle.getLocationInWindow(at);
		// While the drawer is closed, the handle's bottom edge meets the bottom of the window.
		assertEquals(screen.getWindow().getDecorView().getHeight(), at[1] + handle.getHeight());
		openDrawer(screen);
		// Once the drawer is open, the Others button is the same height as the Facebook button.
		assertEquals(screen.findViewById(R.id.facebook).getHeight(), others.getHeight());
		Device.tap(others);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(shared(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

		offline();
		// Others starts nothing when offline.
		assertNull(click(screen, R.id.others));
	}

	@Test
	public void shareAppAndMoreAppsWorkAsOnTheHomeScreen() {
		SplitLastActivity screen = finalScreen();
		Intent chooser = click(screen, R.id.appshare);
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("details?id=" + context.getPackageName()));

		installed("com.facebook.katana");
		// When Facebook is installed, app sharing targets it directly instead of opening a
		// chooser, as on the home screen.
		assertEquals("com.facebook.katana", click(screen, R.id.appshare).getComponent().getPackageName());

		Intent more = click(screen, R.id.more_apps);
		assertEquals(Uri.parse(context.getString(R.string.more_apps)), more.getData());
	}

	@Test
	public void backClosesAnOpenDrawerFirst() {
		SplitLastActivity screen = finalScreen();
		SlidingDrawer drawer = screen.findViewById(R.id.sd);
		openDrawer(screen);

		// The first back press only closes the open drawer and does not finish the screen.
		screen.onBackPressed();

		assertFalse(drawer.isOpened());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void theMoPubBannerStaysHiddenWithoutAnAd() {
		SplitLastActivity screen = finalScreen();

		// With no ad loaded, both banner views stay hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.moCustomeAdview).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.adView).getVisibility());
	}

	/**
	 * The first exit finishes without asking. The screen returned is the second one, whose back
	 * press asks for a rating.
	 */
	private SplitLastActivity leaveAndComeBack() {
		SplitLastActivity screen = finalScreen();
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		return finalScreen();
	}

	@Test
	public void backAsksForARatingEverySecondExitAndRateItStopsAsking() {
		SplitLastActivity screen = leaveAndComeBack();
		// The second exit shows the rating dialog instead of finishing.
		screen.onBackPressed();
		assertFalse(screen.isFinishing());
		Device.answer(DialogInterface.BUTTON_POSITIVE);

		Intent store = shadowOf(screen).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=" + context.getPackageName()), store.getData());
		// After the user rates, the next two exits both finish at once. If asking resumed on every
		// second exit, one of them would show the dialog.
		for (int i = 0; i < 2; i++) {
			screen = finalScreen();
			screen.onBackPressed();
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void needsWorkWritesAMailAndStopsAsking() {
		SplitLastActivity screen = leaveAndComeBack();
		screen.onBackPressed();
		// The neutral answer, needs work, opens a chooser around a mail intent addressed to the
		// feedback address.
		Device.answer(DialogInterface.BUTTON_NEUTRAL);

		Intent mail = ((Intent) shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
		assertEquals(context.getString(R.string.feedbackmail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// After feedback, the exit in leaveAndComeBack and the one after it both finish, so the
		// screen has stopped asking.
		screen = leaveAndComeBack();
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void laterLeavesAndLeavingDeletesTheSharedCopy() {
		SplitLastActivity screen = leaveAndComeBack();
		screen.onBackPressed();
		// The negative answer, later, finishes the screen at once.
		Device.answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(screen.isFinishing());

		// Destroying the screen removes the whole TSData folder, not just share.jpg.
		controller.destroy();
		assertFalse(Device.storage("TSData").exists());
	}
}
