/*
 * Recolours a Bitmap pixel by pixel with one of a fixed set of named filters. applyEffect either
 * copies the image to a mutable ARGB_8888 bitmap or works in place, records the chosen effect and
 * dispatches to a private routine. Most routines load a texture drawable scaled to the image size
 * through getTexture and combine it with the image using the static integer blend helpers, which
 * work on 0–255 channel values. The stored Context is used only to reach the resources for those
 * textures. Each routine reads and writes only the pixel at its own coordinate, so writing into
 * the bitmap being read never affects a later pixel.
 */
package com.selritor.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.selritor.core.jhlabs.port.SplitPixelUtils;
import com.selritor.core.jhlabs.port.SplitRGBAdjustFilter;
import com.selbevel.camera.effects.appbaker.pro.free.R;

class TextureEffects {
	
	/**
	 * Drawable ids for the textures blended in by the routines; gem and momentus use tex80,
	 * precious uses tex70, the others that use a texture use texEdgeburn.
	 */
	private final static int tex70 = R.drawable.split_tex_70_2;
	private final static int tex80 = R.drawable.split_tex_80_2;
	private final static int texEdgeburn = R.drawable.split_tex_edgeburn;
	
	private Context context;
	
	/**
	 * Last effect that applyEffect got as far as dispatching; starts as NORMAL and stays unchanged
	 * when a call returns early on null input, an immutable bitmap or a failed copy.
	 */
	private TextureEffect effect;
	
	public TextureEffect getEffect() {
		return effect;
	}

	public TextureEffects(Context _context) {
		context = _context;
		effect = TextureEffect.NORMAL;
	}

	/**
	 * Non-destructive form: the caller's bitmap is never modified and a new copy is returned when
	 * the copy succeeds.
	 */
	public Bitmap applyEffect(Bitmap src, TextureEffect type) {
		return applyEffect(src, type, false);
	}

	/**
	 * With destruc true the bitmap is changed in place, but only if it is mutable; an immutable
	 * one is returned untouched and no effect is recorded. With destruc false a mutable ARGB_8888
	 * copy is filtered, and if that copy runs out of memory the original comes back unfiltered.
	 * Null src or type also returns src unchanged.
	 */
	public Bitmap applyEffect(Bitmap src, TextureEffect type, boolean destruc) {
		if (src == null || type == null)
			return src;

		if (destruc) {
			if (!src.isMutable()) {
				return src;
			}
		} else {
			try {
				// The routines call setPixel, which needs a mutable bitmap, so the copy is made
				// mutable.
				src = src.copy(Bitmap.Config.ARGB_8888, true);
			} catch (OutOfMemoryError e) {
				return src;
			}
		}

		effect = type;

		switch (effect) {
		case ADORABLE:
			adorable(src);
			break;
		case FASCINATING:
			fascinating(src);
			break;
		case LOVELY:
			lovely(src);
			break;
		case PASSIONATE:
			passionate(src);
			break;
		case GEM:
			gem(src);
			break;
		case CUTE:
			cute(src);
			break;
		case ANTIQUE:
			antique(src);
			break;
		case PRECIOUS:
			precious(src);
			break;
		case DELIGHTFUL:
			delightful(src);
			break;
		case MOMENTUS:
			momentus(src);
			break;
		case ROMANTIC:
			romantic(src);
			break;
		case BELOVED:
			beloved(src);
			break;
		case CHARMING:
			charming(src);
			break;
		case DAZZLING:
			dazzling(src);
			break;
		case ATTRACTIVE:
			attractive(src);
			break;
		// NORMAL returns the copy (or the bitmap itself when destructive) with its pixels
		// unchanged.
		case NORMAL:
			break;// do nothing
		default:
			break;
		}

		return src;
	}

