/*
 * Renders a horizontal strip of story frames, with a caption under each, laid out from an
 * EffectConfig. loadFrames reads each frame from external storage, runs that index's effect code
 * through applyEffect, and writes the result back with saveFrame. onDraw and drawOnBitmap then
 * paint the frames and captions, onDraw to the screen and drawOnBitmap into a supplied bitmap.
 * Only the EffectConfig constructor sets style, storyFrames and effects. The layout constructor
 * leaves them null, so after it only the background is drawn, and loadFrames or drawOnBitmap would
 * dereference null.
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
import android.view.View;

import com.selritor.core.Effect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class SplittedView extends View {

	Bitmap[] storyFrames;
	/**
	 * Effect code for each frame index, parallel to storyFrames. All codes are 0 until set, and 0
	 * falls to the default case, which applies no effect.
	 */
	int[] effects;
	EffectConfig style;
	String caption="My Story !!!";
	Paint textPaint;
	
	
	public SplittedView(Context context,EffectConfig config) {
		super(context);
		style = config;
		// Both arrays are sized once from frameCount, so frameCount must not grow after
		// construction or the loops will index past their ends.
		storyFrames = new Bitmap[style.frameCount];
		effects=new int[config.frameCount];
		textPaint = new Paint();
		textPaint.setColor(style.textColor);
		textPaint.setTextSize(style.textSize);
		textPaint.setTypeface(style.typeface);
		
		// Hands the context to Effect before any applyEffect call made from loadFrames.
		Effect.setContext(context);
	}

	public SplittedView(Context context,AttributeSet set){
		super(context,set);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	if(style!=null){
		Log.i("check","measured width w: "+getStripWidth()+" h:"+getStripHeight());
		
		// Replaces the parent's measurement with the strip size whatever the constraints are;
		// without a style, the super measurement stands.
		setMeasuredDimension(getStripWidth(), getStripHeight());
	}	
		
	}

	/**
	 * The trailing spacing is subtracted because only the gaps between frames are counted. With
	 * leftMargin 10, frameWidth 100, spacing 5, 3 frames and rightMargin 10, the width is 10 +
	 * 105*3 - 5 + 10 = 330. Returns -1 without a style.
	 */
	int getStripWidth() {
		//This function returns an Integer which is the whole width of strip.
		return (style != null) ? (style.leftMargin
				+ ((style.frameWidth+style.spacing) * style.frameCount) - style.spacing + style.rightMargin) : -1;
	}

	int getStripHeight() {
		// Top margin plus frame height plus caption band; no bottom margin is added.
		return (style != null) ? style.topMargin
				+ style.frameHeight+style.captionHeight : -1;

	}

	@Override
	protected void onDraw(Canvas canvas) {

		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);	
		// A view made from a layout has no style, so only the background is drawn.
		for (int i = 0; style != null && i < style.frameCount; i++) {
			Log.i("for", "chal rha h "+style.frameCount+" times");
			int x = style.leftMargin + (i * (style.spacing+ style.frameWidth));
			int y = style.topMargin;
			// A frame not loaded (missing or undecodable) leaves its place white.
			if (storyFrames[i] != null) {
				canvas.drawBitmap(storyFrames[i], x, y, null);
			}
			float width = textPaint.measureText(caption);
			float yText = style.topMargin+style.frameHeight+(style.textSize);
			// Centred under frame i.
			float xText=x+(style.frameWidth/2)-(width/2);
			canvas.drawText(caption, xText, yText+getTextOffset(style.textSize),textPaint );
		}
		Log.i("ondraw", "split");
		invalidate();
	}

	void loadFrames() {
		try {
			try {
				
				// Each frame is read from Story0<i>.png, processed, and written back to the same
				// file, so calling this again applies the effect on top of the saved result. A frame
				// that does not decode stays null and is skipped; the first exception ends the loop,
				// and later frames keep their old values.
				for (int i = 0; i < style.frameCount; i++) {
					storyFrames[i] = BitmapFactory
							.decodeFile(Environment.getExternalStorageDirectory().getPath()+"/SplitCamera/"+"TempSplitPhotos/"+"Story0"+i+".png");
					if (storyFrames[i] == null) {
						Log.i("checkb", "null" + i);
						continue;
					}
					// applyEffect may replace storyFrames[i] with a mutable copy, so saveFrame
					// must read the array slot after that call, as it does here.
					applyEffect(effects[i],i);
					saveFrame(storyFrames[i],i);
					Log.i("codeeffects","value"+effects[i]);
					
				}

			} catch (Exception e) {e.printStackTrace();			
			}

		} finally {
			// Sits in finally so a redraw is requested even when loading stopped on an exception.
			invalidate();
			
		}
	}
	
	private void saveFrame(Bitmap bit,int i) {
		try {

			String fname = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/SplitCamera/"+"TempSplitPhotos/";
			File myFile = new File(fname);
			if (!myFile.exists()) {
				myFile.mkdir();
			}
			String image = "Story0"+i+".png";
			File file = new File(fname, image);

			// createNewFile returns false when the file already exists, so the old file is deleted
			// and recreated before writing. Any exception here or during the write is caught and
			// ignored, and the caller is not told the save failed.
			if (!file.createNewFile()) {
				file.delete();
				file.createNewFile();
			}

			try (FileOutputStream ostream = new FileOutputStream(file)) {

				ByteArrayOutputStream bs = new ByteArrayOutputStream();
				// The whole PNG is encoded into memory first and written in one call;
				// try-with-resources closes the stream.
				bit.compress(Bitmap.CompressFormat.PNG, 100, bs);
				ostream.write(bs.toByteArray());

				ostream.flush();
			}

		} catch (Exception e) {

		}

	}
	private void applyEffect(int effect,int index) {		
		// effects need a mutable bitmap
		if (storyFrames[index].isMutable()) {
		} else {
			// The copy replaces the array slot, so the processed copy is what loadFrames saves and
			// what onDraw draws.
			storyFrames[index] = storyFrames[index].copy(Bitmap.Config.ARGB_8888, true);
			
		}
		
		// Codes 7 through 35 each select an Effect. Any other code, including the default 0,
		// leaves the pixels as decoded.
		switch(effect){

			case 7:
				Effect.GALAXY.applyEffect(storyFrames[index], true);
				break;
			case 8:
				Effect.HORIZON.applyEffect(storyFrames[index], true);
				break;
			case 9:
				Effect.STARRY.applyEffect(storyFrames[index], true);
				break;
			case 10:
				Effect.UNIVERSE.applyEffect(storyFrames[index], true);
				break;
			case 11:
				Effect.SUNSET.applyEffect(storyFrames[index], true);
				break;
			case 12:
				Effect.RUST.applyEffect(storyFrames[index], true); 
				break;
			case 13:
				Effect.PASSIONATE.applyEffect(storyFrames[index], true); 
				break;
			 case 14:
				Effect.OLDPHOTO.applyEffect(storyFrames[index], true); 
				break;
	        case 15:
				Effect.MOMENTOUS.applyEffect(storyFrames[index], true); 
				break;
			case 16:
				Effect.ADORABLE.applyEffect(storyFrames[index], true); 
				break;
			case 17:
				Effect.DUSK.applyEffect(storyFrames[index], true); 
				break;
			case 18:
					Effect.DAZZLING.applyEffect(storyFrames[index], true); 	
					break;
			case 19:
					Effect.ATTRACTIVE.applyEffect(storyFrames[index], true);
					break;
			case 20:
					Effect.ANTIQUE.applyEffect(storyFrames[index], true); 
					break;
			case 21:
					Effect.SUNSHINE.applyEffect(storyFrames[index], true); 
					break;
			case 22:
					Effect.SUNSHINE.applyEffect(storyFrames[index], true); 
					break;
			case 23:
					Effect.PRECIOUS.applyEffect(storyFrames[index], true); 
					break;
			case 24:
					Effect.GALAXY.applyEffect(storyFrames[index], true);
					break;
			case 25:
					Effect.GEM.applyEffect(storyFrames[index], true); 
					break;
			case 26:
					Effect.FASCINATING.applyEffect(storyFrames[index], true); 
					break;
			case 27:
					Effect.DELIGHTFUL.applyEffect(storyFrames[index], true); 
					break;
			case 28:
					Effect.CUTE.applyEffect(storyFrames[index], true);
					break;
			case 29:
					Effect.ADORABLE.applyEffect(storyFrames[index], true); 
					break;
			case 30:
					Effect.DISCO.applyEffect(storyFrames[index], true);
					break;
			case 31:
					Effect.LENSFLARE.applyEffect(storyFrames[index], true); 
					break;
			case 32:
					Effect.SKYLIGHT.applyEffect(storyFrames[index], true); 
					break;
			case 33:
					Effect.SPACIE.applyEffect(storyFrames[index], true); 
					break;
			case 34:
					Effect.STARFIELD.applyEffect(storyFrames[index], true); 
					break;
			case 35:
			        Effect.VIBRANT.applyEffect(storyFrames[index], true);
			        break;
			default:
				break;
		}
		
	}

	Bitmap drawOnBitmap(Bitmap bitmap) {
		Log.i("oncheckbitmap", "onDraw called");
	
		// The given bitmap must be mutable, because a Canvas over an immutable bitmap throws. It
		// should be at least getStripWidth by getStripHeight, and the same object is returned.
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);	
		for (int i = 0; i < style.frameCount; i++) {
			Log.i("for", "chal rha h "+style.frameCount+" times");
			int x = style.leftMargin + (i * (style.spacing+ style.frameWidth));
			int y = style.topMargin;
			if (storyFrames[i] != null) {
				canvas.drawBitmap(storyFrames[i], x, y, null);
			}
			float width = textPaint.measureText(caption);
			float yText = style.topMargin+style.frameHeight+(style.textSize);
			// Unlike onDraw, every caption is centred across the whole bitmap width rather than
			// under its own frame, so all captions are drawn at the same position.
			float xText=(bitmap.getWidth()/2)-(width/2);
			canvas.drawText(caption, xText, yText+getTextOffset(style.textSize),textPaint );
			Log.i("text",""+style.textColor+"  "+style.textSize+"  "+caption+"  "+style.typeface);
		}
		return bitmap;
		
	}
	
	float getTextOffset(float size) {
		// The result depends only on style, not on the argument. With captionHeight 40 and
		// textSize 20 it returns 10.0, which callers add to the baseline topMargin + frameHeight +
		// textSize to centre the text in the caption band.
		return (style.captionHeight - style.textSize)/2.0F;
	}
	
}
