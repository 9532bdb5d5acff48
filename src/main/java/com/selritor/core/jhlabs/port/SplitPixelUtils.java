package com.selritor.core.jhlabs.port;

/**
 * Pixel helpers of the project's filter port.
 */
public class SplitPixelUtils {

	/**
	 * Clamps a channel value to 0..255.
	 */
	public static int clamp(int c) {
		return c < 0 ? 0 : c > 255 ? 255 : c;
	}
}