	/**
	 * Integer luminance with weights 77+151+28 = 256, so the shift by 8 divides by the weight
	 * total and white (255,255,255) maps to 255; for (200,100,50) the sum is 31900, giving 124.
	 */
	static final int grayScale(int r, int g, int b) {
		return (r * 77 + g * 151 + b * 28) >> 8;
	}

	/**
	 * Screen blend: 255 minus the product of the inverses divided by 255, using the same rounding
	 * as multiply255. The shift binds after the addition, so the last step is (t + (t >> 8)) >> 8;
	 * base 235, blend 100 gives t = 3228 and a result of 243, and base 255 always gives 255.
	 */
	static final int screen(int base, int blend) {
		int t = (255 - base) * (255 - blend) + 128;
		return 255 - (t + (t >> 8) >> 8);
	}

	// a * b / 255 with rounding
	private static final int multiply255(int a, int b) {
		// The +128 and the added t >> 8 replace a division by 255; 255*255 gives 255, 128*128
		// gives 64 and 0 with anything gives 0.
		int t = a * b + 128;
		return (t + (t >> 8)) >> 8;
	}

	/**
	 * Keeps the larger channel value; on a tie both are the same, so returning blend changes
	 * nothing.
	 */
	static final int lighten(int base, int blend) {
		return base <= blend ? blend : base;
	}

	static final int darken(int base, int blend) {
		return base >= blend ? blend : base;
	}

	/**
	 * Overlay blend: below 0x80 the base is multiplied by the blend and doubled, otherwise the
	 * inverses are multiplied, doubled and inverted; base 64, blend 200 gives 100, base 200, blend
	 * 100 gives 189.
	 */
	static final int overlay(int base, int blend) {
		int result = 0;
		if (base < 0x80) {
			int t = base * blend + 128;// pixel = (base * blend /
										// 255) * 2;
			result = ((t + (t >> 8)) >> 8) * 2;
		} else {
			int t = (255 - base) * (255 - blend) + 128;
			result = 255 - (t + (t >> 8) >> 8) * 2;
		}
		return result;
	}

	/**
	 * Soft-light mix of a and b built from three rounded multiplies: b times the remainder 255 -
	 * ab/255 - (255-a)(255-b)/255, plus ab/255. With a = 128 a mid grey b = 128 stays 128; with a
	 * = 0 it drops to 64. Callers pass the tint or texture value as a and the image channel as b,
	 * except beloved, which passes the channel average as b.
	 */
	static final int softlight(int a, int b) {
		int aDb = multiply255(a, b);
		int _aDb = multiply255(255 - b, 255 - a);
		int result = multiply255(b, 255 - _aDb - aDb);
		result += aDb;
		return result;
	}

	/**
	 * Returns a texture exactly the size of src, or null if the scaled result has other
	 * dimensions; routines that test for null then leave the pixels unchanged. The sampled decode
	 * comes first, and createScaledBitmap then forces the exact width and height.
	 */
	private final Bitmap getTexture(Bitmap src, int textureID) {
		Bitmap texture;
		int width = src.getWidth();
		int height = src.getHeight();
		texture = splitBitmapUtils.decodeSampledBitmapFromResource(
				context.getResources(), textureID, width, height);
		// Filtering is off, so the resize samples texels without bilinear smoothing.
		texture = Bitmap.createScaledBitmap(texture, width, height, false);
		if (texture.getWidth() != width || texture.getHeight() != height)
			texture = null;
		return texture;
	}

	/**
	 * Rewrites every pixel with the same colour, turning alpha 0 into 255 and leaving other alpha
	 * values as they are.
	 */
	final void template(Bitmap image) {

		for (int yi = 0; yi < image.getHeight(); yi++) {
			for (int xi = 0; xi < image.getWidth(); xi++) {
				int pixel;
				int alpha;
				// Get the pixel colour at coordinate x,y
				pixel = image.getPixel(xi, yi);
				alpha = Color.alpha(pixel);
				// Alpha is never negative, so this test only catches fully transparent pixels,
				// which are written back opaque; the same rule appears in most routines below.
				if (alpha <= 0x00000000) {
					alpha = 255;
				}
				// The shift is arithmetic and drags the alpha bits along, so the 0xFF mask is what
				// isolates each channel.
				int r = 0xFF & (pixel >> 16);
				int g = 0xFF & (pixel >> 8);
				int b = 0xFF & pixel;

				image.setPixel(xi, yi, Color.argb(alpha, r, g, b));
			}
		}
	}

