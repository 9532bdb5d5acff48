/*
 * Robolectric tests that open the camera screen from the home screen's buttons, as a user would,
 * and then drive it through taps, a picture callback fed by hand and gallery results. Device
 * supplies the storage, the package signature, a paused background executor and touch input. Each
 * test checks what the screen leaves behind: the PNG strips in external storage, the thumbnails,
 * the visibility of buttons, preference strings and the intent it starts next. Most tests call
 * newStory or oldStory first, which mark help as seen so that no help screen gets in the way.
 */
package com.selbevel.camera.effects.appbaker.pro.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	/**
	 * Device.dominant maps these colours to 0 for red, 1 for green and 2 for blue, and black to
	 * -1.
	 */
	private static final int RED = Color.RED, GREEN = Color.GREEN, BLUE = Color.BLUE, BLACK = Color.BLACK;
	private Context context;
	/**
	 * The controller of the camera screen fromHome opened last, kept so that a test can destroy
	 * that screen.
	 */
	private ActivityController<SelbeVelActiity> shown;

	@Before
	public void setUp() {
		// Has to come before any activity is built, because it mounts storage, signs the package
		// and routes AsyncTask work to the executor that Device.settle drains.
		context = Device.prepare();
		// Without a test adding a second camera this back camera is the only one, so the screen
		// hides its switch button.
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
	}

	private static void addCamera(int id, int facing, int orientation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(id, info);
	}

	private void helpSeen() {
		// newStory and oldStory set this flag first, so that the camera screen opens without
		// starting help on top of it.
		context.getSharedPreferences("one_time", 0).edit().putBoolean("icon_created", true).commit();
	}

	/** Opens the camera screen from the home screen's button, as a user does. */
	private SelbeVelActiity fromHome(int button) throws Exception {
		SplitLaunchActivity home = Robolectric.buildActivity(SplitLaunchActivity.class).setup().get();
		Device.tap(home.findViewById(button));
		Intent started = shadowOf(home).getNextStartedActivity();
		// When the tap started nothing, the home screen asked first in a dialog, and the positive
		// answer lets the start go ahead.
		if (started == null) {
			Device.answer(DialogInterface.BUTTON_POSITIVE);
			started = shadowOf(home).getNextStartedActivity();
		}
		shown = Device.follow(started);
		SelbeVelActiity camera = shown.get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera.findViewById(R.id.surface))
				.getFakeSurfaceHolder();
		// The fake holder never creates a surface on its own; calling every callback's
		// surfaceCreated plays that part, and only then can the screen start its preview.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return camera;
	}

	private SelbeVelActiity newStory() throws Exception {
		helpSeen();
		return fromHome(R.id.newstory);
	}

	private SelbeVelActiity oldStory() throws Exception {
		helpSeen();
		return fromHome(R.id.old);
	}

	/** A landscape picture as a camera sensor gives it: red, green over blue, black. */
	private static byte[] picture() {
		// The cut at 320, 240 makes four equal quadrants of 320 by 240.
		return Device.jpeg(Device.quadrants(640, 480, 320, 240, RED, GREEN, BLUE, BLACK));
	}

	private static void shoot(SelbeVelActiity camera, byte[] jpeg) {
		Device.tap(camera.findViewById(R.id.clickpic));
		// The shadow camera never delivers a picture, so the test passes the JPEG to the screen's
		// callback itself, and settle then runs the background save and whatever it posts back.
		camera.pictureCallback.onPictureTaken(jpeg, camera.camera);
		Device.settle();
	}

	private static void takePhoto(SelbeVelActiity camera) {
		shoot(camera, picture());
		Device.tap(camera.findViewById(R.id.ok));
	}

	private static Bitmap saved(int n) {
		// The photo from slot n is written as Story0n.png, so slot 0 is Story00.png.
		return BitmapFactory.decodeFile(Device.storage("SplitCamera/TempSplitPhotos/Story0" + n + ".png").getPath());
	}

	private static boolean hasThumbnail(Activity camera, int id) {
		return ((ImageView) camera.findViewById(id)).getDrawable() != null;
	}

	private static void swipe(View view, int fromX, int toX) {
		Device.drag(view, fromX, 100, toX, 100);
	}

	@Test
	public void helpOpensOnTopOnFirstUseOnly() throws Exception {
		// No helpSeen here, so this is a first use.
		SelbeVelActiity camera = fromHome(R.id.newstory);
		Intent help = shadowOf(camera).getNextStartedActivity();
		assertEquals(SplitHelpScreen.class.getName(), help.getComponent().getClassName());
		Device.follow(help);
		camera.onBackPressed();

		// The second open runs with the preferences the first one left behind, and no help is
		// started, so the first open recorded that help had been shown.
		camera = fromHome(R.id.newstory);
		assertNull(shadowOf(camera).getNextStartedActivity());
	}

	@Test
	public void homeCameraAndHelpOpenWherePreferencesCannotBeWorldReadable() throws Exception {
		// From Android N on, world-readable preference modes throw a SecurityException; the test
		// checks that home, camera and help still open under that target.
		context.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		SelbeVelActiity camera = fromHome(R.id.newstory);

		Activity help = Device.follow(shadowOf(camera).getNextStartedActivity()).get();

		assertEquals(SplitHelpScreen.class, help.getClass());
	}

	@Test
	public void helpSwipesAWholePageAtATimeAndClosesAfterTheLast() {
		SplitHelpScreen help = Robolectric.buildActivity(SplitHelpScreen.class).setup().get();
		View pager = ((LinearLayout) help.findViewById(R.id.layer)).getChildAt(0);
		int page = pager.getWidth();

		// A 100-pixel swipe to the left moves one whole page on, and 10 pixels is too short, so
		// the next swipe springs back to the same page; 100 to 200 goes back to page 0.
		swipe(pager, 300, 200);
		assertEquals(page, pager.getScrollX());
		swipe(pager, 300, 290);
		assertEquals(page, pager.getScrollX());
		swipe(pager, 100, 200);
		assertEquals(0, pager.getScrollX());
		// Two long swipes reach page 2, which is the last one because the swipe after it ends help
		// rather than scrolling further.
		swipe(pager, 300, 100);
		swipe(pager, 300, 100);
		assertEquals(2 * page, pager.getScrollX());
		assertFalse(help.isFinishing());

		swipe(pager, 300, 100);
		assertTrue(help.isFinishing());
	}

	@Test
	public void captureSavesTheLeftStripAndOkAddsIt() throws Exception {
		SelbeVelActiity camera = newStory();
		assertTrue(shadowOf(camera.camera).isPreviewing());
		// With only the back camera registered, the switch button stays hidden.
		assertEquals(View.GONE, camera.findViewById(R.id.choosecamera).getVisibility());

		shoot(camera, picture());

		Bitmap photo = saved(0);
		// The delta of 1 allows for rounding when the strip's width and height are worked out.
		assertEquals(2 * photo.getWidth(), photo.getHeight(), 1);
		// Turned a quarter clockwise for the display: the bottom-left of the picture is now top-left.
		assertEquals(2, Device.dominant(photo.getPixel(10, 10)));
		// Turned clockwise, the picture shows blue over black down its left half and red over
		// green down its right half, so a gray bottom-left shows that the left half was kept.
		assertEquals(-1, Device.dominant(photo.getPixel(10, photo.getHeight() - 10)));
		assertEquals(View.VISIBLE, camera.findViewById(R.id.ok).getVisibility());
		assertEquals(View.VISIBLE, camera.findViewById(R.id.retake).getVisibility());

		Device.tap(camera.findViewById(R.id.ok));
		assertTrue(hasThumbnail(camera, R.id.imageView1));
		assertEquals(View.VISIBLE, camera.findViewById(R.id.imageView2).getVisibility());
		assertTrue(shadowOf(camera.camera).isPreviewing());
		// The exact record stored under Story0 after one accepted photo, pinned here as the screen
		// writes it.
		assertEquals("1 1 MyCollegeLife back off", context.getSharedPreferences("storypreference", 0).getString("Story0", ""));
	}

	@Test
	public void retakeKeepsTheCountAndTheNextPictureReplacesThePhoto() throws Exception {
		SelbeVelActiity camera = newStory();
		shoot(camera, picture());

		// Retake hides ok and brings back the shutter without accepting the photo.
		Device.tap(camera.findViewById(R.id.retake));
		assertEquals(View.INVISIBLE, camera.findViewById(R.id.ok).getVisibility());
		assertEquals(View.VISIBLE, camera.findViewById(R.id.clickpic).getVisibility());
		shoot(camera, Device.jpeg(Device.quadrants(640, 480, 320, 240, GREEN, GREEN, GREEN, GREEN)));

		// The all-green second shot is written over Story00, not into the next slot.
		assertEquals(1, Device.dominant(saved(0).getPixel(10, 10)));
		assertFalse(Device.storage("SplitCamera/TempSplitPhotos/Story01.png").exists());
		// Only ok advances the count, so it is still 0.
		assertEquals(0, camera.photoCount);
	}

	@Test
	public void switchCameraOpensTheFrontCameraWhosePhotoIsMirrored() throws Exception {
		// A second camera, facing front and mounted at 270, makes the switch button visible.
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
		SelbeVelActiity camera = newStory();
		assertEquals(View.VISIBLE, camera.findViewById(R.id.choosecamera).getVisibility());
		takePhoto(camera);

		Device.tap(camera.findViewById(R.id.choosecamera));
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		takePhoto(camera);

		Bitmap back = saved(0), front = saved(1);
		assertEquals(back.getHeight(), front.getHeight());
		int x = 10, top = 10, bottom = back.getHeight() - 10;
		// At one column, each colour at the top of the back photo sits at the bottom of the front
		// photo and the reverse, so the front photo comes out flipped top to bottom relative to
		// the back one.
		assertEquals(Device.dominant(back.getPixel(x, top)), Device.dominant(front.getPixel(x, bottom)));
		assertEquals(Device.dominant(back.getPixel(x, bottom)), Device.dominant(front.getPixel(x, top)));
	}

	@Test
	public void flashCyclesAutoOnOffEachWithItsIconAndAReopenedCameraShowsAuto() throws Exception {
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
		SelbeVelActiity camera = newStory();
		// A tap hides the icon at i and shows the one at i + 1, and sets mode i, so auto goes to
		// on, on to off and off back to auto; the last entry closes the cycle.
		int[] icons = { R.id.autoflash, R.id.onflash, R.id.offflash, R.id.autoflash };
		String[] modes = { "on", "off", "auto" };
		for (int i = 0; i < 3; i++) {
			Device.tap(camera.findViewById(icons[i]));
			assertEquals(View.GONE, camera.findViewById(icons[i]).getVisibility());
			assertEquals(View.VISIBLE, camera.findViewById(icons[i + 1]).getVisibility());
			assertEquals(modes[i], camera.camera.getParameters().getFlashMode());
		}

		// This tap sets flash to on, so the auto reading after the switch comes from the reopened
		// camera, not from the previous state.
		Device.tap(camera.findViewById(R.id.autoflash));
		Device.tap(camera.findViewById(R.id.choosecamera));
		assertEquals("auto", camera.camera.getParameters().getFlashMode());
		assertEquals(View.GONE, camera.findViewById(R.id.onflash).getVisibility());
		Device.tap(camera.findViewById(R.id.autoflash));
		assertEquals("on", camera.camera.getParameters().getFlashMode());
	}

	@Test
	public void aCameraWithoutFlashHidesTheFlashIcon() throws Exception {
		// Takes the flash-mode entry out of camera 0's parameters before the screen opens that
		// camera.
		Camera.open(0).getParameters().remove("flash-mode");

		SelbeVelActiity camera = newStory();

		assertEquals(View.GONE, camera.findViewById(R.id.autoflash).getVisibility());
	}

	private static void pick(SelbeVelActiity camera, Uri image) {
		Device.tap(camera.findViewById(R.id.selectGallary));
		// The gallery button starts an ACTION_PICK intent, and receiveResult hands back the image
		// as if one had been picked; settle then runs the decode.
		assertEquals(Intent.ACTION_PICK, shadowOf(camera).getNextStartedActivity().getAction());
		shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(image));
		Device.settle();
	}

	/**
	 * An upright portrait (a quarter red, the rest green, over a quarter blue, the rest black) stored
	 * turned a quarter anticlockwise.
	 */
	private static byte[] storedTurned() {
		// Cut at 200, 150 of 400 by 200, then turned a quarter clockwise into 200 by 400: the old
		// bottom-left red becomes the top-left quarter, green the rest of the top, blue the
		// bottom-left and black the rest.
		return Device.jpeg(Device.quadrants(400, 200, 200, 150, GREEN, BLACK, RED, BLUE));
	}

	private static void assertUprightStrip(SelbeVelActiity camera) {
		Bitmap photo = saved(0);
		int w = photo.getWidth(), h = photo.getHeight();
		// The upright picture is already one wide to two high; had the turn been skipped, the
		// top-left would be green, not red.
		assertEquals(2 * w, h);
		assertEquals(0, Device.dominant(photo.getPixel(10, 10)));
		assertEquals(1, Device.dominant(photo.getPixel(w - 10, 10)));
		assertEquals(2, Device.dominant(photo.getPixel(10, h - 10)));
		assertEquals(-1, Device.dominant(photo.getPixel(w - 10, h - 10)));
		assertTrue(hasThumbnail(camera, R.id.imageView1));
		assertEquals(1, camera.photoCount);
	}

	@Test
	public void pickedFileIsTurnedByItsExifAndCroppedToAStrip() throws Exception {
		File file = new File(context.getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(storedTurned());
		}
		ExifInterface exif = new ExifInterface(file.getPath());
		// ORIENTATION_ROTATE_90 asks for a quarter turn clockwise when the file is shown, which
		// undoes the anticlockwise turn the picture was stored with.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		SelbeVelActiity camera = newStory();

		pick(camera, Uri.fromFile(file));

		assertUprightStrip(camera);
	}

	@Test
	public void pickedContentIsTurnedByItsMediaOrientation() throws Exception {
		final byte[] stored = storedTurned();
		Uri image = Uri.parse("content://gallery.device/images/7");
		// The content URI has no EXIF to read; its bytes come from this supplier and its
		// orientation from the cursor below.
		shadowOf(context.getContentResolver()).registerInputStreamSupplier(image, () -> new ByteArrayInputStream(stored));
		shadowOf(context.getContentResolver()).setCursor(image, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getInt(int column) {
				// Returns 90 for every column, so whichever column the screen asks for gives a
				// quarter turn.
				return 90;
			}

			@Override
			public void close() {
			}
		});
		SelbeVelActiity camera = newStory();

		pick(camera, image);

		assertUprightStrip(camera);
	}

	@Test
	public void finishNeedsTwoPhotosAndOpensEditing() throws Exception {
		SelbeVelActiity camera = newStory();
		takePhoto(camera);
		// With one photo finish starts nothing.
		Device.tap(camera.findViewById(R.id.finish));
		assertNull(shadowOf(camera).getNextStartedActivity());

		takePhoto(camera);
		Device.tap(camera.findViewById(R.id.finish));

		Intent editing = shadowOf(camera).getNextStartedActivity();
		assertEquals(SEditingActivity.class.getName(), editing.getComponent().getClassName());
		assertEquals(2, editing.getIntExtra("photos", 0));
		Bitmap photo = saved(0);
		// The editing screen is given three quarters of the saved photo's width and height.
		assertEquals(photo.getWidth() * 3 / 4, editing.getIntExtra("cutomizedWidth", 0));
		assertEquals(photo.getHeight() * 3 / 4, editing.getIntExtra("cutomizedHeight", 0));
	}

	@Test
	public void theFifthPhotoOpensEditing() throws Exception {
		SelbeVelActiity camera = newStory();
		for (int i = 0; i < 5; i++) {
			takePhoto(camera);
		}

		// Accepting the fifth photo starts editing without finish being tapped, and closes the
		// camera screen.
		Intent editing = shadowOf(camera).getNextStartedActivity();
		assertEquals(SEditingActivity.class.getName(), editing.getComponent().getClassName());
		assertEquals(5, editing.getIntExtra("photos", 0));
		assertTrue(camera.isFinishing());
	}

	@Test
	public void continueKeepsTheStoryAndBackWithNoPhotoDropsIt() throws Exception {
		SelbeVelActiity camera = newStory();
		takePhoto(camera);
		// Continue closes the screen and keeps the story, so home offers the old one.
		Device.tap(camera.findViewById(R.id.countinue));
		assertTrue(camera.isFinishing());
		shown.destroy();
		SplitLaunchActivity home = Robolectric.buildActivity(SplitLaunchActivity.class).setup().get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.old).getVisibility());

		camera = newStory();
		// Backing out of a new story before any photo drops it, and home hides the old-story
		// button again.
		camera.onBackPressed();
		home = Robolectric.buildActivity(SplitLaunchActivity.class).setup().get();
		assertEquals(View.INVISIBLE, home.findViewById(R.id.old).getVisibility());
	}

	@Test
	public void oldStoryBringsBackEveryPhotoAndContinuesTheNumbering() throws Exception {
		SelbeVelActiity camera = newStory();
		takePhoto(camera);
		camera.finish();

		// Reopening restores the first thumbnail and shows the next slot, and the next photo is
		// saved as Story01.png, after the one already stored.
		camera = oldStory();
		assertTrue(hasThumbnail(camera, R.id.imageView1));
		assertEquals(View.VISIBLE, camera.findViewById(R.id.imageView2).getVisibility());
		takePhoto(camera);
		assertNotNull(saved(1));
		camera.finish();

		camera = oldStory();
		assertTrue(hasThumbnail(camera, R.id.imageView1));
		assertTrue(hasThumbnail(camera, R.id.imageView2));
		assertEquals(View.VISIBLE, camera.findViewById(R.id.imageView3).getVisibility());
	}

	@Test
	public void aResumedStoryOfFiveGoesStraightToEditing() throws Exception {
		SelbeVelActiity camera = newStory();
		for (int i = 0; i < 5; i++) {
			takePhoto(camera);
		}
		// Destroying the screen keeps the five-photo story, and opening it again goes on to
		// editing at once.
		shown.destroy();

		camera = oldStory();

		Intent editing = shadowOf(camera).getNextStartedActivity();
		assertEquals(SEditingActivity.class.getName(), editing.getComponent().getClassName());
		assertEquals(5, editing.getIntExtra("photos", 0));
		assertTrue(camera.isFinishing());
	}

	@Test
	public void oldStoryWithoutStorageSaysSoAndCloses() throws Exception {
		// Stores a saved-stories record, so that the old-story path has a story to load and
		// reaches the storage check.
		context.getSharedPreferences("storypreference", 0).edit().putString("savedStories", "0").commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		okClosesOnTheStorageMessage(oldStory());
	}

	@Test
	public void captureWithoutStorageSaysSoAndCloses() throws Exception {
		SelbeVelActiity camera = newStory();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);

		shoot(camera, picture());

		// The missing storage is noticed at capture, before anything is written.
		assertFalse(Device.storage("SplitCamera/TempSplitPhotos/Story00.png").exists());
		okClosesOnTheStorageMessage(camera);
	}

	private static void okClosesOnTheStorageMessage(SelbeVelActiity camera) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("SD card not mounted !!!", shadowOf(dialog).getTitle().toString());
		// Only the positive button is tested, and it closes the camera screen.
		Device.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(camera.isFinishing());
	}
}
