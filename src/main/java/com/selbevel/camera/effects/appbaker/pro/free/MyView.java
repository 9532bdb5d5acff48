/*
 * Draws a horizontal row of picture thumbnails with a caption under it, and lets the user toggle a
 * black selection frame on each one by tapping. The EffectConfig constructor sizes every per-slot
 * array to config.count, and onMeasure, the touch mapping and onDraw all work from the same
 * margins, thumbWidth, spacing and thumbHeight. loadPictures must run before any images appear: it
 * fills pictures and thumbs and then forces a redraw. A view built by the layout constructor has
 * no config, so it keeps the size super gives it and paints only a white background.
 */
package com.selbevel.camera.effects.appbaker.pro.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class MyView extends View {
	int[] indices;
	/**
	 * Slot under the finger, set on ACTION_DOWN and read on ACTION_UP; it stays -1 until the first
	 * press lands on the thumbnail row.
	 */
	int selectedIndex=-1;
	Bitmap[] pictures;
	/**
	 * True only when the whole loading loop finished without an exception; a picture that fails to
	 * decode does not clear it.
	 */
	boolean loaded = false;
	EffectConfig config;
	Bitmap[] thumbs;
	Paint textPaint;
	/**
	 * One flag per slot, flipped on each tap; onDraw puts a frame around each slot whose flag is
	 * set.
	 */
	boolean[] selected;
	boolean []marked;

	int maxWidth = 0;
	
	String caption = "My Story!!!";
	

	/**
	 * Used when inflated from a layout: config and all arrays stay null.
	 */
	public MyView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}
	/**
	 * Every array gets exactly con.count entries, so slot indices run from 0 to count-1 everywhere
	 * in the view.
	 */
	public MyView(Context context, EffectConfig con) {
		super(context);
		config = con;
		maxWidth = 9999;
		pictures = new Bitmap[con.count];
		this.selected = new boolean[con.count];
		this.thumbs = new Bitmap[con.count];
		marked = new boolean[con.count];
		indices = new int[con.count];
		textPaint = new Paint();
		textPaint.setColor(con.textColor);
		textPaint.setTextSize(con.textSize);
		textPaint.setTypeface(con.typeface);
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);// must call super
		if (config != null) {
			Log.i("check",
					"measured width w: " + getTotalWidth() + " h:"
							+ getTotalHeight());
			// The size from super is replaced by the one computed from config, so the parent's
			// measure specs do not limit it.
			setMeasuredDimension(getTotalWidth(), getTotalHeight());

		}

	}
	/**
	 * Margins plus count slots of thumbWidth+spacing, less one spacing because the last slot has
	 * no gap after it; e.g. leftMargin 10, count 3, thumbWidth 100, spacing 5, rightMargin 10
	 * gives 10+315-5+10 = 330.
	 */
	int getTotalWidth() {
		return config != null ? config.leftMargin
				+ (config.count * (config.thumbWidth + config.spacing))
				- config.spacing + config.rightMargin
				: -1;
	}

	/**
	 * The bottomPadding band under the thumbnails is where onDraw places the caption.
	 */
	int getTotalHeight() {
		return config != null ? config.topMargin + config.thumbHeight
				+ config.bottomPadding : -1;
	}

	void loadPictures() {
		try {
		try {
				for (int i = 0; i < config.count; i++) {
					pictures[i] = BitmapFactory
							.decodeFile(Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/SplitCamera/"
									+ "TempSplitPhotos/"
									+ "Story0" + i +
									".png");
					// A picture that does not decode stays null and the others still load.
					if (pictures[i] == null) {
						Log.i("checkb", "null" + i);
						continue;
					}
					// Integer scaling to three quarters, e.g. 800x600 becomes 600x450; thumbs
					// holds the same bitmap object as pictures.
					pictures[i] = Bitmap.createScaledBitmap(pictures[i], pictures[i].getWidth()*3/4, pictures[i].getHeight()*3/4, false);
					thumbs[i] = pictures[i];
				}
				loaded = true;
			} catch (Exception e) {
				e.printStackTrace();
				loaded = false;
			}
		} finally {
			// Redraws only after a successful load; after an exception the view keeps its previous
			// look.
			if (loaded) {
				invalidate();// force redraw if needed
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int mX = (int) event.getX();
		int mY = (int) event.getY();
		// only touches on the thumbnail row count
		if (mY <= (config.topMargin + config.thumbHeight)) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Log.i("touch","Action Down");
				// Example with leftMargin 10, thumbWidth 100, spacing 5: x=220 gives 210/105 = 2.
				// A tap in a gap counts for the slot on its left, and integer division truncates
				// toward zero, so x=5 also gives slot 0.
				selectedIndex = (mX - config.leftMargin) / (config.thumbWidth + config.spacing);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Log.i("touchu",  "onTouchEvent called event" + event.getAction() + " x:" + event.getX() + " y:" + event.getY());
				Log.i("num", " bitnum " + selectedIndex);
				// Only the indices of photos are toggled; a tap in the right margin selects none.
				if (selectedIndex >= 0 && selectedIndex < config.count) {
					toggleSelected(selectedIndex) ;
				}
				invalidate();// force redraw if needed
			}
	
		}
		// Returning true claims the gesture, which is what lets this view receive the ACTION_UP
		// that does the toggle.
		return true;
	}

	private void toggleSelected(int bitNum) {
		selected[bitNum]=!selected[bitNum];
	
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		// A view made from a layout has no config, so only the background is drawn.
		for (int i = 0; config != null && i < config.count; i++) {
			int left = config.leftMargin + (config.spacing + config.thumbWidth)
					* i;
			int top = config.topMargin;
			if(selected[i]) { //selected or not
				// The frame reaches 7 pixels past the slot on each side and is drawn before the
				// bitmap, so only a black border shows around the picture.
				canvas.drawRect(left-7, top-7, left + config.thumbWidth+7, top + config.thumbHeight+7, paint);
			 }
			
			// A failed draw falls back to the full picture; if that fails too, the slot stays
			// empty.
			try { // first time no thumb
				canvas.drawBitmap(thumbs[i], left, top, null);// thumb
			} catch (Exception ex) {
							try {
								canvas.drawBitmap(pictures[i],left,top,null);
								
							} catch (Exception ex2) {
							}
			}
			// The caption is centred on the measured width, e.g. width 330 and text width 80 put
			// its left edge at 165-40 = 125.
			int screenX = getMeasuredWidth();
			float textw = textPaint.measureText(caption);
			int centerx = screenX/2;
			// The baseline starts one text size below the thumbnails and is pushed down by
			// getTextY; e.g. bottomPadding 60 and textSize 20 add 20.
			float texty = config.topMargin + config.thumbHeight + config.textSize;
			canvas.drawText(caption, centerx-textw/2, texty + getTextY(config.textSize), textPaint);
		}
	}
	/**
	 * Half of the bottom padding left over after the text height, taken from config rather than
	 * from the argument.
	 */
	float getTextY(float size) {
	
		return (config.bottomPadding-config.textSize)/2.0F;
	}

	
}