	/**
	 * Darkens each channel by the pixel's own luminance, tints it with soft light (209 on red, 129
	 * on green and blue), then multiplies by the edge-burn texture.
	 */
	private final void adorable(Bitmap src) {
		Bitmap texture = getTexture(src, texEdgeburn);
		if (texture != null) {
			for (int yi = 0; yi < src.getHeight(); yi++) {

				for (int xi = 0; xi < src.getWidth(); xi++) {
					int pixel;
					int alpha;
					// Get the pixel colour at coordinate x,y
					pixel = src.getPixel(xi, yi);
					alpha = Color.alpha(pixel);
					if (alpha <= 0x00000000) {
						alpha = 255;
					}
					int r = 0xFF & (pixel >> 16);
					int g = 0xFF & (pixel >> 8);
					int b = 0xFF & pixel;

					int grays = grayScale(r, g, b);
					r = multiply255(grays, r);
					g = multiply255(grays, g);
					b = multiply255(grays, b);

					int superImposedx = 209;
					r = softlight(superImposedx, r);

					int superImposedy = 129;
					int superImposedz = 129;

					g = softlight(superImposedy, g);
					b = softlight(superImposedz, b);

					int texture_tmp = texture.getPixel(xi, yi);
					int rt = texture_tmp >> 16 & 0xFF;
					int gt = texture_tmp >> 8 & 0xFF;
					int bt = texture_tmp & 0xFF;

					r = multiply255(rt, r);
					g = multiply255(gt, g);
					b = multiply255(bt, b);

					src.setPixel(xi, yi, Color.argb(alpha, r, g, b));
				}
			}
		}
	}

	/**
	 * Replaces the colour with luminance multiplied by the texture colour, so the result takes the
	 * texture's hue: luminance 128 over a texel of (255,200,100) gives (128,100,50).
	 */
	private final void antique(Bitmap src) {
		Bitmap texture = getTexture(src, texEdgeburn);
		for (int yi = 0; yi < src.getHeight(); yi++) {
			for (int xi = 0; xi < src.getWidth(); xi++) {
				int pixel = src.getPixel(xi, yi);
				int alpha = Color.alpha(pixel);
				if (alpha <= 0x00000000) {
					alpha = 255;
				}
				int r = 0xFF & (pixel >> 16);
				int g = 0xFF & (pixel >> 8);
				int b = 0xFF & pixel;
				int texture_tmp = 0xFFFFFFFF;

				texture_tmp = texture.getPixel(xi, yi);
				int rt = 0xFF & (texture_tmp >> 16);
				int gt = 0xFF & (texture_tmp >> 8);
				int bt = 0xFF & (texture_tmp);

				int uu = grayScale(r, g, b);
				pixel = Color.argb(alpha, multiply255(rt, uu), multiply255(gt,
						uu), multiply255(bt, uu));

				src.setPixel(xi, yi, pixel);
			}
		}
		texture.recycle();
	}

