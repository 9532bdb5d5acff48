/*
 * Shows three full-width help images side by side inside a ScrollPager, and closes the screen when
 * the pager calls its end listener. Creating the screen also writes icon_created=true to the
 * one_time preferences. The images sit in one horizontal LinearLayout, each as wide as the
 * display. That row is the pager's only child, and the pager is added to the R.id.layer container
 * from the layout. The other overrides only call super.
 */
package com.selbevel.camera.effects.appbaker.pro.free;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SplitHelpScreen extends Activity {
	
	private LinearLayout rootLayer;
    private ScrollPager pager;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.split_help);
		
	      // The flag is written every time the screen opens; commit writes it synchronously before
	      // the layout is built.
	      SharedPreferences prefs =getSharedPreferences("one_time",Context.MODE_PRIVATE);
	      SharedPreferences.Editor editor=prefs.edit();
	      editor.putBoolean("icon_created", true);
	      editor.commit();
		prepareLayout();
		
		// Each image takes this width, so one image fills the screen at a time.
		final int windowwidth = getWindowManager().getDefaultDisplay().getWidth();
		pager = new ScrollPager(this,4,windowwidth);
		// setOverScrollMode exists only from API level 9, so older devices skip the call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
			      pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
			  }
			  pager.setHorizontalScrollBarEnabled(false);
			  pager.setVerticalScrollBarEnabled(false);
			  // When the pager calls onEnd, the help screen finishes.
			  pager.setEndAction(new ScrollPager.OnEndListener(){
			   @Override
			   public void onEnd() {
				Log.i("check","onend");
				finish();
			   }        
			  });
			  rootLayer =(LinearLayout)findViewById(R.id.layer);
			  rootLayer.addView(pager);
			  // A LinearLayout is horizontal by default, so the three images are laid out in a row
			  // three display widths wide.
			  LinearLayout part = new LinearLayout(this);
			  ViewGroup.LayoutParams coverpara =new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  //width
						    ViewGroup.LayoutParams.MATCH_PARENT); // height
			  part.setLayoutParams(coverpara);

			  ImageView pic = new ImageView(this);
			  ViewGroup.LayoutParams picp =new ViewGroup.LayoutParams(windowwidth,   //width
				        ViewGroup.LayoutParams.MATCH_PARENT); // height
			  pic.setLayoutParams(picp);
			  pic.setImageResource(R.drawable.split_newhelp);
			  // FIT_XY stretches each image to its cell and ignores the aspect ratio.
			  pic.setScaleType(ImageView.ScaleType.FIT_XY);
			  part.addView(pic);
			
			
			 ImageView pic_2 = new ImageView(this);
			  ViewGroup.LayoutParams picp_2 =new ViewGroup.LayoutParams(windowwidth,   //width
				        ViewGroup.LayoutParams.MATCH_PARENT); // height
			  pic_2.setLayoutParams(picp_2);
			  pic_2.setImageResource(R.drawable.split_newhelp2);
			  pic_2.setScaleType(ImageView.ScaleType.FIT_XY);
			  part.addView(pic_2);
			  
			  ImageView pic_3 = new ImageView(this);
			  ViewGroup.LayoutParams picp_3 =new ViewGroup.LayoutParams(windowwidth,   //width
				        ViewGroup.LayoutParams.MATCH_PARENT); // height
			  pic_3.setLayoutParams(picp_3);
			  pic_3.setImageResource(R.drawable.split_newhelp3);
			  pic_3.setScaleType(ImageView.ScaleType.FIT_XY);
			  part.addView(pic_3);
			  
			
			// The pager receives a single child that holds all three pages.
			pager.addView(part);	
	}
	private void prepareLayout() {
	

	}

	@Override
	public void onActionModeFinished(ActionMode mode) {
		super.onActionModeFinished(mode);
	}

	@Override
	protected void onChildTitleChanged(Activity childActivity, CharSequence title) {
		super.onChildTitleChanged(childActivity, title);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	}
