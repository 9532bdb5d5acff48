package com.selritor.core;

/**
 * The per-channel blends that Effect calls. Every argument and result is a channel value in
 * 0..255; the blends themselves are TextureEffects' helpers.
 */
public final class ImageProcessing {

	private ImageProcessing() {
	}

	public static int grayScale(int r, int g, int b) {
		return TextureEffects.grayScale(r, g, b);
	}

	public static int overlay(int base, int blend) {
		return TextureEffects.overlay(base, blend);
	}

	public static int softlight(int a, int b) {
		return TextureEffects.softlight(a, b);
	}

	public static int screen(int base, int blend) {
		return TextureEffects.screen(base, blend);
	}

	public static int lighten(int base, int blend) {
		return TextureEffects.lighten(base, blend);
	}

	public static int darken(int base, int blend) {
		return TextureEffects.darken(base, blend);
	}

	/**
	 * Lays blend over base at the given opacity: 1 gives blend, 0 gives base.
	 */
	public static int opacity(int blend, int base, float alpha) {
		return Math.round(blend * alpha + base * (1.0F - alpha));
	}
}