	/**
	 * Screens each channel against a constant, scales red by 0.8 and green by 0.5, then multiplies
	 * by the texture.
	 */
	private final void attractive(Bitmap src) {

		Bitmap texture = getTexture(src, texEdgeburn);
		if (texture != null) {
			for (int yi = 0; yi < src.getHeight(); yi++) {

				for (int xi = 0; xi < src.getWidth(); xi++) {
					int pixel;
					int alpha;
					// Get the pixel colour at coordinate x,y
					pixel = src.getPixel(xi, yi);
					alpha = Color.alpha(pixel);
					if (alpha <= 0x00000000) {
						alpha = 255;
					}
					int r = 0xFF & (pixel >> 16);
					int g = 0xFF & (pixel >> 8);
					int b = 0xFF & pixel;

					int superImposedx = 235;

					// Screening with 235 keeps red at 235 or above; even red 0 becomes 235, then
					// 188 after the 0.8 scale.
					r = screen(superImposedx, r);
					// Screening with 255 always yields 255, so green becomes 127 after the 0.5
					// scale whatever the input, and then only the texture's green varies it.
					g = screen(255, g);// green

					int superImposedz = 144;
					b = screen(superImposedz, b);// blue base

					r = SplitPixelUtils
							.clamp((int) (r * 0.8f));
					g = SplitPixelUtils
							.clamp((int) (g * 0.5f));
					b = SplitPixelUtils
							.clamp((int) (b * 1.0f));

					int texture_tmp = 0xFFFFFFFF;
					texture_tmp = texture.getPixel(xi, yi);
					int rt = texture_tmp >> 16 & 0xFF;
					int gt = texture_tmp >> 8 & 0xFF;
					int bt = texture_tmp & 0xFF;

					r = multiply255(rt, r);
					g = multiply255(gt, g);
					b = multiply255(bt, b);

					src.setPixel(xi, yi, Color.argb(alpha, r, g, b));
				}
			}
		}
	}

	private final void beloved(Bitmap src) {

		Bitmap texture = getTexture(src, texEdgeburn);
		if (texture != null) {
			for (int yi = 0; yi < src.getHeight(); yi++) {

				for (int xi = 0; xi < src.getWidth(); xi++) {
					int pixel;
					int alpha;
					// Get the pixel colour at coordinate x,y
					pixel = src.getPixel(xi, yi);
					alpha = Color.alpha(pixel);
					if (alpha <= 0x00000000) {
						alpha = 255;
					}

					int r = 0xFF & (pixel >> 16);
					int g = 0xFF & (pixel >> 8);
					int b = 0xFF & pixel;

					int texture_tmp = 0xFFFFFFFF;
					texture_tmp = texture.getPixel(xi, yi);
					int rt = texture_tmp >> 16 & 0xFF;
					int gt = texture_tmp >> 8 & 0xFF;
					int bt = texture_tmp & 0xFF;

					// Plain integer mean of the channels, not the weighted grayScale; it becomes
					// the b argument of softlight while the texture channel supplies a.
					int u = (r + g + b) / 3;
					int superImposedx = u;
					r = softlight(rt, superImposedx);

					int superImposedy = u;
					int superImposedz = u;

					g = softlight(gt, superImposedy);
					b = softlight(bt, superImposedz);

					src.setPixel(xi, yi, Color.argb(alpha, r, g, b));

				}
			}
		}
	}

