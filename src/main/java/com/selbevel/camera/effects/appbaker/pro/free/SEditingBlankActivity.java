/*
 * Forwards its launch extras to SEditingActivity and finishes itself when five or more photos are
 * requested. With fewer, it sets no content and stays open. Its other overrides only call super.
 */
package com.selbevel.camera.effects.appbaker.pro.free;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;

public class SEditingBlankActivity extends Activity {
	private Bitmap preview;
	int photoCount = 0;
	int customHeight;
	int customWidth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each extra defaults to 0 when absent, and the three keys are passed on unchanged to the
		// next activity.
		photoCount = getIntent().getIntExtra("photos", 0);
		customHeight = getIntent().getIntExtra("cutomizedHeight", 0);
		customWidth = getIntent().getIntExtra("cutomizedWidth", 0);
		// Below five photos nothing is started and no layout is set.
		if (photoCount >= 5) {
			Intent intent = new Intent(getBaseContext(), SEditingActivity.class);
			intent.putExtra("photos", photoCount);
			intent.putExtra("cutomizedHeight", customHeight);
			intent.putExtra("cutomizedWidth", customWidth);
			
			if(preview != null) {
				preview.recycle();
			}
			startActivity(intent);
			// Finishing takes this activity off the back stack, so Back from the editor does not
			// return to it.
			finish();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	
	}

	@Override
	protected void onStop() {
		super.onStop();
	
	}

	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
