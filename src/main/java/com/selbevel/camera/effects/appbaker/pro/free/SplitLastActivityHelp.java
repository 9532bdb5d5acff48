/*
 * Shows a one-time help image before the final screen. On the first launch it records the shown
 * flag at once, displays the help layout, and moves on to SplitLastActivity when the image is
 * tapped. Later launches forward there immediately and close this activity.
 */
package com.selbevel.camera.effects.appbaker.pro.free;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class SplitLastActivityHelp extends Activity{

	private SharedPreferences helpPrefs;
	private ImageView help;				
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helpPrefs = getSharedPreferences("LastHelpPreference", MODE_PRIVATE);
		
			if (!helpPrefs.getBoolean("lastHelpShown", false)) {
				Log.i("help last", ""+ helpPrefs.getBoolean("lastHelpShown", false));
				helpPrefs.edit().putBoolean("lastHelpShown",true).commit();
				setContentView(R.layout.split_activity_main);
				
				help=(ImageView)findViewById(R.id.help);
				help.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(SplitLastActivityHelp.this,SplitLastActivity.class));
						finish();
						
					}
				});
			
			}
			else {
				Log.i("help last", "true");
				helpPrefs.edit().putBoolean("lastHelpShown",true);
				helpPrefs.edit().commit();
				
			startActivity(new Intent(this,SplitLastActivity.class));
			finish();
		}
		
	}
	@Override
	public void onBackPressed() {
		// Back also opens the final screen, and super then finishes this help activity.
		startActivity(new Intent(this,SplitLastActivity.class));
		super.onBackPressed();
	}

}