	/**
	 * Multiplies the channels by 235, 255 and 144, boosts red and blue by 1.2 with clamping, then
	 * multiplies by the texture; red 255 becomes 235 and then 282, which is clamped, while blue
	 * 255 becomes 144 and then 172.
	 */
	private final void charming(Bitmap src) {

		Bitmap texture = getTexture(src, texEdgeburn);
		if (texture != null) {
			for (int yi = 0; yi < src.getHeight(); yi++) {

				for (int xi = 0; xi < src.getWidth(); xi++) {
					int pixel;
					int alpha;
					// Get the pixel colour at coordinate x,y
					pixel = src.getPixel(xi, yi);
					alpha = Color.alpha(pixel);
					if (alpha <= 0x00000000) {
						alpha = 255;
					}

					int r = 0xFF & (pixel >> 16);
					int g = 0xFF & (pixel >> 8);
					int b = 0xFF & pixel;

					int texture_tmp = 0xFFFFFFFF;
					texture_tmp = texture.getPixel(xi, yi);
					int rt = texture_tmp >> 16 & 0xFF;
					int gt = texture_tmp >> 8 & 0xFF;
					int bt = texture_tmp & 0xFF;

					int superImposedx = 235;
					int superImposedr = multiply255(superImposedx, r);

					int superImposedy = 255;
					int superImposedg = multiply255(superImposedy, g);

					int superImposedz = 144;
					int superImposedb = multiply255(superImposedz, b);

					superImposedg = (int) (superImposedg * (1f * 1.0f));
					superImposedg = SplitPixelUtils.clamp(superImposedg);

					r = (int) (superImposedr * (1.0f * 1.2f));
					r = SplitPixelUtils.clamp(r);

					// The 1.2 blue gain is the only difference from dazzling, which uses 2.0, so
					// there blue 255 reaches 288 before clamping.
					b = (int) (superImposedb * (1.0f * 1.2f));
					b = SplitPixelUtils.clamp(b);

					r = multiply255(r, rt);
					g = multiply255(gt, superImposedg);
					b = multiply255(b, bt);

					src.setPixel(xi, yi, Color.argb(alpha, r, g, b));

				}
			}
		}
	}

	/**
	 * Fixed warm tint with no texture: white becomes (208,143,68) and black stays black.
	 */
	private final void cute(Bitmap src) {

		for (int yi = 0; yi < src.getHeight(); yi++) {

			for (int xi = 0; xi < src.getWidth(); xi++) {
				int pixel;
				int alpha;
				// Get the pixel colour at coordinate x,y
				pixel = src.getPixel(xi, yi);
				alpha = Color.alpha(pixel);
				if (alpha <= 0x00000000) {
					alpha = 255;
				}

				int r = 0xFF & (pixel >> 16);
				int g = 0xFF & (pixel >> 8);
				int b = 0xFF & pixel;

				r = multiply255(r, 208);
				g = multiply255(g, 143);
				b = multiply255(b, 68);

				src.setPixel(xi, yi, Color.argb(alpha, r, g, b));
			}
		}
	}

	private final void dazzling(Bitmap src) {

		Bitmap texture = getTexture(src, texEdgeburn);
		if (texture != null) {
			for (int yi = 0; yi < src.getHeight(); yi++) {

				for (int xi = 0; xi < src.getWidth(); xi++) {
					int pixel;
					int alpha;
					// Get the pixel colour at coordinate x,y
					pixel = src.getPixel(xi, yi);
					alpha = Color.alpha(pixel);
					if (alpha <= 0x00000000) {
						alpha = 255;
					}

					int r = 0xFF & (pixel >> 16);
					int g = 0xFF & (pixel >> 8);
					int b = 0xFF & pixel;

					int texture_tmp = 0xFFFFFFFF;
					texture_tmp = texture.getPixel(xi, yi);
					int rt = texture_tmp >> 16 & 0xFF;
					int gt = texture_tmp >> 8 & 0xFF;
					int bt = texture_tmp & 0xFF;

					int superImposedx = 235;
					int superImposedr = multiply255(superImposedx, r);

					int superImposedy = 255;
					int superImposedg = multiply255(superImposedy, g);

					int superImposedz = 144;
					int superImposedb = multiply255(superImposedz, b);

					superImposedg = (int) (superImposedg * (1f * 1.0f));
					superImposedg = SplitPixelUtils.clamp(superImposedg);

					r = (int) (superImposedr * (1.0f * 1.2f));
					r = SplitPixelUtils.clamp(r);

					b = (int) (superImposedb * (1.0f * 2.0f));
					b = SplitPixelUtils.clamp(b);

					r = multiply255(r, rt);
					g = multiply255(gt, superImposedg);
					b = multiply255(b, bt);

					src.setPixel(xi, yi, Color.argb(alpha, r, g, b));

				}
			}
		}
	}

