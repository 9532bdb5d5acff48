/*
 * Runs a camera preview on a SurfaceView and collects up to five tall photo strips, each either
 * captured or picked from the gallery, then opens SEditingActivity with the photo count and a
 * three-quarter size. A capture runs through pictureCallback into PhotoProcessTask, which decodes,
 * scales, rotates and crops the JPEG into currentBitmap and saves it as a PNG on external storage;
 * the ok button then adds a thumbnail and advances the count. A gallery pick goes through
 * onActivityResult into GalleryLoadTask, which decodes, saves and adds the thumbnail in one step.
 * The count lives in story.getBottomPadding() and is copied into photoCount, and after each
 * accepted photo the story fields are written to the "storypreference" preferences so restoreStory
 * can rebuild the thumbnails later.
 */
package com.selbevel.camera.effects.appbaker.pro.free;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SelbeVelActiity extends Activity implements
		SurfaceHolder.Callback, View.OnClickListener {

	/**
	 * Set in onActivityResult and read by loadSelectedImage on GalleryLoadTask's background
	 * thread.
	 */
	private Uri selectedUri;
	private AdmobAdManager helper;
	/**
	 * Single working bitmap shared by the decode, crop, save and thumbnail steps; each new decode
	 * replaces it, so a photo must be saved before the next one is loaded.
	 */
	private Bitmap currentBitmap;

	/**
	 * Selects the facing searched for by findCameraId; it is flipped by the switch button and also
	 * makes processCapturedPhoto rotate and mirror the strip.
	 */
	boolean useFrontCamera;
	/**
	 * Set by openCamera when the camera reports a flash mode; gates showing flashIcon again after
	 * a capture.
	 */
	boolean hasAutoFlash;
	boolean hasMultipleCameras;
	/**
	 * Set in onPause so that onResume reopens the camera, because surfaceCreated only fires for a
	 * new surface.
	 */
	boolean paused;
	private ProgressDialog loadingDialog;
	/**
	 * Built in onResume; only GalleryLoadTask.onPostExecute dismisses it.
	 */
	ProgressDialog clipDialog;

	/**
	 * Null whenever the camera is released; releaseCamera relies on this to skip a second release.
	 */
	Camera camera = null;

	/**
	 * Parameters read in the latest openCamera; toggleFlash edits this copy and pushes it back to
	 * the camera.
	 */
	private Camera.Parameters cameraParams;
	private SurfaceView surfaceView;

	/**
	 * Strip size produced by the latest processCapturedPhoto, kept static.
	 */
	public static int photoWidth;
	public static int photoHeight;
	/**
	 * Degrees from computeDisplayOrientation, or 90 before Gingerbread; processCapturedPhoto
	 * rotates the captured bitmap by this amount.
	 */
	private int displayRotation;
	/**
	 * Three quarters of the last strip size (or of the gallery target size), passed to the editor
	 * as extras.
	 */
	int customWidth;
	int customHeight;

	/**
	 * Stored in surfaceCreated and reused when the camera is reopened by the switch button or
	 * onResume.
	 */
	SurfaceHolder surfaceHolder;

	/**
	 * Points at whichever of the three flash icons is visible; toggleFlash and openCamera reassign
	 * it as the mode changes.
	 */
	ImageView flashIcon;
	ImageView captureButton;
	ImageView retakeButton;
	ImageView okButton;
	ImageView switchCameraButton;
	/**
	 * Built in onResume and shown by PhotoProcessTask while a capture is processed.
	 */
	ProgressDialog captureDialog;
	StoryConfig story;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Suffix of the "Story" preference key and part of each saved PNG name.
	 */
	int storyNumber;
	/**
	 * Number of accepted photos, 0 to 5; it is also the index of the next thumbnail slot and is
	 * copied from story.getBottomPadding() by incrementPhotoCount.
	 */
	int photoCount = 0;
	/**
	 * Becomes true after the first saveCurrentPhoto clears SplitCamera, so later saves in this
	 * instance do not clear it again.
	 */
	private boolean tempDirReady;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Shows the help screen on every launch while the "icon_created" flag is false; this class
		// only reads the flag.
		SharedPreferences helpPrefs = getSharedPreferences("one_time",
				MODE_PRIVATE);
		if (!helpPrefs.getBoolean("icon_created", false)) {
			Intent i = new Intent(SelbeVelActiity.this, SplitHelpScreen.class);
			startActivity(i);
		}

		setContentView(R.layout.split_main);
		Intent data = getIntent();
		String identifier = data.getStringExtra("identifier");
		prefs = getSharedPreferences("storypreference", MODE_PRIVATE);
		prefsEditor = prefs.edit();

		// A new story takes storyNumber from preferences (default 0) and writes it back, with the
		// start index stored under "savedStories".
		if (identifier.equals("newstory")) {
			storyNumber = prefs.getInt("storyNumber", 0);
			story = new StoryConfig();
			story.setStartIndex(storyNumber);
			prefsEditor.putString("savedStories",
					"" + story.getStartIndex());
			prefsEditor.putInt("storyNumber", storyNumber);
			prefsEditor.commit();
		} else if (identifier.equals("oldstory")) {
			// Restoring needs mounted storage because thumbnails are read from PNG files; any
			// failure wipes the whole "storypreference" file and closes the activity.
			if (isSdCardMounted()) {
				try {
					restoreStory();
					
				} catch (Exception e) {
					prefsEditor.clear();
					prefsEditor.commit();
					finish();
				}
			} else {
				// Both buttons close the activity, since without storage the saved photos cannot
				// be read.
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("SD card not mounted !!!");
				dialog.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
				dialog.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
				dialog.show();
			}
			// A restored story that already holds five photos goes straight to the editor, with
			// nothing left to capture.
			if (photoCount >= 5) {
				Intent i = new Intent(getBaseContext(), SEditingActivity.class);
				i.putExtra("photos", photoCount);
				i.putExtra("cutomizedHeight", customHeight);
				i.putExtra("cutomizedWidth", customWidth);
				if (currentBitmap != null) {
					currentBitmap.recycle();
				}
				startActivity(i);
				finish();
			}

		}

		// The surface callback is registered before the views are bound, but openCamera only runs
		// later in surfaceCreated, after bindViews has set the buttons it touches.
		initHelper();

		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("Loading Camera..");
		loadingDialog.setCancelable(false);
		setupSurfaceView();
		bindViews();

	}

	private void initHelper() {
		helper = new AdmobAdManager(this);
	}

	/**
	 * Only MEDIA_MOUNTED counts; a read-only card returns false because photos must be written.
	 */
	boolean isSdCardMounted() {
		boolean mediaAvailable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mediaAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		}
		return mediaAvailable;
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }
    
	/**
	 * Reads the key "Story0" and splits it on spaces; the second field is the photo count to
	 * reload, e.g. "3 3 cap b s" reloads three photos. A missing key gives a single empty field,
	 * so the indexing throws and the catch starts a fresh story as onCreate does for "newstory".
	 */
	private void restoreStory() throws Exception {

		String key = "Story" + 0;
		String[] valueList = prefs.getString(key, "").split(" ");
		int photoCount = 0;
		
		try {
			story = new StoryConfig(0, valueList[2], Integer.parseInt(valueList[1]),
					Integer.parseInt(valueList[1]),
					Integer.parseInt(valueList[0]), valueList[4], valueList[3]);
			photoCount = Integer.parseInt(valueList[1]);
		} catch (Exception e) {
			storyNumber = prefs.getInt("storyNumber", 0);
			story = new StoryConfig();
			story.setStartIndex(storyNumber);
			prefsEditor.putString("savedStories",
					"" + story.getStartIndex());
			prefsEditor.putInt("storyNumber", storyNumber);
			prefsEditor.commit();
		}

		// reload the thumbnails of the photos already taken
		while (photoCount > 0) {
			ImageView imageView = getPreviewImageView(this.photoCount);
			imageView.setVisibility(View.VISIBLE);
			Bitmap bitmap = BitmapFactory.decodeFile(getTempPhotoFile(0,
					this.photoCount).getAbsolutePath());
			// The size is taken from each decoded file, so the last photo's size is the one passed
			// on.
			customHeight = (bitmap.getHeight() * 3) / 4;
			customWidth = (bitmap.getWidth() * 3) / 4;
			// Thumbnail size from the display: on 1080x1920, 1080*10/94 = 114 wide and 19200/114 =
			// 168 high.
			bitmap = Bitmap.createScaledBitmap(bitmap, getWindowManager()
					.getDefaultDisplay().getWidth() * 10 / 94,
					(getWindowManager().getDefaultDisplay().getHeight() * 10) / 114, false);
			
			imageView.setImageBitmap(bitmap);
			this.photoCount++;
			photoCount--;
		}

		// Reveals the next empty slot, where the next photo's thumbnail will go.
		ImageView imageView = getPreviewImageView(this.photoCount);
		imageView.setVisibility(View.VISIBLE);

	}

	/**
	 * mkdir creates only the last path level and its result is just logged; the directory is then
	 * emptied of loose files.
	 */
	private void prepareTempDirectory() {
		String dirPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/SplitCamera/";
		File tempDir = new File(dirPath);
		if (!tempDir.exists() || !tempDir.isDirectory()) {
			boolean result = tempDir.mkdir();
			Log.i("dirchk", result + "");
		}
		// clear old temps
		if (clearTempDirectory()) {
			tempDirReady = true;
		}
	}

	/**
	 * Deletes only plain files directly under SplitCamera, so the TempSplitPhotos subdirectory and
	 * its PNGs survive. If the listing is null, the loop throws, and saveCurrentPhoto's catch
	 * turns that into the storage toast.
	 */
	private boolean clearTempDirectory() {
		String dirPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/SplitCamera/";
		File tempDir = new File(dirPath);
		String[] children = tempDir.list();

		for (String child : children) {
			File file = new File(dirPath + child);
			if (!file.isDirectory()) {
				file.delete();
			}
		}
		return true;
	}

	/**
	 * Builds the name by string concatenation: story 0, photo 2 gives "Story02.png", the same name
	 * saveCurrentPhoto writes when storyNumber is 0.
	 */
	private File getTempPhotoFile(int story, int photo) {
		String dirPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/SplitCamera/"
				+ "TempSplitPhotos/";

		File dir = new File(dirPath);
		return new File(dir, "Story" + story + photo + ".png");
	}

	/**
	 * The same listener handles every button and the surface, with onClick dispatching on the view
	 * id.
	 */
	private void bindViews() {

		retakeButton = (ImageView) findViewById(R.id.retake);
		okButton = (ImageView) findViewById(R.id.ok);
		captureButton = (ImageView) findViewById(R.id.clickpic);
		switchCameraButton = (ImageView) findViewById(R.id.choosecamera);

		findViewById(R.id.onflash).setOnClickListener(this);
		findViewById(R.id.offflash).setOnClickListener(this);
		try {
			flashIcon = (ImageView) findViewById(R.id.autoflash);
			flashIcon.setOnClickListener(this);
		} catch (Exception e) {

		}

		okButton.setClickable(true);
		retakeButton.setClickable(true);
		switchCameraButton.setClickable(true);
		captureButton.setClickable(true);

		okButton.setOnClickListener(this);
		findViewById(R.id.surface).setOnClickListener(this);
		captureButton.setOnClickListener(this);
		try {
			switchCameraButton.setOnClickListener(this);
		} catch (Exception e) {

		}

		retakeButton.setOnClickListener(this);
		findViewById(R.id.finish).setOnClickListener(this);
		findViewById(R.id.countinue).setOnClickListener(this);
		findViewById(R.id.selectGallary).setOnClickListener(this);

	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
		
	}

	/**
	 * Every branch works on shared fields, so it assumes the camera, story and currentBitmap set
	 * up by onCreate and openCamera.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Tapping the preview asks for autofocus with no callback; any failure, such as a null
		// camera, is ignored.
		case R.id.surface:
			try {
				camera.autoFocus(null);
			} catch (Exception e) {

			}
			break;

		// Leaves without opening the editor; the story string already written to preferences stays
		// for a later restore.
		case R.id.countinue:
			finish();
			break;

		case R.id.finish:

			// Needs at least two photos; with fewer the tap does nothing.
			if (photoCount >= 2) {
				Intent i = new Intent(getBaseContext(), SEditingActivity.class);
				i.putExtra("photos", photoCount);
				i.putExtra("cutomizedHeight", customHeight);
				i.putExtra("cutomizedWidth", customWidth);
				startActivity(i);
				finish();
			}

			break;

		case R.id.choosecamera:

			// Releases before toggling and reopening, because the next camera cannot open while
			// one is held; before Gingerbread only camera 0 exists.
			releaseCamera();
			useFrontCamera = !useFrontCamera;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				openCamera(findCameraId(), surfaceHolder);
			}
			else {
				openCamera(0, surfaceHolder);
			}
			break;

		case R.id.clickpic:

			// Hides every control so a second capture, switch or finish cannot start while the
			// picture is processed; ok and retake appear from PhotoProcessTask.onPostExecute.
			findViewById(R.id.finish).setVisibility(View.INVISIBLE);
			findViewById(R.id.countinue).setVisibility(View.INVISIBLE);
			if (hasMultipleCameras) {
				switchCameraButton.setVisibility(View.INVISIBLE);
			}
			try {
				if (hasAutoFlash) {
					flashIcon.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {

			}
			captureButton.setVisibility(View.INVISIBLE);

			try {
				camera.takePicture(null, null, pictureCallback);
			} catch (Exception e) {
				// If takePicture throws, camera 0 is reopened; the controls stay hidden.
				openCamera(0, surfaceHolder);
			}
			break;

		// All three flash icons cycle through the same mode sequence, whichever one is showing.
		case R.id.autoflash:

			toggleFlash();
			break;

		case R.id.onflash:
			toggleFlash();
			break;

		case R.id.offflash:
			toggleFlash();
			break;

		case R.id.ok:

			// The thumbnail goes into the current slot before the count advances, so slot n holds
			// photo n; incrementPhotoCount then moves the index to the next slot.
			getPreviewImageView(this.photoCount).setImageBitmap(
					Bitmap.createScaledBitmap(currentBitmap, getWindowManager()
							.getDefaultDisplay().getWidth() * 10 / 94,
							(getWindowManager().getDefaultDisplay().getHeight() * 10) / 114, false));
			incrementPhotoCount();
			ImageView iv = getPreviewImageView(this.photoCount);
			iv.setVisibility(View.VISIBLE);
			ImageView pictureView = (ImageView) findViewById(R.id.picture);
			pictureView.setImageBitmap(null);
			// The preview restarts for the next shot, except at five photos, where the editor
			// opens instead.
			if (photoCount < 5) {
				camera.startPreview();
			} 
			else {
				Intent i = new Intent(getBaseContext(), SEditingActivity.class);

				i.putExtra("photos", photoCount);
				i.putExtra("cutomizedHeight", customHeight);
				i.putExtra("cutomizedWidth", customWidth);
				startActivity(i);
				finish();
			}

			if (photoCount >= 2) {
				findViewById(R.id.finish).setVisibility(View.VISIBLE);

			}

			if (photoCount >= 1) {
				findViewById(R.id.countinue).setVisibility(View.VISIBLE);

			}

			if (hasMultipleCameras) {
				switchCameraButton.setVisibility(View.VISIBLE);
			}
			try {
				if (hasAutoFlash) {
					flashIcon.setVisibility(View.VISIBLE);

				}
			} catch (Exception e) {

			}
			captureButton.setVisibility(View.VISIBLE);
			okButton.setVisibility(View.INVISIBLE);
			retakeButton.setVisibility(View.INVISIBLE);

			// Stores five space-separated fields in the order restoreStory indexes them; a field
			// containing a space would shift every later index.
			prefsEditor
					.putString(
							"Story" + storyNumber,
							story.getBottomPadding() + " "
									+ story.getTopMargin() + " "
									+ story.getCaption() + " "
									+ story.getBackgroundMode() + " "
									+ story.getShadowMode());
			prefsEditor.commit();

			break;

		case R.id.retake:

			// Discards the strip by restarting the preview; the saved PNG is left to be
			// overwritten, because the next capture reuses the same file index.
			ImageView imageview = (ImageView) findViewById(R.id.picture);
			imageview.setImageBitmap(null);
			if (photoCount >= 2) {
				findViewById(R.id.finish).setVisibility(View.VISIBLE);
			}
			if (photoCount >= 1) {
				findViewById(R.id.countinue).setVisibility(View.VISIBLE);
			}
			if (hasMultipleCameras) {
				switchCameraButton.setVisibility(View.VISIBLE);
			}
			try {
				if (hasAutoFlash) {
					flashIcon.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
			}

			captureButton.setVisibility(View.VISIBLE);
			okButton.setVisibility(View.INVISIBLE);
			retakeButton.setVisibility(View.INVISIBLE);
			camera.startPreview();

			break;

		// Request code 0; onActivityResult does not check it.
		case R.id.selectGallary:
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(photoPickerIntent, 0);
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("check", "onactivityresult in custom Adapter" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);

		try {

			selectedUri = data.getData();
			new GalleryLoadTask().execute();

		} catch (Exception e) {

		}

	}

	/**
	 * Targets a 1:2 strip from the display height, e.g. 1920 gives 720 wide and 1440 high, the
	 * same shape as a cropped capture.
	 */
	private void loadSelectedImage() 
	{
		if (currentBitmap != null) 
		{
			currentBitmap.recycle();
		}

		currentBitmap = decodeGalleryImage(selectedUri, getWindowManager()
				.getDefaultDisplay().getHeight() * 3 / 8, getWindowManager()
				.getDefaultDisplay().getHeight() * 6 / 8);
	}

	/**
	 * Reads the bounds first, then decodes with a subsample, rotates, and scales and crops to
	 * exactly reqWidth x reqHeight. It also sets customWidth and customHeight as a side effect.
	 */
	public final Bitmap decodeGalleryImage(Uri imageUri, int reqWidth,
			int reqHeight) {
		Log.i("after", "decode");
		customHeight = (reqHeight * 3) / 4;
		customWidth = (reqWidth * 3) / 4;
		int rotation = (int)readImageOrientation(this, imageUri);
		InputStream fileInputStream = null;
		BitmapFactory.Options originalOptions = new BitmapFactory.Options();
		originalOptions.inJustDecodeBounds = true;

		try {
			fileInputStream = getContentResolver().openInputStream(imageUri);
			BitmapFactory.decodeStream(fileInputStream, null, originalOptions);
			fileInputStream.close();
		} catch (IOException e2) {
			e2.printStackTrace();
		}

		// scale grows by one per halving: 4000 wide against 720 halves to 2000 and 1000, giving
		// scale 3. BitmapFactory rounds inSampleSize down to a power of two, so the decode uses 2.
		int scale = 1;
		int currWidth = (originalOptions.outWidth);
		while (true) {
			if ((currWidth / 2) >= reqWidth) {
				currWidth /= 2;
				scale++;
			} else {
				break;
			}
		}

		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inSampleSize = scale;

		// Load, scale, orient and crop the image.
		try {
			fileInputStream = getContentResolver().openInputStream(imageUri);
			currentBitmap = BitmapFactory.decodeStream(fileInputStream, null,
					bitmapOptions);
			fileInputStream.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		currentBitmap = rotateBitmap(currentBitmap, rotation);
		float reqAR = ((float) reqWidth) / ((float) reqHeight);
		float currAR = ((float) currentBitmap.getWidth())
				/ ((float) currentBitmap.getHeight());
		Log.i("AfterGallary ", " reqAR " + reqAR + " currAR " + currAR);
		Log.i("AfterGallary ", " reqw " + reqWidth + " reqH " + reqHeight);
		Log.i("rotation", "rot " + rotation);
		// When subsampling happened, the image is scaled to cover the target and then
		// center-cropped: a 2000x1500 image (ratio 1.33) against 720x1440 (ratio 0.5) scales to
		// 1920x1440 and keeps x from 600 to 1320.
		if (scale > 1) {
			if (currAR == reqAR) {
				currentBitmap = Bitmap.createScaledBitmap(currentBitmap,
						reqWidth, reqHeight, false);
			} else if (currAR > reqAR) {
				currentBitmap = Bitmap.createScaledBitmap(currentBitmap,
						(int) (reqHeight * currAR), reqHeight, false);
				currentBitmap = Bitmap.createBitmap(currentBitmap,
						(currentBitmap.getWidth() - reqWidth) / 2, 0, reqWidth,
						reqHeight, null, false);
			} else if (currAR < reqAR) {
				currentBitmap = Bitmap.createScaledBitmap(currentBitmap,
						reqWidth, (int) (reqWidth / currAR), false);
				currentBitmap = Bitmap.createBitmap(currentBitmap, 0,
						(currentBitmap.getHeight() - reqHeight) / 2, reqWidth,
						reqHeight, null, false);
			}

		} else {
			// An image under twice the target width is stretched straight to the target size,
			// without a crop.
			currentBitmap = Bitmap.createScaledBitmap(currentBitmap, reqWidth,
					reqHeight, false);
		}

		Log.i("AfterGallary ", " Width" + currentBitmap.getWidth() + " Height"
				+ currentBitmap.getHeight());
		return currentBitmap;
	}

	/**
	 * For content URIs, reads the MediaStore orientation column; for file URIs, reads the EXIF
	 * tag. Any other scheme yields 0.
	 */
	public float readImageOrientation(Context context, Uri imageUri) {
		float orientation = 0;
		if (imageUri.getScheme().equals("content")) {

			String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
			Cursor cursor = context.getContentResolver().query(imageUri,
					projection, null, null, null);
			if (cursor.moveToFirst()) {
				orientation = cursor.getInt(0);
			}
			cursor.close();
		} else if (imageUri.getScheme().equals("file")) {

			try {
				ExifInterface exif = new ExifInterface(imageUri.getPath());
				int rotation = exif
						.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
				orientation = exifToDegrees(rotation);
			} catch (IOException e) {
				Log.e("Image", "Error checking exif", e);
			}
		}

		return orientation;
	}

	/**
	 * Only the three plain rotations map to degrees; flipped or transposed EXIF values fall
	 * through to 0.
	 */
	private float exifToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}

		return 0;
	}

	/**
	 * Push buffers suit the old camera preview; registering this activity as the callback is what
	 * leads to the first openCamera in surfaceCreated.
	 */
	private void setupSurfaceView() {
		surfaceView = (SurfaceView) findViewById(R.id.surface);
		SurfaceHolder holder = surfaceView.getHolder();
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.addCallback(this);
	}

	/**
	 * Cycles auto to on to off to auto and swaps the visible icon. Another mode changes nothing,
	 * though the parameters are still applied. A null mode or a rejected setParameters ends in the
	 * toast.
	 */
	private void toggleFlash() {

		try {
			String flashMode = cameraParams.getFlashMode();

			if (flashMode.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
				cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				findViewById(R.id.autoflash).setVisibility(View.GONE);
				flashIcon = (ImageView) findViewById(R.id.onflash);
				flashIcon.setVisibility(View.VISIBLE);
			} else if (flashMode.equals(Camera.Parameters.FLASH_MODE_ON)) {
				cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				findViewById(R.id.onflash).setVisibility(View.GONE);
				flashIcon = (ImageView) findViewById(R.id.offflash);
				flashIcon.setVisibility(View.VISIBLE);
			} else if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
				cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
				findViewById(R.id.offflash).setVisibility(View.GONE);
				flashIcon = (ImageView) findViewById(R.id.autoflash);
				flashIcon.setVisibility(View.VISIBLE);
			}

			camera.setParameters(cameraParams);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Sorry Your Device Don't Support Flash Change !!!",
					Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * Runs on a background thread. The name uses storyNumber and the current bottom padding before
	 * it is incremented, e.g. Story0 + 2 gives Story02.png for the third photo.
	 */
	private void saveCurrentPhoto() {
		try {
			if (!tempDirReady) {
				prepareTempDirectory();
			}
			File tempPhotosDir = new File(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/SplitCamera/" + "TempSplitPhotos/");
			if (!tempPhotosDir.exists()) {

				tempPhotosDir.mkdir();

			}

			File tempFile = new File(tempPhotosDir, "Story"
					+ storyNumber + story.getBottomPadding() + ".png");

			// createNewFile returns false when the file exists, so an older photo at this index is
			// deleted and replaced.
			if (!tempFile.createNewFile()) {
				tempFile.delete();
				tempFile.createNewFile();
			}

			FileOutputStream fos = new FileOutputStream(tempFile);

			ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value has no effect; the bytes are buffered in
			// memory and then written in one call.
			currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, outBytes);

			fos.write(outBytes.toByteArray());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			// Both callers run this off the UI thread, where a toast can't be shown.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "SD Card Not Found",
							Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Maps indexes 0 to 4 to the five thumbnail slots; any other index falls back to the fifth
	 * slot.
	 */
	private ImageView getPreviewImageView(int i) {

		ImageView iv;
		switch (i) {
		case 0:
			iv = (ImageView) findViewById(R.id.imageView1);
			break;
		case 1:
			iv = (ImageView) findViewById(R.id.imageView2);
			break;
		case 2:
			iv = (ImageView) findViewById(R.id.imageView3);
			break;
		case 3:
			iv = (ImageView) findViewById(R.id.imageView4);
			break;
		case 4:
			iv = (ImageView) findViewById(R.id.imageView5);
			break;

		default:
			iv = (ImageView) findViewById(R.id.imageView5);
			break;

		}
		return iv;

	}

	/**
	 * The bottom padding acts as the photo count and photoCount is copied from it; if the story
	 * call throws, photoCount keeps its old value.
	 */
	private void incrementPhotoCount() {
		try {
			story.setBottomPadding(story.getBottomPadding() + 1);
			photoCount = story.getBottomPadding();
			story.setTopMargin(story.getTopMargin() + 1);
		} catch (Exception e) {

		}

	}

	/**
	 * Nothing is redone on a size change; openCamera has already started the preview.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * Returns the first camera with the wanted facing, or 0 when none matches or the lookup
	 * throws.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private int findCameraId() {

		try {
			int cameraId = 0;

			int number = Camera.getNumberOfCameras();
			for (int i = 0; i < number; i++) {
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(i, info);

				if (useFrontCamera) {
					if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						cameraId = i;
						break;
					}
				} else {
					if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
						cameraId = i;
						break;
					}
				}

			}

			return cameraId;
		} catch (Exception e) {

		}
		return 0;

	}

	/**
	 * The first camera open happens here, because the preview needs a ready surface.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		int cameraId = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			cameraId = findCameraId();
		}
		
		this.surfaceHolder = holder;
		openCamera(cameraId, holder);
	}

	/**
	 * The camera is released in onPause and onDestroy instead.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * Turns display rotation and sensor orientation into the preview rotation and applies it. A
	 * back sensor at 90 with the display at 0 gives (90 - 0 + 360) % 360 = 90. A front sensor at
	 * 270 gives 270, then (360 - 270) % 360 = 90 after undoing the mirror. Any failure returns 0.
	 */
	public static int computeDisplayOrientation(Activity activity,
			int cameraId, android.hardware.Camera camera) {

		int degrees = 0;
		try {

			android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
			android.hardware.Camera.getCameraInfo(cameraId, info);
			int rotation = activity.getWindowManager().getDefaultDisplay()
					.getRotation();
			switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
			}

			if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
				degrees = (info.orientation + degrees) % 360;
				degrees = (360 - degrees) % 360; // compensate the mirror
			} else { // back-facing
				System.out.println("Value of screen orientation needed......"
						+ info.orientation + "  Degrees : " + degrees);
				degrees = (info.orientation - degrees + 360) % 360;
			}
			camera.setDisplayOrientation(degrees);
		} catch (Exception e) {
			degrees = 0;
		}
		return degrees;
	}

	/**
	 * Subsamples against the display width, then scales to cover the display while keeping the
	 * aspect ratio, without cropping. A 3264x2448 JPEG on 1080x1920 halves once, giving scale 2
	 * and 1632x1224. Its ratio 1.33 exceeds 0.56, so it is scaled to 2560x1920.
	 */
	private Bitmap decodeCapturedBytes(byte[] buffer) {
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;

		BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);

		int width = getWindowManager().getDefaultDisplay().getWidth();
		Log.i("req param", getWindowManager().getDefaultDisplay().getWidth()
				+ "    " + getWindowManager().getDefaultDisplay().getHeight());

		int currWidth = (options.outWidth);
		Log.i("test", "original image size : " + options.outWidth + "  "
				+ options.outHeight);
		int scale = 1;

		while (true) {

			if ((currWidth / 2) >= width) {
				currWidth /= 2;
				scale++;
			} else {
				break;
			}

		}

		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inSampleSize = scale;

		currentBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length,
				bitmapOptions);
		Log.i("test", "after decode vyte array image size : "
				+ currentBitmap.getWidth() + "  " + currentBitmap.getHeight());

		width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		float reqAR = ((float) getWindowManager().getDefaultDisplay()
				.getWidth())
				/ ((float) getWindowManager().getDefaultDisplay().getHeight());
		float currAR = ((float) currentBitmap.getWidth())
				/ ((float) currentBitmap.getHeight());
		Log.i("AfterGallary ", " reqAR " + reqAR + " currAR " + currAR);
		Log.i("rotation", "rot " + displayRotation);
		if (scale > 1) {
			if (currAR == reqAR) {
				currentBitmap = Bitmap.createScaledBitmap(currentBitmap, width,
						height, false);
			} else if (currAR > reqAR) {
				currentBitmap = Bitmap.createScaledBitmap(currentBitmap,
						(int) (height * currAR), height, false);
			} else if (currAR < reqAR) {
				currentBitmap = Bitmap.createScaledBitmap(currentBitmap, width,
						(int) (width / currAR), false);
			}

		} else {
			currentBitmap = Bitmap.createScaledBitmap(currentBitmap, width,
					height, false);
		}

		Log.i("test", "after create scaled bitmap: " + currentBitmap.getWidth()
				+ "  " + currentBitmap.getHeight());

		return currentBitmap;

	}

	/**
	 * Sizes the bitmap to the display with the dimensions swapped for 90 or 270 so that the
	 * rotation ends upright. It then keeps a strip on the left that is half as wide as it is tall.
	 * On 1080x1920 with rotation 90: 1920x1080 rotates to 1080x1920, an eighth is 240, and the
	 * strip is 720x1440 from y 240, giving custom 540x1080.
	 */
	private void processCapturedPhoto() {

		Log.i("param", "Width : " + currentBitmap.getWidth() + " Height : "
				+ currentBitmap.getHeight());

		if (displayRotation == 90 || displayRotation == 270) {
			Bitmap bitmap = Bitmap.createScaledBitmap(currentBitmap,
					getWindowManager().getDefaultDisplay().getHeight(),
					getWindowManager().getDefaultDisplay().getWidth(), false);
			currentBitmap = rotateBitmap(bitmap, displayRotation);
		} else {
			Bitmap bitmap = Bitmap.createScaledBitmap(currentBitmap,
					getWindowManager().getDefaultDisplay().getWidth(),
					getWindowManager().getDefaultDisplay().getHeight(), false);
			currentBitmap = rotateBitmap(bitmap, displayRotation);
		}

		// keep the left strip: skip an eighth at top and bottom, width is half the remaining height
		int cropHeight = (currentBitmap.getHeight());
		int cropWidth;
		int topHeight = currentBitmap.getHeight() / 8;

		photoHeight = cropHeight - topHeight * 2;
		customHeight = (photoHeight * 3) / 4;

		cropWidth = photoHeight / 2;

		photoWidth = cropWidth;
		customWidth = (photoWidth * 3) / 4;

		currentBitmap = Bitmap.createBitmap(currentBitmap, 0, topHeight,
				cropWidth, photoHeight);

		// A 180 degree turn followed by a horizontal mirror amounts to a vertical flip of the
		// front camera strip.
		if (useFrontCamera) {
			currentBitmap = rotateBitmap(currentBitmap, 180);
			currentBitmap = mirrorBitmap(currentBitmap);
		}
		// This runs on the background thread, so the dialog must be shown through runOnUiThread.
		if (isSdCardMounted()) {
			saveCurrentPhoto();
		} else {
			final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("SD card not mounted !!!");
			dialog.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			dialog.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dialog.show();
				}
			});

		}

	}

	/**
	 * Returns the source unchanged for 0 degrees, and null for a null source with any other angle.
	 * Otherwise it creates a new filtered bitmap rotated about the center, whose bounds swap for
	 * 90 or 270.
	 */
	public static Bitmap rotateBitmap(Bitmap source, int rotate) {
		if (rotate != 0) {
			if (source == null) {
				return null;
			}

			Matrix matrix = new Matrix();
			matrix.setRotate(rotate, source.getWidth() / 2.0f,
					source.getHeight() / 2.0f);

			try {
				source = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
						source.getHeight(), matrix, true);
			} catch (OutOfMemoryError e) {
				throw e;
			}
		}

		return source;
	}

	/* flip the bitmap */
	Bitmap mirrorBitmap(Bitmap src) {

		Bitmap dst = src;

		try {

			Matrix matrixHorizontal = new Matrix();
			matrixHorizontal.preScale(-1.0f, 1.0f);

			dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
					src.getHeight(), matrixHorizontal, true);

		} catch (Exception e) {
			Log.i("rotate", e.toString());
		}

		return dst;
	}

	/**
	 * takePicture is given only this third callback, so data holds the JPEG bytes; the heavy work
	 * moves off the UI thread.
	 */
	Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

			(new PhotoProcessTask(data)).execute();

		}

	};

	/**
	 * Shows captureDialog (built in onResume), processes and saves in the background, then offers
	 * ok and retake even if processing failed.
	 */
	private class PhotoProcessTask extends AsyncTask<Void, Integer, Void> {
		byte[] jpegData;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!captureDialog.isShowing()) {
				captureDialog.show();
			}
		}

		public PhotoProcessTask(byte[] data) {
			jpegData = data;
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				currentBitmap = decodeCapturedBytes(jpegData);
				processCapturedPhoto();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			captureDialog.dismiss();
			okButton.setVisibility(View.VISIBLE);
			retakeButton.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Loads and saves in the background, then adds the thumbnail and advances the count on the UI
	 * thread, with no ok step as a capture has.
	 */
	private class GalleryLoadTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				loadSelectedImage();
				saveCurrentPhoto();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {

				getPreviewImageView(photoCount).setImageBitmap(

				Bitmap.createScaledBitmap(currentBitmap, getWindowManager()
						.getDefaultDisplay().getWidth() * 10 / 94,
						(getWindowManager().getDefaultDisplay().getHeight() * 10) / 114, false));

				incrementPhotoCount();

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						"Image not loaded successfully...try again !!!", Toast.LENGTH_LONG).show();
			}
			// Exactly five photos opens the editor.
			if (photoCount == 5) {

				Intent i = new Intent(getBaseContext(), SEditingActivity.class);
				i.putExtra("photos", photoCount);
				i.putExtra("cutomizedHeight", customHeight);
				i.putExtra("cutomizedWidth", customWidth);
				startActivity(i);
				finish();

			}

			getPreviewImageView(photoCount).setVisibility(View.VISIBLE);
			// clipDialog is not shown by this task, so it is only dismissed if something else
			// showed it.
			if (clipDialog.isShowing()) {
				clipDialog.dismiss();
			}
			// Stores the same five fields in the same order as the ok branch.
			prefsEditor.putString(
					"Story" + storyNumber,
					story.getBottomPadding() + " " + story.getTopMargin() + " "
							+ story.getCaption() + " "
							+ story.getBackgroundMode() + " "
							+ story.getShadowMode());
			prefsEditor.commit();
			if (photoCount >= 2) {
				findViewById(R.id.finish).setVisibility(View.VISIBLE);

			}

			if (photoCount >= 1) {
				findViewById(R.id.countinue).setVisibility(View.VISIBLE);

			}

		}

	}

	/**
	 * With no photos, every key in "storypreference" is cleared, not just this story's. A null
	 * bitmap makes recycle throw, which the catch ignores.
	 */
	@Override
	public void onBackPressed() {
		if (photoCount == 0) {
			prefsEditor.clear();
			prefsEditor.commit();
		}
		
		try {
			currentBitmap.recycle();
			currentBitmap=null;
		}
		catch (Exception e) {
			
		}
		
		finish();
		super.onBackPressed();
	}

	/**
	 * Releases the camera, clears preferences as onBackPressed does when no photo was taken, and
	 * tells the helper to destroy its ads.
	 */
	@Override
	protected void onDestroy() {

		releaseCamera();

		if (photoCount == 0) {
			prefsEditor.clear();
			prefsEditor.commit();
		}

		helper.destroyAds();

		super.onDestroy();

	}

	/**
	 * Releases the camera when the activity leaves the screen, and marks the pause so onResume
	 * reopens it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		releaseCamera();
	}

	/**
	 * Releases the current camera, opens the chosen one, sets preview rotation, flash and picture
	 * size, hides the switch button for a single camera, applies the parameters and starts the
	 * preview on holder. It returns whether a camera was opened; callers ignore the result.
	 */
	@SuppressWarnings("deprecation")
	private boolean openCamera(int cameraId, SurfaceHolder holder) {

		boolean success = false;

		try {

			releaseCamera();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				camera = android.hardware.Camera.open(cameraId);
			}
			else {
				camera=android.hardware.Camera.open();
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				displayRotation = computeDisplayOrientation(SelbeVelActiity.this,
						cameraId, camera);
			}
			else {
				camera.setDisplayOrientation(90);
				displayRotation=90;
			}
				
			
			cameraParams = camera.getParameters();
			try {

				// A non-null flash mode is taken to mean the camera supports flash; it starts on
				// auto, and whichever icon was showing is hidden first.
				if (cameraParams.getFlashMode() != null) {
					hasAutoFlash = true;
					cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
					flashIcon.setVisibility(View.GONE);
					flashIcon = (ImageView) findViewById(R.id.autoflash);
					flashIcon.setVisibility(View.VISIBLE);
				} else {
					flashIcon.setVisibility(View.GONE);
				}

				List<Camera.Size> previewList = camera.getParameters().getSupportedPreviewSizes();
				List<Camera.Size> pictureList = camera.getParameters().getSupportedPictureSizes();

				if (previewList != null) {
					for (Camera.Size size : previewList) {
						Log.i("test", "  " + size.width + "x" + size.height);
					}
				}
				if (pictureList != null) {
					for (Camera.Size size : pictureList) {
						Log.i("test", "  " + size.width + "x" + size.height);
					}
					// pick the middle entry of the supported picture sizes
					int width = pictureList.get(pictureList.size() / 2).width;
					int height = pictureList.get(pictureList.size() / 2).height;
					cameraParams.setPictureSize(width, height);
					

				}

			} catch (Exception e) {

			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				// Only one camera means there is nothing to switch to, so the button is removed.
				if (android.hardware.Camera.getNumberOfCameras() == 1) {
					switchCameraButton.setVisibility(View.GONE);
				} else {
					hasMultipleCameras = true;
				}
			}
			
			else {
				switchCameraButton.setVisibility(View.GONE);
			}
			
			camera.setParameters(cameraParams);

			try {

				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}

			camera.startPreview();
			success = camera != null;
		} catch (Exception e) {
			Log.e(getString(R.string.app_name), "failed to open Camera");
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Stops the preview before releasing, then clears the field, so calling this again does
	 * nothing.
	 */
	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Hides finish below two photos and continue below two. The camera is reopened only after a
	 * pause, since the first open comes from surfaceCreated. Both progress dialogs are rebuilt on
	 * every resume.
	 */
	@Override
	protected void onResume() {

		if (photoCount < 2) {
			findViewById(R.id.finish).setVisibility(View.INVISIBLE);
		}

		if (photoCount <= 1) {
			findViewById(R.id.countinue).setVisibility(View.INVISIBLE);
		}

		if (paused) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				openCamera(findCameraId(), surfaceHolder);
			}
			else {
				openCamera(0, surfaceHolder);
			}
			
			paused = false;
		}

		super.onResume();

		captureDialog = new ProgressDialog(this);
		captureDialog.setMessage("Capturing...");
		captureDialog.setCancelable(false);

		clipDialog = new ProgressDialog(this);
		clipDialog.setMessage("Clipping Image..");
		clipDialog.setCancelable(false);

	}

}
