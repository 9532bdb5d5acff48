/*
 * Robolectric tests of the gallery grid and of several small components. The gallery tests write
 * story PNGs into the stories folder, build SplitGallaryScreen, and check the adapter count, the
 * thumbnail size and the intent started by a tap. The other tests check that the listed activities
 * and the service are registered, that SplitnandActivity uses the final screen's layout, that the
 * blank service refuses binding, and that the blank editing screen forwards only a five-photo
 * request.
 */
package com.selbevel.camera.effects.appbaker.pro.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	private Context context;

	@Before
	public void setUp() {
		context = Device.prepare();
	}

	private GridView grid() {
		SplitGallaryScreen gallery = Robolectric.buildActivity(SplitGallaryScreen.class).setup().get();
		return gallery.findViewById(R.id.gallarygrid);
	}

	@Test
	public void showsEverySavedStoryAsAThumbnailAndATapOpensIt() throws Exception {
		File dir = Device.storage("SplitCamera/SplitCameraStories");
		dir.mkdirs();
		// Two stories, MyStory1 and MyStory2, must exist before the grid is built, because the
		// gallery lists the folder when it is created.
		for (int i = 1; i <= 2; i++) {
			try (FileOutputStream out = new FileOutputStream(new File(dir, "MyStory" + i + ".png"))) {
				Device.quadrants(400, 200, 200, 100, Color.RED, Color.GREEN, Color.BLUE, Color.BLACK)
						.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		GridView grid = grid();

		assertEquals(2, grid.getAdapter().getCount());
		ImageView cell = grid.getAdapter().getView(0, null, grid).findViewById(R.id.splitpicture);
		// A width under 400 shows that the cell holds a reduced thumbnail rather than the full
		// image.
		assertTrue(((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth() < 400);

		Device.tap(grid.getChildAt(1));
		Intent view = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		// The activity's storyFiles order decides which file position 1 opens, so the expected
		// name is read from there rather than assumed to be MyStory2.
		String name = ((SplitGallaryScreen) grid.getContext()).storyFiles[1];
		assertEquals(Uri.fromFile(new File(dir, name)), view.getData());
	}

	@Test
	public void withNoStoryFolderTheGridShowsOneEmptyCell() {
		GridView grid = grid();

		// Without the folder, the adapter still reports one cell, and that cell's drawable holds
		// no bitmap.
		assertEquals(1, grid.getAdapter().getCount());
		ImageView cell = grid.getAdapter().getView(0, null, grid).findViewById(R.id.splitpicture);
		assertNull(((BitmapDrawable) cell.getDrawable()).getBitmap());
	}

	@Test
	public void everyComponentIsRegistered() throws Exception {
		PackageManager pm = context.getPackageManager();
		Class<?>[] activities = { SplitLoginActivity.class, SplitLaunchActivity.class, SelbeVelActiity.class,
				SplitHelpScreen.class, SEditingActivity.class, SEditingBlankActivity.class, SplitLastActivityHelp.class,
				SplitLastActivity.class, SplitGallaryScreen.class, SplitnandActivity.class };
		for (Class<?> activity : activities) {
			// getActivityInfo throws NameNotFoundException for a component missing from the
			// manifest, which fails the test.
			assertNotNull(pm.getActivityInfo(new ComponentName(context, activity), 0));
		}
		assertNotNull(pm.getServiceInfo(new ComponentName(context, SplitBlankServices.class), 0));
	}

	@Test
	public void splitnandShowsTheFinalScreenLayout() {
		Activity screen = Robolectric.buildActivity(SplitnandActivity.class).setup().get();

		assertNotNull(screen.findViewById(R.id.final_image));
		assertNotNull(screen.findViewById(R.id.sd));
	}

	@Test
	public void blankServiceStartsButRefusesBinding() {
		// startCommand passes flags 0 and start id 1 after create.
		SplitBlankServices service = Robolectric.buildService(SplitBlankServices.class).create().startCommand(0, 1).get();

		assertNull(service.onBind(new Intent(context, SplitBlankServices.class)));
	}

	@Test
	public void blankEditingForwardsFiveStartedPhotosToEditing() {
		// The extra keys are spelled exactly as the activity reads them, and the screen forwards
		// each one.
		Intent five = new Intent(context, SEditingBlankActivity.class).putExtra("photos", 5)
				.putExtra("cutomizedHeight", 265).putExtra("cutomizedWidth", 132);
		Activity blank = Robolectric.buildActivity(SEditingBlankActivity.class, five).create().get();

		Intent editing = shadowOf(blank).getNextStartedActivity();
		assertEquals(SEditingActivity.class.getName(), editing.getComponent().getClassName());
		assertEquals(5, editing.getIntExtra("photos", 0));
		assertEquals(265, editing.getIntExtra("cutomizedHeight", 0));
		assertEquals(132, editing.getIntExtra("cutomizedWidth", 0));
		assertTrue(blank.isFinishing());

		Intent four = new Intent(five).putExtra("photos", 4);
		blank = Robolectric.buildActivity(SEditingBlankActivity.class, four).create().get();
		// With four photos, the blank screen starts nothing.
		assertNull(shadowOf(blank).getNextStartedActivity());
	}
}