	/**
	 * Red and green are scaled by 255/255 and stay about the same (200 stays 200), while blue is
	 * scaled by 5/255 and can never exceed 5.
	 */
	private final void delightful(Bitmap src) {

		for (int yi = 0; yi < src.getHeight(); yi++) {

			for (int xi = 0; xi < src.getWidth(); xi++) {
				int pixel;
				int alpha;
				// Get the pixel colour at coordinate x,y
				pixel = src.getPixel(xi, yi);
				alpha = Color.alpha(pixel);
				if (alpha <= 0x00000000) {
					alpha = 255;
				}

				int r = 0xFF & (pixel >> 16);
				int g = 0xFF & (pixel >> 8);
				int b = 0xFF & pixel;

				int t = (255 * r) + 0x80;

				r = 0xFF & (t + (t >> 8) >> 8);
				t = (255 * g) + 0x80;
				g = 0xFF & (t + (t >> 8) >> 8);
				// Since blue is at most 5 here, the floor of 0x82 below always applies, so every
				// output pixel has blue 0x82; red and green are raised to at least 0x22.
				t = (5 * b) + 0x80;
				b = 0xFF & (t + (t >> 8) >> 8);

				if (0x22 > r)
					r = 0x22;
				if (0x22 > g)
					g = 0x22;
				if (0x82 > b)
					b = 0x82;

				src.setPixel(xi, yi, Color.argb(alpha, r, g, b));
			}
		}
	}

	/**
	 * Soft-lights each channel with the pixel's own luminance, tints with 229, 193 and 95, then
	 * multiplies by the texture.
	 */
	private final void fascinating(Bitmap src) {
		Bitmap texture = getTexture(src, texEdgeburn);
		if (texture != null) {
			for (int yi = 0; yi < src.getHeight(); yi++) {

				for (int xi = 0; xi < src.getWidth(); xi++) {
					int pixel;
					int alpha;
					// Get the pixel colour at coordinate x,y
					pixel = src.getPixel(xi, yi);
					alpha = Color.alpha(pixel);
					if (alpha <= 0x00000000) {
						alpha = 255;
					}

					int r = 0xFF & (pixel >> 16);
					int g = 0xFF & (pixel >> 8);
					int b = 0xFF & pixel;

					int texture_tmp = 0xFFFFFFFF;
					texture_tmp = texture.getPixel(xi, yi);
					int rt = texture_tmp >> 16 & 0xFF;
					int gt = texture_tmp >> 8 & 0xFF;
					int bt = texture_tmp & 0xFF;

					int grays = grayScale(r, g, b);

					r = softlight(grays, r);
					g = softlight(grays, g);
					b = softlight(grays, b);

					int superImposedx = 229;
					r = softlight(superImposedx, r);

					int superImposedy = 193;
					int superImposedz = 95;
					g = softlight(superImposedy, g);
					b = softlight(superImposedz, b);

					r = multiply255(rt, r);
					g = multiply255(gt, g);
					b = multiply255(bt, b);

					src.setPixel(xi, yi, Color.argb(alpha, r, g, b));
				}
			}
			texture.recycle();
		}
	}

	/**
	 * Soft-light tint with 176, 139 and 216, after which each channel is capped at the texture
	 * value by darken, so dark areas of the texture show through unchanged.
	 */
	private final void gem(Bitmap src) {
		Bitmap texture = getTexture(src, tex80);

		if (texture != null) {
			for (int yi = 0; yi < src.getHeight(); yi++) {
				for (int xi = 0; xi < src.getWidth(); xi++) {
					int pixel;
					int alpha;
					// Get the pixel colour at coordinate x,y
					pixel = src.getPixel(xi, yi);
					alpha = Color.alpha(pixel);
					if (alpha <= 0x00000000) {
						alpha = 255;
					}
					int r = 0xFF & (pixel >> 16);
					int g = 0xFF & (pixel >> 8);
					int b = 0xFF & pixel;

					int texture_tmp = 0xFFFFFFFF;
					texture_tmp = texture.getPixel(xi, yi);
					int rt = 0xFF & (texture_tmp >> 16);
					int gt = 0xFF & (texture_tmp >> 8);
					int bt = 0xFF & (texture_tmp);

					r = softlight(176, r);
					g = softlight(139, g);
					b = softlight(216, b);

					r = darken(rt, r);
					g = darken(gt, g);
					b = darken(bt, b);

					src.setPixel(xi, yi, Color.argb(alpha, r, g, b));
				}
			}
			texture.recycle();
		}
	}

