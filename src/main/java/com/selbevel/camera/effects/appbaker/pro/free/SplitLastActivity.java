/*
 * Final screen for a split-camera story. On creation it clears the story preference set, finds the
 * latest saved story image from a counter in a second preference set, and decodes it scaled to the
 * display width. It then copies that image to a JPEG in a temporary folder, and every image share
 * sends that file's address. Taps route through onClick to sharing, full-screen viewing and an
 * external page. Back presses close the full view, then the drawer, then either leave or show a
 * rating prompt on alternate visits until the app is rated. onDestroy removes the temporary
 * folder, so the shared copy lasts only as long as this screen.
 */
package com.selbevel.camera.effects.appbaker.pro.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ShareCompat;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusOneButton;
import com.mopub.mobileads.MoPubView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class SplitLastActivity extends Activity implements
		android.view.View.OnClickListener, OnDrawerOpenListener {
	/**
	 * Address handed to every image share. It falls back to the story file itself when decoding
	 * fails, and becomes null if writing the JPEG copy fails.
	 */
	private Uri shareUri;
	/**
	 * Points first at the story set that gets cleared, then, for the rest of the activity, at the
	 * saved-story set whose counter picks the image.
	 */
	SharedPreferences storyPrefs;
	Editor storyEditor;
	// last drawer
	private SlidingDrawer drawer;
	// rating dialog
	private SharedPreferences ratingPrefs;
	private Editor ratingEditor;
	/**
	 * Back-press count loaded once from the rating preferences. It starts at 1, and an even value
	 * triggers the rating dialog.
	 */
	int dialogCount;
	// ad
	private AdmobAdManager adLoader;
	private MoPubAdManager mopubLoader;
	private PlusOneButton plusOneButton;
	private ImageView finalImage;
	private ImageView expandedImage;
	private RelativeLayout blackView;
	private ImageView moreAppsButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.split_finalscreen);
		storyPrefs = getSharedPreferences("storypreference",
				MODE_PRIVATE);
		storyEditor = storyPrefs.edit();
		// The story preference set is emptied and committed synchronously before anything else
		// reads it.
		storyEditor.clear();
		storyEditor.commit();
		// This reassignment must come before getStoryFile, because that method reads the counter
		// from whatever storyPrefs holds at the time.
		storyPrefs = getSharedPreferences("savestorypreference",
				MODE_PRIVATE);

		imagePath = getStoryFile().getAbsolutePath();
		if (shareUri == null) {
			shareUri = Uri.parse("file://" + imagePath);
		}

		// Decoded once and shown by both image views. A missing or unreadable file gives null and
		// leaves both views empty.
		bitmap = decodeSampledBitmap(imagePath);
		// A story that does not decode keeps the story file's own address for sharing.
		if (bitmap != null) {
			shareUri = saveShareImage(bitmap);
		}

		loadAds();

		loadMoPubBanner();
		finalImage = (ImageView) findViewById(R.id.final_image);
		expandedImage = (ImageView) findViewById(R.id.expanded_image);
		blackView = (RelativeLayout) findViewById(R.id.blackview);
		moreAppsButton = (ImageView) findViewById(R.id.more_apps);

		finalImage.setImageBitmap(bitmap);
		expandedImage.setImageBitmap(bitmap);
		expandedImage.setOnClickListener(this);
		finalImage.setOnClickListener(this);
		moreAppsButton.setOnClickListener(this);

		plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_small_button);

		Toast.makeText(getApplicationContext(), "Tap on Image for full view.",
				Toast.LENGTH_LONG).show();

		setupClickListeners();

		ratingPrefs = getSharedPreferences("rating", MODE_PRIVATE);
		ratingEditor = ratingPrefs.edit();
		// This key spelling must match the one written in onBackPressed, or the count would
		// restart at 1 on every visit.
		dialogCount = ratingPrefs.getInt("dialogeCount", 1);
		drawer = (SlidingDrawer) findViewById(R.id.sd);
		drawer.setOnDrawerOpenListener(this);

		findViewById(R.id.appshare).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareApp();
			}
		});
	}

	private void loadMoPubBanner() {
		mopubLoader = new MoPubAdManager(this);
		mopubLoader.showBanner(
				(MoPubView) findViewById(R.id.moCustomeAdview),
				MoPubAdManager.STATE_ACTIVE);
	}

	/**
	 * When the Facebook app is present, the message goes straight to its share handler component.
	 * Otherwise, and whenever starting that component throws, a plain-text chooser carries the
	 * same message.
	 */
	protected void shareApp() {
		try {
			if (isAppInstalled("com.facebook.katana")) {
				Intent intent = ShareCompat.IntentBuilder.from(this)
						.setText("I created this awesome ").setType("text/plain")
						.getIntent();
				// This replaces the text set by the builder, so only the buildShareText message is
				// sent.
				intent.putExtra(Intent.EXTRA_TEXT, buildShareText());
				intent.putExtra(Intent.EXTRA_SUBJECT, "www.google.com");
				intent.putExtra(Intent.EXTRA_TITLE, "www.facebook.com");
				intent.setComponent(new ComponentName("com.facebook.katana",
						"com.facebook.composer.shareintent.ImplicitShareIntentHandler"));
				startActivity(intent);
			} else {
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");
				String shareBody = buildShareText();
				intent.putExtra(Intent.EXTRA_SUBJECT, "Awesome Split Camera");
				intent.putExtra(Intent.EXTRA_TITLE, "Awesome Split Camera");
				intent.putExtra(Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(intent, "Choose"));
			}
		} catch (Exception e) {
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			String shareBody = buildShareText();
			intent.putExtra(Intent.EXTRA_SUBJECT, "Awesome Split Camera");
			intent.putExtra(Intent.EXTRA_TITLE, "Awesome Split Camera");
			intent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(intent, "Choose"));
		}

	}

	private String buildShareText() {
		String shareMessage = "";
		shareMessage += "Hey there," + "\n\n";
		shareMessage += "I found this awesome split camera app on the Play Store.";
		shareMessage += "\nYou can create beautiful stories of your photos using this app.";
		shareMessage += "\nDownload it for free on: \nhttps://play.google.com/store/apps/details?id=%s";

		// The only placeholder is the %s at the end, filled with this package name. Any other
		// percent sign added to the text would break String.format.
		return String.format(shareMessage, getPackageName());
	}

	/**
	 * Scans the full installed-application list and stops at the first exact package-name match.
	 * An empty list gives false.
	 */
	public boolean isAppInstalled(String packageName) {
		PackageManager pm = getPackageManager();
		boolean installed = false;
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : packages) {
			if (packageInfo.packageName.equals(packageName)) {
				installed = true;
				break;
			} else
				installed = false;
		}
		return installed;
	}

	private void loadAds() {
		adLoader = new AdmobAdManager(this);
		adLoader.showBanner((AdView) findViewById(R.id.adView));
		adLoader.loadAndShowInterstitial();
	}

	/**
	 * The message goes to the clipboard rather than into the intent, whose text extra is set
	 * empty, so the user can paste it after picking a contact. The intent is limited to the
	 * WhatsApp package and carries shareUri as the image stream.
	 */
	private void shareToWhatsApp() {

		String messageToShare = "I created this awesome image using "
				+ getString(R.string.app_name)
				+ "." + "\n" + "" + "You can download this app from Google Play: https://play.google.com/store/apps/details?id="
				+ getPackageName();

		// Before Honeycomb only the older text clipboard service exists, so the cast has to match
		// the platform level.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(messageToShare);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("Filter Mania",
					messageToShare);
			clipboard.setPrimaryClip(clip);
		}

		Toast.makeText(getBaseContext(), " Select contact to send",
				Toast.LENGTH_SHORT).show();

		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("image/*");

		i.putExtra(Intent.EXTRA_STREAM, shareUri);
		i.setPackage("com.whatsapp");

		if (i != null) {
			i.putExtra(Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(i, "Share with"));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The Flurry session is opened here and closed in onStop, pairing each visible period with
		// one session.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_id));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	protected void onResume() {
		// The +1 button is set up on every resume with the store page of this package and request
		// code 0.
		plusOneButton.initialize("https://market.android.com/details?id="
				+ getPackageName(), 0);
		super.onResume();
	}

	@Override
	public void onActionModeStarted(ActionMode mode) {
		super.onActionModeStarted(mode);
	}

	@Override
	public CharSequence onCreateDescription() {
		return super.onCreateDescription();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private Uri saveShareImage(Bitmap bitmap) {
		String filePath = Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ "/TSData/";
		File dir = new File(filePath);
		if (!dir.exists()) {
			// mkdir creates only the final folder level and its result is not checked, so a
			// failure surfaces as an IOException below.
			dir.mkdir();
		}
		File file = new File(filePath + "share" + ".jpg");
		try {

			// An existing share.jpg is deleted and recreated, so each save replaces the previous
			// copy under the same name.
			if (!file.createNewFile()) {
				file.delete();
			}
			file.createNewFile();
			try (FileOutputStream fOut = new FileOutputStream(file)) {

				// The JPEG is built in memory at quality 80 and written in one call. The
				// try-with-resources block closes the stream even if writing throws.
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
				byte[] byteArray = bytes.toByteArray();
				fOut.write(byteArray);

				fOut.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return Uri.parse("file://" + filePath + "share" + ".jpg");
	}

	/**
	 * Picks a sample size from the image width alone, halving a copy of that width while half of
	 * it still reaches the display width. For a 4000-pixel photo on a 1080-pixel display, 2000
	 * passes and 1000 does not, giving inSampleSize 2.
	 */
	private Bitmap decodeSampledBitmap(String filePath) {

		// Get the display width
		int targetW = getWindowManager().getDefaultDisplay().getWidth();
		int scaleFactor = 1;

		// Read only the image bounds first
		BitmapFactory.Options boundsOptions = new BitmapFactory.Options();

		// With inJustDecodeBounds set, only the size fields are filled and no pixel memory is
		// allocated.
		boundsOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, boundsOptions);
		int photoW = boundsOptions.outWidth;

		while (photoW / 2 >= targetW) {
			photoW = photoW / 2;
			scaleFactor++;
		}

		// A fresh options object leaves inJustDecodeBounds off, so this decode produces real
		// pixels.
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();

		bmOptions.inSampleSize = scaleFactor;

		return BitmapFactory.decodeFile(filePath, bmOptions);
	}

	private void setupClickListeners() {
		findViewById(R.id.facebook).setOnClickListener(this);
		findViewById(R.id.instagram).setOnClickListener(this);
		findViewById(R.id.others).setOnClickListener(this);
		findViewById(R.id.whats_ap).setOnClickListener(this);
	}

	String imagePath = "";
	private final String instagramPackage = "com.instagram.android";
	private Bitmap bitmap = null;
	/**
	 * True while the expanded image covers the screen. onBackPressed and both image taps rely on
	 * it to switch back.
	 */
	private boolean fullViewShown = false;

	/**
	 * Builds the path of the latest story image from the stored counter minus one. A counter of
	 * "5" yields MyStory4.png in SplitCameraStories, and the default "1" yields MyStory0.png. A
	 * counter that is not a whole number makes parseInt throw. The toast is shown as a side effect
	 * on every call.
	 */
	private File getStoryFile() {
		String mediaStorageDir = Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ "/SplitCamera/" + "SplitCameraStories/";
		String fileName = "MyStory";
		String counter = storyPrefs.getString("counter", "1");
		int i = Integer.parseInt(counter);
		i -= 1;
		Toast.makeText(getApplicationContext(),
				"Image saved to " + mediaStorageDir + fileName + i
						+ ".png", Toast.LENGTH_SHORT).show();
		return new File(mediaStorageDir, fileName + i + ".png");
	}

	@Override
	public void onClick(View v) {
		// Taps on either the small or the expanded image toggle the full view, while each sharing
		// button picks its own target.
		switch (v.getId()) {
		case R.id.final_image:
			toggleFullView();
			break;
		case R.id.more_apps:
			openMoreApps();
			break;
		case R.id.facebook:

			// The network is checked here and again when the dialog's Yes is chosen, since the
			// connection can change while the dialog is open.
			if (isNetworkAvailable())
				shareToFacebook();
			else {
				Toast.makeText(getBaseContext(), "Internet Not Connected.",
						Toast.LENGTH_SHORT).show();

			}
			break;
		case R.id.instagram:
			shareToInstagram();
			break;
		case R.id.whats_ap:
			shareToWhatsApp();
			break;
		case R.id.others:
			shareImage();
			break;
		case R.id.expanded_image:
			toggleFullView();
			break;
		}
	}

	private void openMoreApps() {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(getString(R.string.more_apps)));
		startActivity(intent);
	}

	/**
	 * Sends shareUri to any app that accepts images. With no active or connecting network it only
	 * shows a toast.
	 */
	void shareImage() {
		if (isNetworkAvailable()) {

			Intent i = new Intent(Intent.ACTION_SEND);

			i.setType("image/*");
			i.putExtra(Intent.EXTRA_STREAM, shareUri);
			startActivity(Intent.createChooser(i, "Choose"));
		} else {

			Toast.makeText(this,
					"Please connect to Internet for further Action....",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Offline, this returns without any message. Online, it sends the image only to the Instagram
	 * package, and only if that package is installed.
	 */
	public void shareToInstagram() {

		if (isNetworkAvailable()) {
			if (isPackageInstalled(instagramPackage)) {

				Intent instagram = new Intent(Intent.ACTION_SEND);

				instagram.setType("image/*");
				instagram.putExtra(Intent.EXTRA_STREAM, shareUri);
				instagram.setPackage(instagramPackage);
				startActivity(instagram);
			} else
				Toast.makeText(this, "Instagram is not installed",
						Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the package manager about this one package; NameNotFoundException signals that it is
	 * absent.
	 */
	public boolean isPackageInstalled(String packagename) {
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(packagename,
					PackageManager.GET_META_DATA);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Confirmation dialog that a tap outside cannot dismiss. Yes sends the JPEG to the Facebook
	 * package through a chooser, and No just closes the dialog.
	 */
	public void shareToFacebook() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Share on Facebook");

		builder.setMessage("Do you want to share this picture on facebook")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								if (isNetworkAvailable()) {

									Intent imageFacebookIntent = new Intent(
											Intent.ACTION_SEND);
									imageFacebookIntent.setType("image/jpeg");
									imageFacebookIntent
											.setPackage("com.facebook.katana");
									imageFacebookIntent.putExtra(
											Intent.EXTRA_STREAM, shareUri);
									startActivity(Intent.createChooser(
											imageFacebookIntent, "Share Image"));

								} else

								{
									Toast.makeText(SplitLastActivity.this,
											"Please connect to internet first",
											Toast.LENGTH_SHORT).show();
								}
							}
						}).setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * A network that is still connecting counts as available. No active network gives false.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null
				&& activeNetworkInfo.isConnectedOrConnecting();

	}

	@Override
	public void onBackPressed() {
		// Each press undoes one layer: the full view first, then an open drawer, and only then the
		// screen either closes or asks for a rating.
		if (fullViewShown) {
			toggleFullView();
		} else if (drawer.isOpened()) {
			drawer.close();

		} else {
			// With the stored count starting at 1, the first leaving press finds 1 and exits,
			// storing 2. The next visit loads 2 and shows the dialog, so the prompt appears on
			// alternate visits until a rating button sets Rated.
			if (!ratingPrefs.getBoolean("Rated", false)
					&& dialogCount % 2 == 0) {
				showRatingDialog();
			} else {
				finish();
				startExitAnimation();
			}
			// The value written is the one loaded in onCreate plus one, so several presses in one
			// visit all store the same number.
			ratingEditor.putInt("dialogeCount", dialogCount + 1);
			ratingEditor.commit();
		}
	}

	private void startExitAnimation() {
		overridePendingTransition(R.anim.split_zoom_in,
				R.anim.split_disapear_to_right);
	}

	/**
	 * Later closes the screen. Needs Work and Rate it! both mark the app rated, then open an email
	 * chooser or the store page, and leave this screen open. Any exception while building or
	 * showing the dialog is swallowed, leaving the screen as it is.
	 */
	public void showRatingDialog() {

		try {
			AlertDialog.Builder builder;
			// The Holo panel theme exists only from Honeycomb on, so older versions use the
			// default builder.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				builder = new AlertDialog.Builder(this,
						android.R.style.Theme_Holo_Panel);
			} else {
				builder = new AlertDialog.Builder(this);
			}
			builder.setIcon(R.drawable.split_icon);
			builder.setTitle("This means a lot to us.");

			builder.setMessage(
					"Please rate us with 5 star rating. How about giving a good review. If you think this app needs work please click on Needs Work.")
					.setCancelable(false)
					.setNegativeButton("Later",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									finish();
									startExitAnimation();
								}

							})
					.setNeutralButton("Needs Work",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int id) {
									ratingEditor.putBoolean("Rated", true);
									ratingEditor.commit();
									Intent feedbackIntent = new Intent(Intent.ACTION_SEND);

									feedbackIntent.setType("message/rfc822");
									feedbackIntent.putExtra(
											Intent.EXTRA_EMAIL,
											new String[] { getString(R.string.feedbackmail) });
									feedbackIntent.putExtra(Intent.EXTRA_SUBJECT,
											"Feedback for "
													+ getString(R.string.app_name));
									feedbackIntent.putExtra(Intent.EXTRA_TEXT,
											"Issues and suggestions appreciated.");

									startActivity(Intent.createChooser(feedbackIntent,
											"Choose"));
									dialog.cancel();
								}
							})
					.setPositiveButton("Rate it!",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int id) {
									ratingEditor.putBoolean("Rated", true);
									ratingEditor.commit();
									Intent intent = new Intent(Intent.ACTION_VIEW,
											Uri.parse("market://details?id="
													+ getPackageName()));
									startActivity(intent);
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {

		}
	}

	@Override
	public void onActionModeFinished(ActionMode mode) {
		super.onActionModeFinished(mode);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Removing TSData here deletes the shared JPEG, so shareUri no longer points at a file
		// after this screen closes.
		adLoader.destroyAds();
		clearTempData();
		super.onDestroy();
	}

	/**
	 * Static so it can run without an instance. It clears the whole TSData folder, not just
	 * share.jpg.
	 */
	public static void clearTempData() {
		String filePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/TSData/";

		File dir = new File(filePath);
		deleteRecursively(dir);

	}

	/**
	 * Children are removed first because File.delete fails on a non-empty directory. A missing
	 * path is not a directory, and deleting it just returns false.
	 */
	static void deleteRecursively(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursively(child);

		fileOrDirectory.delete();
	}

	@Override
	public void onDrawerOpened() {

	}

	/**
	 * finalImage turns INVISIBLE and keeps its layout space, while the expanded image and the
	 * black backdrop switch between VISIBLE and GONE.
	 */
	private void toggleFullView() {
		if (!fullViewShown) {
			fullViewShown = true;
			finalImage.setVisibility(View.INVISIBLE);
			expandedImage.setVisibility(View.VISIBLE);
			blackView.setVisibility(View.VISIBLE);
		} else {
			fullViewShown = false;
			finalImage.setVisibility(View.VISIBLE);
			expandedImage.setVisibility(View.GONE);
			blackView.setVisibility(View.GONE);
		}
	}
}
