/*
 * Shows the split_finalscreen layout and looks up or wires no views. Every other override only
 * defers to Activity, so everything on this screen comes from that layout.
 */
package com.selbevel.camera.effects.appbaker.pro.free;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.ActionMode;

public class SplitnandActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.split_finalscreen);
	}

	@Override
	protected void onStart() {

		super.onStart();

	}

	/**
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {

		super.onStop();
	}

	/**
	 * @see android.app.Activity#onActionModeStarted(android.view.ActionMode)
	 */
	@Override
	public void onActionModeStarted(ActionMode mode) {
		super.onActionModeStarted(mode);
	}

	/**
	 * @see android.app.Activity#onAttachFragment(android.app.Fragment)
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}

	/**
	 * @see android.app.Activity#onChildTitleChanged(android.app.Activity, java.lang.CharSequence)
	 */
	@Override
	protected void onChildTitleChanged(Activity childActivity, CharSequence title) {
		super.onChildTitleChanged(childActivity, title);
	}
	
}
