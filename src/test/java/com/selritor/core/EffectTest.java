/*
 * Robolectric tests for the Effect filters, checked pixel by pixel on small bitmaps. setUp gives
 * Effect a live Activity as its context and tearDown clears it, and each test builds its own input
 * through the bitmap helper. The tests pin the copy and fast modes, the no-op cases, texture and
 * filter results against hand-computed channel values, the adjust filters, the range of every
 * blend over all channel pairs, alpha preservation, and resource sampling.
 */
package com.selritor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.selbevel.camera.effects.appbaker.pro.free.R;
import com.selritor.core.jhlabs.port.SplitHSBAdjustFilter;
import com.selritor.core.jhlabs.port.SplitRGBAdjustFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EffectTest {
	/**
	 * Every colour here has alpha 0xFF, which the alpha test relies on when it masks alpha down to
	 * 0x80.
	 */
	private static final int[] PIXELS = { Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE,
			Color.MAGENTA, 0xFF808080, 0xFF649664 };
	/**
	 * Each name must also be a TextureEffects.TextureEffect constant, or valueOf throws
	 * IllegalArgumentException.
	 */
	private static final Effect[] LEGACY = { Effect.ADORABLE, Effect.ANTIQUE, Effect.CHARMING, Effect.CUTE,
			Effect.DAZZLING, Effect.DELIGHTFUL, Effect.FASCINATING, Effect.PASSIONATE };
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Without a context, applyEffect hands back its input untouched (see the no-op test), so
		// every other test needs this.
		Effect.setContext(activity);
	}

	@After
	public void tearDown() {
		// The context is static, so clearing it keeps one test's Activity out of the next.
		Effect.setContext(null);
	}

	private static Bitmap bitmap(int... pixels) {
		// One row, one pixel per argument, created mutable so fast mode can write into it.
		Bitmap bitmap = Bitmap.createBitmap(pixels.length, 1, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, pixels.length, 0, 0, pixels.length, 1);
		return bitmap;
	}

	@Test
	public void copyModeFiltersANewBitmapAndFastModeTheInputItself() {
		Bitmap input = bitmap(0xFF649664);

		Bitmap copy = Effect.GRAYSCALE.applyEffect(input);
		assertNotSame(input, copy);
		assertTrue(copy.isMutable());
		// The weights sum to 256; for 0x64, 0x96, 0x64 this is 33150 >> 8 = 129.
		int gray = (100 * 77 + 150 * 151 + 100 * 28) >> 8;
		assertEquals(Color.rgb(gray, gray, gray), copy.getPixel(0, 0));
		assertEquals(0xFF649664, input.getPixel(0, 0));

		// Fast mode writes into the mutable input and returns that same instance.
		assertSame(input, Effect.GRAYSCALE.applyEffect(input, true));
		assertEquals(Color.rgb(gray, gray, gray), input.getPixel(0, 0));
	}

	@Test
	public void nothingIsAppliedToAnImmutableBitmapInFastModeToNullOrWithoutContext() {
		// copy with false yields an immutable bitmap, which fast mode must leave as it is.
		Bitmap immutable = bitmap(0xFF649664).copy(Bitmap.Config.ARGB_8888, false);
		assertSame(immutable, Effect.GRAYSCALE.applyEffect(immutable, true));
		assertEquals(0xFF649664, immutable.getPixel(0, 0));
		assertNull(Effect.GRAYSCALE.applyEffect(null));

		// Copy mode without a context returns the input itself rather than a filtered copy.
		Effect.setContext(null);
		Bitmap input = bitmap(0xFF649664);
		assertSame(input, Effect.GRAYSCALE.applyEffect(input));
		assertEquals(0xFF649664, input.getPixel(0, 0));
	}

	/** overlay as the blend is defined, a * b / 255 rounded within one. */
	private static int overlay(int base, int blend) {
		// Example: overlay(0x64, 0xE0) = 44800 / 255 = 175, and overlay(0x96, 0x60) = 255 - 33390
		// / 255 = 125.
		return base < 128 ? 2 * base * blend / 255 : 255 - 2 * (255 - base) * (255 - blend) / 255;
	}

	/**
	 * Alpha must match exactly, while each colour channel may differ by one for rounding.
	 */
	private static void assertChannelsNear(int expected, int actual) {
		assertEquals(Color.alpha(expected), Color.alpha(actual));
		assertEquals(Color.red(expected), Color.red(actual), 1);
		assertEquals(Color.green(expected), Color.green(actual), 1);
		assertEquals(Color.blue(expected), Color.blue(actual), 1);
	}

	@Test
	public void textureEffectsBlendEachPixelWithTheTextureScaledToTheBitmap() {
		// split_texture_2 is one colour, 0xE06030; SUNSET overlays each channel with it.
		Bitmap input = Bitmap.createBitmap(50, 70, Bitmap.Config.ARGB_8888);
		// Every pixel is the same colour, so the same expected value must hold at both far
		// corners.
		input.eraseColor(0xFF6496C8);

		Bitmap result = Effect.SUNSET.applyEffect(input);

		int expected = Color.rgb(overlay(0x64, 0xE0), overlay(0x96, 0x60), overlay(0xC8, 0x30));
		assertChannelsNear(expected, result.getPixel(0, 0));
		// The bottom-right corner only matches if the texture was stretched over the whole 50 x 70
		// bitmap.
		assertChannelsNear(expected, result.getPixel(49, 69));

		// split_tex_color_overlay is one colour, 0x8060C0; _COLORFUL soft-lights each channel with it.
		expected = Color.rgb(ImageProcessing.softlight(0x64, 0x80), ImageProcessing.softlight(0x96, 0x60),
				ImageProcessing.softlight(0xC8, 0xC0));
		assertChannelsNear(expected, Effect._COLORFUL.applyEffect(input).getPixel(49, 69));
	}

	@Test
	public void legacyConstantsGiveTheTextureEffectsResult() {
		TextureEffects textures = new TextureEffects(activity);
		for (Effect effect : LEGACY) {
			// A fresh input per effect, so no earlier effect's result carries over.
			Bitmap input = bitmap(PIXELS);
			Bitmap expected = textures.applyEffect(input, TextureEffects.TextureEffect.valueOf(effect.name()));
			assertTrue(effect.name(), expected.sameAs(effect.applyEffect(input)));
			// Guards against both paths trivially returning the unchanged input.
			assertFalse(effect.name(), expected.sameAs(input));
		}
	}

	@Test
	public void filterEffectsGiveTheAdjustFiltersResult() {
		// GOLDEN lightens each channel with the gray value, then scales red by 1.5 and green by 1.2.
		assertEquals(Color.rgb(150, 120, 100), Effect.GOLDEN.applyEffect(bitmap(0xFF646464)).getPixel(0, 0));

		// Factor 1 takes red 0xC8 to 0xFF, 0 leaves green at 0x80, -1 takes blue 0x32 to 0, and
		// alpha 0x80 carries through.
		assertEquals(0x80FF8000, new SplitRGBAdjustFilter(1F, 0F, -1F).filterRGB(0, 0, 0x80C88032));
		// A hue shift of 0.5 turns red into cyan while alpha 0x7F is kept; -0.5 below turns cyan
		// back to red.
		assertEquals(0x7F00FFFF, new SplitHSBAdjustFilter(0.5F, 0F, 0F).filterRGB(0, 0, 0x7FFF0000));
		assertEquals(0xFFFF0000, new SplitHSBAdjustFilter(-0.5F, 0F, 0F).filterRGB(0, 0, 0xFF00FFFF));
		// Saturation -1 with brightness +1 gives white, and the reverse below gives black.
		assertEquals(0xFFFFFFFF, new SplitHSBAdjustFilter(0F, -1F, 1F).filterRGB(0, 0, 0xFF402010));
		assertEquals(0xFF000000, new SplitHSBAdjustFilter(0F, 1F, -1F).filterRGB(0, 0, 0xFF402010));
	}

	@Test
	public void blendsStayWithinAChannelAtTheEndsAndBetween() {
		assertEquals(255, ImageProcessing.overlay(255, 255));
		assertEquals(0, ImageProcessing.overlay(0, 0));
		assertEquals(overlay(128, 128), ImageProcessing.overlay(128, 128), 1);
		assertEquals(255, ImageProcessing.screen(255, 0));
		assertEquals(255, ImageProcessing.softlight(255, 255));
		assertEquals(200, ImageProcessing.opacity(200, 50, 1F));
		assertEquals(50, ImageProcessing.opacity(200, 50, 0F));
		// Opacity mixes the two values by the weight: 200 * 0.5 + 50 * 0.5 = 125.
		assertEquals(125, ImageProcessing.opacity(200, 50, 0.5F));
		// All 65536 channel pairs are run through seven blends, so no blend can leave 0 to 255.
		for (int a = 0; a < 256; a++) {
			for (int b = 0; b < 256; b++) {
				int[] results = { ImageProcessing.overlay(a, b), ImageProcessing.softlight(a, b),
						ImageProcessing.screen(a, b), ImageProcessing.lighten(a, b), ImageProcessing.darken(a, b),
						ImageProcessing.opacity(a, b, 0.3F), ImageProcessing.grayScale(a, b, a) };
				for (int result : results) {
					assertTrue(a + "," + b + " gives " + result, result >= 0 && result <= 255);
				}
			}
		}
	}

	@Test
	public void everyPixelEffectKeepsAlphaSoNoChannelSpillsIntoIt() {
		int[] halfTransparent = new int[PIXELS.length];
		for (int x = 0; x < PIXELS.length; x++) {
			// This keeps the colour bits and sets alpha to 0x80.
			halfTransparent[x] = PIXELS[x] & 0x80FFFFFF;
		}
		for (Effect effect : Effect.values()) {
			// The legacy constants are covered against TextureEffects above.
			if (Arrays.asList(LEGACY).contains(effect)) {
				continue;
			}
			Bitmap result = effect.applyEffect(bitmap(halfTransparent));
			for (int x = 0; x < PIXELS.length; x++) {
				assertEquals(effect.name() + " on " + Integer.toHexString(PIXELS[x]), 0x80, Color.alpha(result.getPixel(x, 0)));
			}
		}
	}

	@Test
	public void resourcesAreDecodedSampledTowardTheAskedSize() {
		// The textures are 32 x 32.
		assertEquals(8, splitBitmapUtils.decodeSampledBitmapFromResource(activity.getResources(), R.drawable.split_texture_1, 8, 8).getWidth());
		assertEquals(16, splitBitmapUtils.decodeSampledBitmapFromResource(activity.getResources(), R.drawable.split_texture_1, 10, 12).getWidth());
		assertEquals(32, splitBitmapUtils.decodeSampledBitmapFromResource(activity.getResources(), R.drawable.split_texture_1, 40, 4).getWidth());
	}
}