	private final void lovely(Bitmap src) {

		for (int yi = 0; yi < src.getHeight(); yi++) {

			for (int xi = 0; xi < src.getWidth(); xi++) {
				int pixel;
				int alpha;
				// Get the pixel colour at coordinate x,y
				pixel = src.getPixel(xi, yi);
				alpha = Color.alpha(pixel);
				if (alpha <= 0x00000000) {
					alpha = 255;
				}

				int r = 0xFF & (pixel >> 16);
				int g = 0xFF & (pixel >> 8);
				int b = 0xFF & pixel;

				int u = grayScale(r, g, b);
				pixel = Color.argb(alpha, multiply255(u, r), multiply255(u, g),
						multiply255(u, b));

				src.setPixel(xi, yi, pixel);
			}
		}
	}

	/**
	 * One filter instance serves every pixel; its three factors apply to red, green and blue in
	 * that order.
	 */
	private final void momentus(Bitmap src) {
		SplitRGBAdjustFilter filter = new SplitRGBAdjustFilter(-0.3f, -0.1f,
				0.1f);

		Bitmap texture = getTexture(src, tex80);
		if (texture != null) {
			for (int yi = 0; yi < src.getHeight(); yi++) {
				for (int xi = 0; xi < src.getWidth(); xi++) {
					int pixel;
					int alpha;

					// Get the pixel colour at coordinate x,y
					pixel = src.getPixel(xi, yi);
					alpha = Color.alpha(pixel);
					if (alpha <= 0x00000000) {
						alpha = 255;
					}
					int r = 0xFF & (pixel >> 16);
					int g = 0xFF & (pixel >> 8);
					int b = 0xFF & pixel;

					int superImposedz = 0;
					// A blue soft-light argument of 0 pulls blue down: a blue of 128 becomes 64.
					pixel = Color.argb(alpha, softlight(157, r),
							softlight(167, g), softlight(superImposedz, b));

					// filterRGB returns a packed pixel, so its alpha and channels are unpacked
					// again before the texture multiply.
					pixel = filter.filterRGB(xi, yi, pixel);
					alpha = Color.alpha(pixel);
					if (alpha <= 0x00000000) {
						alpha = 255;
					}
					r = 0xFF & (pixel >> 16);
					g = 0xFF & (pixel >> 8);
					b = 0xFF & pixel;

					int texture_tmp = 0xFFFFFFFF;
					texture_tmp = texture.getPixel(xi, yi);
					int rt = 0xFF & (texture_tmp >> 16);
					int gt = 0xFF & (texture_tmp >> 8);
					int bt = 0xFF & (texture_tmp);

					r = multiply255(rt, r);
					g = multiply255(gt, g);
					b = multiply255(bt, b);

					src.setPixel(xi, yi, Color.argb(alpha, r, g, b));
				}
			}
			texture.recycle();
		}
	}

