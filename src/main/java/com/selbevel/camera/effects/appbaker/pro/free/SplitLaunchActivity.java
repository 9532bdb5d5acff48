/*
 * Home screen for starting, resuming or browsing stories, with a banner ad, a +1 button, a looping
 * animation and share and more-apps buttons. onCreate wires the views and the ad manager. onResume
 * re-reads two private preference files to decide whether the resume and gallery buttons are
 * visible, and caches the saved-story string. onClick then uses that cached string to decide
 * whether starting a new story needs confirmation. The story work happens in SelbeVelActiity,
 * which the "identifier" extra tells whether to start fresh or resume.
 */
package com.selbevel.camera.effects.appbaker.pro.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ShareCompat;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusOneButton;

import java.util.List;

public class SplitLaunchActivity extends Activity implements View.OnClickListener {
	private AdmobAdManager adController;
	private PlusOneButton plusOneButton;
	private ImageView animationView;
	/**
	 * The same view as the R.id.old image wired for clicks in onCreate; onResume toggles its
	 * visibility.
	 */
	ImageView oldStoryButton;

	/**
	 * Cached value of "savedStories" from "storypreference", refreshed on every onResume; an empty
	 * string means there is no unfinished story.
	 */
	private String savedStories = "";
	private boolean initialized = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splitmain);
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// "first" reads as false until written, so this block writes true only on the very first
		// launch and is skipped afterwards.
		boolean isFirstTimeUse = prefs.getBoolean("first", false);
		if (!isFirstTimeUse) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("first", true);
			editor.commit();
		}

		initMenu();
		initAds();
		// plusOneButton must be assigned here because onResume calls initialize on it, and
		// onResume always runs after onCreate.
		plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_small_button);
		ImageView imgView = (ImageView) findViewById(R.id.newstory);
		imgView.setClickable(true);
		imgView.setOnClickListener(this);

		imgView = (ImageView) findViewById(R.id.old);
		imgView.setClickable(true);
		imgView.setOnClickListener(this);
		initExtras();
		findViewById(R.id.gallerybutton).setOnClickListener(this);
		oldStoryButton = (ImageView) findViewById(R.id.old);

		animationView = (ImageView) findViewById(R.id.imageview4);
		// The background must be an animation-list drawable, because onWindowFocusChanged casts it
		// to AnimationDrawable.
		animationView.setBackgroundResource(R.drawable.split_animation);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

		AnimationDrawable drawable = (AnimationDrawable) animationView
				.getBackground();

		// The animation starts on window focus rather than in onCreate, since an AnimationDrawable
		// cannot run before the window is attached; losing focus stops it.
		if (hasFocus) {
			drawable.start();
		} else

		{
			drawable.stop();
		}

	}

	private void initMenu() {

	}

	private void initAds() {
		adController = new AdmobAdManager(this);
		AdView adView = (AdView) findViewById(R.id.adView);
		// onDestroy later calls destroyAds on this same manager, so adController must be set here
		// before any teardown.
		adController.showBanner(adView);
	}

	private String buildShareText() {
		String shareText = "" + "Hey there,\n" + "\n"
				+ "I found this awesome split camera app on the Play Store.";
		shareText += "\nYou can create beautiful stories of your photos using this app.";
		// The %s receives getPackageName(), so the link always points to the store page of the
		// package actually installed.
		String link = String.format("\nDownload it for free on: \nhttps://play.google.com/store/apps/details?id=%s",
				getPackageName());
		return (shareText + link);
	}

	private void initExtras() {

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The listeners are reattached on every onStart, and each new one replaces the previous
		// listener on the same view.
		findViewById(R.id.appshare).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When the checked package is absent, a generic chooser is shown. Otherwise
					// the intent is addressed directly to that package's share component and skips
					// the chooser.
					try {

						// Check If app installed or not
						if (!isAppInstalled("com.facebook.katana")) {
							Intent shareIntent = new Intent(
									Intent.ACTION_SEND);
							shareIntent.setType("text/plain");

							String share = buildShareText();
							shareIntent.putExtra(Intent.EXTRA_SUBJECT,
									"Awesome Split Camera");
							shareIntent.putExtra(Intent.EXTRA_TITLE,
									"Awesome Split Camera");
							shareIntent.putExtra(Intent.EXTRA_TEXT, share);
							startActivity(Intent.createChooser(shareIntent,
									"Choose"));
						} else {
							Intent shareIntent = ShareCompat.IntentBuilder
									.from(SplitLaunchActivity.this)
									.setType("text/plain").getIntent();

							String share = buildShareText();
							shareIntent.putExtra(Intent.EXTRA_TEXT, share);
							shareIntent.putExtra(Intent.EXTRA_SUBJECT,
									"www.google.com");
							shareIntent.putExtra(Intent.EXTRA_TITLE,
									"www.facebook.com");
							shareIntent.setComponent(new ComponentName(
									"com.facebook.katana",
									"com.facebook.composer.shareintent.ImplicitShareIntentHandler"));
							startActivity(shareIntent);

						}

					} catch (Exception e) {
						// Any exception, such as startActivity failing to find the named
						// component, falls back to the same chooser used in the not-installed
						// branch.
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("text/plain");

						String share = buildShareText();
						shareIntent.putExtra(Intent.EXTRA_SUBJECT,
								"Awesome Split Camera");
						shareIntent.putExtra(Intent.EXTRA_TITLE,
								"Awesome Split Camera");
						shareIntent.putExtra(Intent.EXTRA_TEXT, share);
						startActivity(Intent.createChooser(shareIntent,
								"Choose"));
					}
				}
			});
			findViewById(R.id.moreapps).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The URI comes from the more_apps string resource, and ACTION_VIEW lets the
				// system choose the handler.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(getString(R.string.more_apps))));

			}
		});

	}

	/**
	 * Scans every installed application's package name for an exact, case-sensitive match and
	 * stops at the first hit; false means no entry matched.
	 */
	public boolean isAppInstalled(String packageName) {
		PackageManager pm = getPackageManager();
		boolean installed = false;
		List<ApplicationInfo> list = pm.getInstalledApplications(0);
		for (ApplicationInfo ai : list) {
			if (ai.packageName.equals(packageName)) {
				installed = true;
				break;
			} 
		}
		return installed;
	}

	@Override
	public void onStop() {
		super.onStop();


	}

	@Override
	protected void onResume() {
		
             // Uses request code 0. This runs before super.onResume, which is called only at the
             // end of the method.
             plusOneButton.initialize("https://market.android.com/details?id="
                                + getPackageName(), 0);

                final SharedPreferences storyPreferences = getSharedPreferences(
                                                "storypreference",
                                                Context.MODE_PRIVATE);
                final SharedPreferences saveStoryCountPreference=getSharedPreferences(
                					"savestorypreference", 
                					Context.MODE_PRIVATE);  
                                 // The counter is stored as a string and parsed. A missing value
                                 // reads as "1", and a non-numeric value throws
                                 // NumberFormatException. For example, "1" hides the gallery
                                 // button and "3" shows it.
                                 int counter=Integer.parseInt(saveStoryCountPreference.getString(
                                						"counter", 
                                					"1"));
                                if(counter==1)
                                {
                                	findViewById(R.id.gallerybutton).setVisibility(View.INVISIBLE);
                                }
                                else
                                {
                                	findViewById(R.id.gallerybutton).setVisibility(View.VISIBLE);
                                }
                // onClick reads this cached value, and clicks arrive only after this resume. An
                // empty value hides the resume button.
                savedStories = storyPreferences.getString("savedStories", "");
                if (savedStories.equals("")) {
        			oldStoryButton.setVisibility(View.INVISIBLE);
        			} else {
        			oldStoryButton.setVisibility(View.VISIBLE);
        			}
		super.onResume();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.newstory:
			// With no saved story, a new one starts at once. Otherwise a dialog asks first;
			// setCancelable(false) means the back key cannot dismiss it, so only "Yes" starts the
			// story and "No" just closes the dialog.
			if (savedStories.equals("")) {
				Intent intent = new Intent(getBaseContext(),
						SelbeVelActiity.class);
				intent.putExtra("identifier", "newstory");
				startActivity(intent);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(
						"Your previous story was not completed. Are you sure to countinue.")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												getBaseContext(),
												SelbeVelActiity.class);
										intent.putExtra("identifier",
												"newstory");
										startActivity(intent);
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
			break;
		case R.id.old:

			Intent intent = new Intent(getBaseContext(), SelbeVelActiity.class);
			// "oldstory" asks SelbeVelActiity to resume; this button is visible only when
			// savedStories is non-empty.
			intent.putExtra("identifier", "oldstory");
			startActivity(intent);

			break;


		case R.id.gallerybutton:
			startActivity(new Intent(getBaseContext(),
					SplitGallaryScreen.class));
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {

		// Releases the ads created in initAds before Activity's own teardown runs.
		adController.destroyAds();

		super.onDestroy();
	}

	/**
	 * This and the overrides below add nothing beyond Activity's behaviour.
	 */
	@Override
	public void onActionModeFinished(ActionMode mode) {

		super.onActionModeFinished(mode);

	}

	@Override
	protected void onChildTitleChanged(Activity childActivity,
			CharSequence title) {

		super.onChildTitleChanged(childActivity, title);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);

	}

	/**
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}

}
