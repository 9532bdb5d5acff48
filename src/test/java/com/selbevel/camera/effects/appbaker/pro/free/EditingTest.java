/*
 * Robolectric tests of the editing screen, opened with the extras the camera screen would send and
 * with two photos of 40 by 80 already written to the temporary folder. Taps go through the window
 * at positions worked out from the strip's EffectConfig. The tests check selection, the effect
 * buttons, the caption and font tools, the saved story and its hand-off to the final help screen,
 * and what happens with a missing photo, a blocked save, back, and removed storage. Each test
 * starts from Device.prepare, which mounts storage and pauses the background executor.
 */
package com.selbevel.camera.effects.appbaker.pro.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditingTest {
	/**
	 * Each photo is filled with its colour in three quadrants and is white in the bottom-right, so
	 * its top-left area has its own plain colour.
	 */
	private static final int[] PHOTO_COLOURS = { 0xFF608040, 0xFF406080 };
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = Device.prepare();
		File dir = Device.storage("SplitCamera/TempSplitPhotos");
		dir.mkdirs();
		for (int i = 0; i < 2; i++) {
			try (FileOutputStream out = new FileOutputStream(new File(dir, "Story0" + i + ".png"))) {
				Device.quadrants(40, 80, 20, 40, PHOTO_COLOURS[i], PHOTO_COLOURS[i], PHOTO_COLOURS[i], Color.WHITE)
						.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	/** Opens editing as the camera screen does, with two photos of 40 x 80. */
	private SEditingActivity editing() {
		// 30 and 60 are three quarters of 40 and 80, which the camera screen would send for these
		// photos.
		Intent intent = new Intent(context, SEditingActivity.class).putExtra("photos", 2)
				.putExtra("cutomizedWidth", 30).putExtra("cutomizedHeight", 60);
		return Robolectric.buildActivity(SEditingActivity.class, intent).setup().get();
	}

	/** Taps photo i of the strip, at its middle. */
	private static void tapPhoto(SEditingActivity editing, int i) {
		EffectConfig c = editing.editView.config;
		// Photo i starts after the left margin and i steps of thumb plus spacing, then half a
		// thumb more; with margin 10, thumb 30 and spacing 5, photo 1 is tapped at x = 10 + 35 +
		// 15 = 60, and 5 below the top margin.
		Device.tap(editing.editView, c.leftMargin + i * (c.thumbWidth + c.spacing) + c.thumbWidth / 2, c.topMargin + 5);
	}

	private static void click(SEditingActivity editing, int id) {
		Device.tap(editing.findViewById(id));
	}

	/** Shows the effects row, drags it until the button shows whole, and taps the button through the window. */
	private static void pressEffect(SEditingActivity editing, int id) {
		HorizontalScrollView row = editing.findViewById(R.id.scrollSubmenu);
		// The row stays hidden until effects is tapped.
		if (row.getVisibility() != View.VISIBLE) {
			Device.tap(editing.findViewById(R.id.effects));
		}
		View button = editing.findViewById(id);
		int width = row.getWidth();
		while (button.getLeft() < row.getScrollX() || button.getRight() > row.getScrollX() + width) {
			// away is 1 when the button is left of the visible range: the finger moves right by
			// half the width, from width/4 to 3·width/4, which scrolls the row left; -1 does the
			// reverse.
			int away = button.getLeft() < row.getScrollX() ? 1 : -1, scrolled = row.getScrollX();
			int y = row.getHeight() / 2;
			Device.drag(row, width / 2 - away * width / 4, y, width / 2 + away * width / 4, y);
			// A drag that moves nothing would loop for ever, so the test fails there instead.
			assertNotEquals(scrolled, row.getScrollX());
		}
		// Now that the button is fully shown, the tap reaches it through the row.
		Device.tap(button);
	}

	@Test
	public void stripShowsThePhotosAtThreeQuartersAndTapsToggleThem() {
		SEditingActivity editing = editing();
		MyView strip = editing.editView;
		assertSame(strip, editing.scrollView.getChildAt(0));
		assertEquals(30, strip.pictures[0].getWidth());
		assertEquals(60, strip.pictures[1].getHeight());
		assertEquals(strip.getTotalWidth(), strip.getMeasuredWidth());
		// The photos show at 60 high, with the top margin above them and the caption band below.
		assertEquals(strip.config.topMargin + 60 + strip.config.bottomPadding, strip.getMeasuredHeight());

		tapPhoto(editing, 1);
		assertTrue(strip.selected[1]);
		assertFalse(strip.selected[0]);
		tapPhoto(editing, 1);
		assertFalse(strip.selected[1]);

		Device.tap(strip, strip.getTotalWidth() - 1, strip.config.topMargin + 5);
		assertFalse(strip.selected[0] || strip.selected[1]);
	}

	@Test
	public void effectsAndTextToolsNeverShowTogether() {
		SEditingActivity editing = editing();
		click(editing, R.id.effects);
		assertEquals(View.VISIBLE, editing.findViewById(R.id.scrollSubmenu).getVisibility());

		click(editing, R.id.texteffect);
		// Text tools show their submenu and hide the effects row, and they also open the caption
		// dialog.
		assertEquals(View.VISIBLE, editing.findViewById(R.id.submenu).getVisibility());
		assertEquals(View.GONE, editing.findViewById(R.id.scrollSubmenu).getVisibility());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		click(editing, R.id.effects);
		assertEquals(View.VISIBLE, editing.findViewById(R.id.scrollSubmenu).getVisibility());
		assertEquals(View.GONE, editing.findViewById(R.id.submenu).getVisibility());
	}

	@Test
	public void eachEffectButtonReplacesTheEffectOfTheSelectedPhotosOnly() {
		SEditingActivity editing = editing();
		MyView strip = editing.editView;
		// A pixel copy of photo 1, taken before any effect, for comparing with sameAs.
		Bitmap source = strip.pictures[1].copy(Bitmap.Config.ARGB_8888, false);
		tapPhoto(editing, 1);

		for (int id : editing.effectImageIds) {
			View button = editing.findViewById(id);
			pressEffect(editing, id);
			// Each button's tag holds the effect code that it stores for the selected photos.
			int code = Integer.parseInt(button.getTag().toString());
			assertEquals(code, strip.indices[1]);
			// Only code 6 leaves the displayed pixels as they were; every other code changes them.
			assertEquals("effect " + code, code == 6, source.sameAs(strip.thumbs[1]));
			// pictures keeps the unedited photo whatever the effect, and thumbs gets the result.
			assertTrue(source.sameAs(strip.pictures[1]));
			assertEquals(0, strip.indices[0]);
			// The unselected photo keeps code 0 and shows its picture object itself.
			assertSame(strip.pictures[0], strip.thumbs[0]);
		}

		pressEffect(editing, R.id.effectimage2);
		Bitmap galaxy = strip.thumbs[1];
		pressEffect(editing, R.id.effectimage3);
		pressEffect(editing, R.id.effectimage2);
		// Galaxy applied again after another effect gives a new bitmap with the same pixels, so
		// each effect starts from the unedited picture and not from the previous result.
		assertNotSame(galaxy, strip.thumbs[1]);
		assertTrue(galaxy.sameAs(strip.thumbs[1]));
	}

	@Test
	public void anEffectWithNothingSelectedAsksToSelect() {
		SEditingActivity editing = editing();

		pressEffect(editing, R.id.effectimage2);

		// With nothing selected the effect only asks for a selection and changes no code.
		assertEquals("Please select the images to apply the effect.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, editing.editView.indices[0]);
	}

	private static Dialog captionDialog(SEditingActivity editing, String typed) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText field = dialog.findViewById(R.id.edittexthere);
		// The field opens holding the current caption.
		assertEquals(editing.editView.caption, field.getText().toString());
		field.setText(typed);
		return dialog;
	}

	@Test
	public void captionDialogOkSetsTheTextAndCancelKeepsIt() {
		SEditingActivity editing = editing();
		click(editing, R.id.texteffect);
		Dialog dialog = captionDialog(editing, "Hello");
		Device.tap(dialog.findViewById(R.id.dialogButtonOK));
		assertEquals("Hello", editing.editView.caption);

		click(editing, R.id.textedit);
		dialog = captionDialog(editing, "Nope");
		Device.tap(dialog.findViewById(R.id.dialogButtonCan));
		assertEquals("Hello", editing.editView.caption);
	}

	@Test
	public void fontSizeAndColourPicksChangeTheCaptionPaint() {
		SEditingActivity editing = editing();
		Typeface before = editing.editView.textPaint.getTypeface();
		click(editing, R.id.texteffect);
		// texteffect opens the caption dialog as well as the text tools, so it is dismissed before
		// the lists are used.
		Device.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonCan));

		click(editing, R.id.textfont);
		ListView fonts = editing.findViewById(R.id.font_list);
		assertEquals(9, fonts.getAdapter().getCount());
		Device.tap(fonts.getChildAt(3));
		assertNotSame(before, editing.editView.textPaint.getTypeface());
		// Picking a font also hides the list.
		assertEquals(View.INVISIBLE, fonts.getVisibility());

		click(editing, R.id.textSize);
		Device.tap(((ListView) editing.findViewById(R.id.size_list)).getChildAt(4));
		assertEquals(editing.dpToPx(40), editing.editView.textPaint.getTextSize(), 0);

		click(editing, R.id.textcolor);
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		View box = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
		// Dragging from the middle of the saturation/brightness box to 20 pixels below it pins
		// brightness at zero, which is black for any hue and saturation.
		Device.drag(box, 0, box.getHeight() / 2, 0, box.getHeight() + 20);
		Device.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(Color.BLACK, editing.editView.textPaint.getColor());
	}

	@Test
	public void doneSavesTheStripWithItsEffectsAndCaptionAndOpensTheFinalHelp() {
		SEditingActivity editing = editing();
		EffectConfig c = editing.editView.config;
		int left = c.leftMargin, top = c.topMargin, caption = c.bottomPadding, spacing = c.spacing;
		tapPhoto(editing, 0);
		pressEffect(editing, R.id.effectimage2);
		int textColour = editing.editView.textPaint.getColor();

		click(editing, R.id.done);

		Bitmap story = BitmapFactory.decodeFile(Device.storage("SplitCamera/SplitCameraStories/MyStory1.png").getPath());
		// The saved strip uses the full 40 by 80 photos, not the 30 by 60 thumbnails: two photos
		// with one spacing between them, plus both margins.
		assertEquals(left + 2 * (40 + spacing) - spacing + c.rightMargin, story.getWidth());
		assertEquals(top + 80 + caption, story.getHeight());
		assertEquals(Color.WHITE, story.getPixel(1, 1));
		Bitmap original = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		original.setPixel(0, 0, PHOTO_COLOURS[0]);
		// The expected colour is GALAXY applied to a one-pixel bitmap of photo 0's colour.
		assertEquals(com.selritor.core.Effect.GALAXY.applyEffect(original).getPixel(0, 0), story.getPixel(left + 5, top + 5));
		assertEquals(PHOTO_COLOURS[1], story.getPixel(left + 40 + spacing + 5, top + 5));
		boolean captionDrawn = false;
		// Somewhere in the band below the photos at least one pixel has to be in the caption's
		// colour.
		for (int y = top + 80; y < story.getHeight(); y++) {
			for (int x = 0; x < story.getWidth(); x++) {
				captionDrawn |= story.getPixel(x, y) == textColour;
			}
		}
		assertTrue(captionDrawn);

		// After this first save the counter reads 2, and the story was written as MyStory1.png.
		assertEquals("2", context.getSharedPreferences("savestorypreference", 0).getString("counter", ""));
		Intent next = shadowOf(editing).getNextStartedActivity();
		assertEquals(SplitLastActivityHelp.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("photos", 0));
		// The config string ends with the full photo width, the full photo height and the default
		// caption.
		assertTrue(next.getStringExtra("config").endsWith("break40break80breakMy Story!!!"));
		assertTrue(editing.isFinishing());
	}

	@Test
	public void aMissingPhotoLeavesItsSlotEmptyWhileTheOthersShowAndSave() {
		// Photo 0 is missing, so its slot stays white while photo 1 still loads at 30 wide and is
		// saved.
		Device.storage("SplitCamera/TempSplitPhotos/Story00.png").delete();
		SEditingActivity editing = editing();
		EffectConfig c = editing.editView.config;
		assertEquals(30, editing.editView.pictures[1].getWidth());

		click(editing, R.id.done);

		Bitmap story = BitmapFactory.decodeFile(Device.storage("SplitCamera/SplitCameraStories/MyStory1.png").getPath());
		assertEquals(Color.WHITE, story.getPixel(c.leftMargin + 5, c.topMargin + 5));
		assertEquals(PHOTO_COLOURS[1], story.getPixel(c.leftMargin + 40 + c.spacing + 5, c.topMargin + 5));
		assertEquals(SplitLastActivityHelp.class.getName(), shadowOf(editing).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theLoadingMessageStaysUntilTheStoryIsSaved() {
		SEditingActivity editing = editing();
		PausedExecutorService steps = new PausedExecutorService();
		// Replaces the executor Device.prepare installed, so each step of the save runs only when
		// the test asks.
		ShadowPausedAsyncTask.overrideExecutor(steps);
		click(editing, R.id.done);
		Dialog loading = ShadowDialog.getLatestDialog();

		steps.runNext();
		shadowOf(Looper.getMainLooper()).idle();
		// After the first step alone the loading dialog is still up.
		assertTrue(loading.isShowing());

		steps.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(loading.isShowing());
		assertTrue(editing.isFinishing());
	}

	@Test
	public void aStoryThatCannotBeWrittenSaysSoAndClosesInsteadOfGoingOn() throws Exception {
		// A plain file takes the stories folder's path, so the folder cannot be made and the save
		// fails.
		Device.storage("SplitCamera/SplitCameraStories").createNewFile();
		SEditingActivity editing = editing();

		click(editing, R.id.done);

		// A failed save starts no final help, shows a toast and closes the screen.
		assertNull(shadowOf(editing).getNextStartedActivity());
		assertEquals("Story not saved...try again !!!", ShadowToast.getTextOfLatestToast());
		assertTrue(editing.isFinishing());
	}

	@Test
	public void backAsksBeforeDroppingTheEffects() {
		SEditingActivity editing = editing();

		editing.onBackPressed();
		// The negative answer keeps the screen open, and the positive one closes it.
		Device.answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(editing.isFinishing());

		editing.onBackPressed();
		Device.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(editing.isFinishing());
	}

	@Test
	public void withoutStorageItSaysSoAndCloses() {
		// The storage is removed before the screen opens, so the message comes up at start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SEditingActivity editing = editing();

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("SD card not found !!!", shadowOf(dialog).getTitle().toString());
		Device.tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertTrue(editing.isFinishing());
	}
}