	/**
	 * The same steps as adorable (luminance darkening, soft-light tint, texture multiply) with the
	 * tint 242, 210 and 142.
	 */
	private final void passionate(Bitmap src) {
		Bitmap texture = getTexture(src, texEdgeburn);

		if (texture != null) {
			for (int yi = 0; yi < src.getHeight(); yi++) {
				for (int xi = 0; xi < src.getWidth(); xi++) {
					int pixel;
					int alpha;

					// Get the pixel colour at coordinate x,y
					pixel = src.getPixel(xi, yi);
					alpha = Color.alpha(pixel);
					if (alpha <= 0x00000000) {
						alpha = 255;
					}
					int r = 0xFF & (pixel >> 16);
					int g = 0xFF & (pixel >> 8);
					int b = 0xFF & pixel;

					int u = grayScale(r, g, b);
					r = multiply255(u, r);
					g = multiply255(u, g);
					b = multiply255(u, b);

					int t1 = 242;
					r = softlight(t1, r);

					int t2 = 210;
					int t3 = 142;
					g = softlight(t2, g);
					b = softlight(t3, b);

					int texture_tmp = 0xFFFFFFFF;
					texture_tmp = texture.getPixel(xi, yi);
					int rt = 0xFF & (texture_tmp >> 16);
					int gt = 0xFF & (texture_tmp >> 8);
					int bt = 0xFF & (texture_tmp);

					r = multiply255(r, rt);
					g = multiply255(g, gt);
					b = multiply255(b, bt);

					src.setPixel(xi, yi, Color.argb(alpha, r, g, b));
				}
			}
			texture.recycle();
		}
	}

	/**
	 * Raises each channel to at least the luminance with lighten, then soft-lights it under the 70
	 * texture.
	 */
	private final void precious(Bitmap src) {
		Bitmap texture = getTexture(src, tex70);
		if (texture != null) {
			for (int yi = 0; yi < src.getHeight(); yi++) {

				for (int xi = 0; xi < src.getWidth(); xi++) {
					int pixel;

					// Get the pixel colour at coordinate x,y
					pixel = src.getPixel(xi, yi);

					int r = 0xFF & (pixel >> 16);
					int g = 0xFF & (pixel >> 8);
					int b = 0xFF & pixel;
					int grays = grayScale(r, g, b);

					r = lighten(grays, r);
					g = lighten(grays, g);
					b = lighten(grays, b);

					int texture_tmp = 0xFFFFFFFF;
					texture_tmp = texture.getPixel(xi, yi);
					int rt = 0xFF & (texture_tmp >> 16);
					int gt = 0xFF & (texture_tmp >> 8);
					int bt = 0xFF & (texture_tmp);

					r = softlight(rt, r);
					g = softlight(gt, g);
					b = softlight(bt, b);

					// Color.rgb writes every pixel with alpha 255, so the routine skips reading
					// alpha.
					pixel = Color.rgb(r, g, b);
					src.setPixel(xi, yi, pixel);
				}// x
			}// y
		}
	}

	/**
	 * Grey by integer average, rounding down: pure red (255,0,0) becomes (85,85,85).
	 */
	private final void romantic(Bitmap src) {

		for (int yi = 0; yi < src.getHeight(); yi++) {

			for (int xi = 0; xi < src.getWidth(); xi++) {
				int pixel;
				int alpha;
				// Get the pixel colour at coordinate x,y
				pixel = src.getPixel(xi, yi);
				alpha = Color.alpha(pixel);
				if (alpha <= 0x00000000) {
					alpha = 255;
				}

				int r = 0xFF & (pixel >> 16);
				int g = 0xFF & (pixel >> 8);
				int b = 0xFF & pixel;
				int avg = (r + g + b) / 3;
				src.setPixel(xi, yi, Color.argb(alpha, avg, avg, avg));
			}
		}
	}

	/**
	 * Each constant has a case in applyEffect; NORMAL leaves the pixels unchanged.
	 */
	public enum TextureEffect {
		ADORABLE, ANTIQUE, ATTRACTIVE, BELOVED, CHARMING, CUTE, DAZZLING, DELIGHTFUL, FASCINATING, GEM, LOVELY, MOMENTUS, NORMAL, PASSIONATE, PRECIOUS, ROMANTIC
	}
}
