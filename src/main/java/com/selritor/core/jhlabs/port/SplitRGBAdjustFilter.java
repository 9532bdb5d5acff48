/*
 * Multiplies red, green and blue by fixed per-channel factors, clamping each to 0..255 and leaving
 * alpha untouched.
 */
package com.selritor.core.jhlabs.port;

/**
 * Scales each colour channel by one plus its factor, keeping alpha.
 */
public class SplitRGBAdjustFilter {
	private final float rFactor, gFactor, bFactor;

	public SplitRGBAdjustFilter(float r, float g, float b) {
		rFactor = 1 + r;
		gFactor = 1 + g;
		bFactor = 1 + b;
	}

	public int filterRGB(int x, int y, int rgb) {
		int a = rgb & 0xff000000;
		// With a factor of 0.5, 200 becomes 300 and clamps to 255; a factor of -1 gives 0.
		int r = SplitPixelUtils.clamp((int) (((rgb >> 16) & 0xff) * rFactor));
		int g = SplitPixelUtils.clamp((int) (((rgb >> 8) & 0xff) * gFactor));
		int b = SplitPixelUtils.clamp((int) ((rgb & 0xff) * bFactor));
		return a | (r << 16) | (g << 8) | b;
	}
}
