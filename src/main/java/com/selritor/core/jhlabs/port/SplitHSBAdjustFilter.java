/*
 * Converts each pixel to HSV with Android's Color, shifts hue by a fraction of a turn, adds to
 * saturation and brightness, and converts back with the original alpha; one scratch array carries
 * the values between the two conversions.
 */
package com.selritor.core.jhlabs.port;

import android.graphics.Color;

/**
 * Shifts hue (in whole turns), saturation and brightness (each kept within 0..1), keeping alpha.
 */
public class SplitHSBAdjustFilter {
	private final float hFactor, sFactor, bFactor;
	/**
	 * Every call to filterRGB reuses this array, so all calls on one instance share it.
	 */
	private final float[] hsb = new float[3];

	public SplitHSBAdjustFilter(float h, float s, float b) {
		hFactor = h;
		sFactor = s;
		bFactor = b;
	}

	public int filterRGB(int x, int y, int rgb) {
		Color.RGBToHSV((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, hsb);
		// Hue 300° with hFactor 0.25: 0.8333 + 0.25 = 1.0833, and % 1 leaves 0.0833, which is 30°.
		float hue = (hsb[0] / 360F + hFactor) % 1F;
		hsb[0] = (hue < 0 ? hue + 1F : hue) * 360F;
		hsb[1] = Math.min(1F, Math.max(0F, hsb[1] + sFactor));
		hsb[2] = Math.min(1F, Math.max(0F, hsb[2] + bFactor));
		return Color.HSVToColor(rgb >>> 24, hsb);
	}
}
