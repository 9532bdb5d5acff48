package com.selbevel.camera.effects.appbaker.pro.free;

import android.graphics.Typeface;

/**
 * Layout of a story strip: the size of each photo, the margins around the strip, the caption band
 * under it, the spacing between photos, the photo count and the caption's paint. MyView and
 * SplittedView read the same values under their own names (thumb/frame, bottomPadding/
 * captionHeight, count/frameCount/photoCount).
 */
public class EffectConfig {
	int thumbWidth, frameWidth;
	int thumbHeight, frameHeight;
	int leftMargin, rightMargin, topMargin;
	int bottomPadding, captionHeight;
	int spacing;
	int count, frameCount, photoCount;
	int maxWidth;
	float textSize;
	Typeface typeface;
	int textColor;

	public EffectConfig(int width, int height, int leftMargin, int rightMargin, int topMargin,
			int captionHeight, int spacing, int count, float textSize, Typeface typeface, int textColor) {
		thumbWidth = frameWidth = maxWidth = width;
		thumbHeight = frameHeight = height;
		this.leftMargin = leftMargin;
		this.rightMargin = rightMargin;
		this.topMargin = topMargin;
		bottomPadding = this.captionHeight = captionHeight;
		this.spacing = spacing;
		this.count = frameCount = photoCount = count;
		this.textSize = textSize;
		this.typeface = typeface;
		this.textColor = textColor;
	}
}
