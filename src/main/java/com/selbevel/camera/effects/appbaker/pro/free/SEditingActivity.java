/*
 * Lets the user restyle a strip of photos before saving it: each selected photo can get a filter
 * effect, and one caption can be styled by font, size and colour. onCreate builds an EffectConfig
 * from the launching intent's extras and places a MyView in a horizontal scroll view. onClick
 * handles every tap: a tagged view applies the effect with that number, and other ids toggle the
 * menus, open the caption, colour, font and size pickers, or start saving. Saving copies the
 * effect indices, caption and text paint into a SplittedView sized at 4/3 of the edit size.
 * SaveTask then renders it to a numbered PNG on external storage and opens SplitLastActivityHelp.
 * The editView field is set to null once saving starts, and onDestroy and the loading dialog's
 * dismissal both check it.
 */
package com.selbevel.camera.effects.appbaker.pro.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.selritor.core.Effect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SEditingActivity extends Activity implements View.OnClickListener {
	MyView editView;
	private SplittedView splittedView;
	EffectConfig effectConfig;
	boolean isTextMode;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	private String fontName;
	HorizontalScrollView scrollView;
	/**
	 * Shared by all instances as the starting text style; the done task also falls back to these
	 * values if reading the edit view's paint throws.
	 */
	static float textSize ;
	static int textColor = 0xff8d0329;
	static Typeface typeface;
	private ImageView effectsButton,textEffectButton ;
	ProgressBar progressBar;
	private int outputWidth,outputHeight;
	private ProgressDialog loadingDialog;
	private String selectedTag;
	private AlertDialog applyingDialog;

	static String[] fontNames = new String[] { "Strassman Script",
		"EmmysHandwriting", "HANDM", "JandaCurlygirlChunky",
		"Janepix_Hand", "Arista",	"LearningCurve", 
		"Ninoshandwriting", "NymphsHandwriting" };
	
	/**
	 * Each of these views gets this activity as its click listener in initViews, and its tag
	 * selects the case run in applyEffect.
	 */
	int effectImageIds[] = new int[] {
			R.id.effectimage1,
			R.id.effectimage2,
			R.id.effectimage3,
			R.id.effectimage4,
			R.id.effectimage5,
			R.id.effectimage6,
			R.id.effectimage7,
			R.id.effectimage8,
			R.id.effectimage9,
			R.id.effectimage10,
			R.id.effectimage12,
			R.id.effectimage13,
			R.id.effectimage14,
			R.id.effectimage15,
			R.id.effectimage22,
			R.id.effectimage23,
			R.id.effectimage25,
			R.id.effectimage26,
			R.id.effectimage27,
			R.id.effectimage28,
			R.id.effectimage29,
			R.id.effectimage30,
	};

	String colorValues[] = new String[] { "#626603", "#ffffff", "#fcff00",
			"#300000", "#fec255", "#ffffff", "#620303", "#ffffff", "#390106",
			"#ffffff" };

	String colorNames[] = new String[] { "red", "green", "white", "black",
			"yello", "voilet" };

	String fontSizes[] = new String[] { "32", "34", "36", "38", "40", "42",
			"44", "46", "48" };
	/**
	 * Makes the first opening of the text menu also pop up the caption dialog; later openings only
	 * show the menu.
	 */
	boolean firstTextOpen = true;
	private AdmobAdManager adHelper;

	/**
	 * Setup order matters: the Effect context is set before any filter runs, and the starting text
	 * style is computed before the EffectConfig and MyView that use it are built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Effect.setContext(this);
		prefs = getSharedPreferences("savestorypreference", MODE_PRIVATE);
		prefsEditor = prefs.edit();

		setContentView(R.layout.split_faaduscreen);
		findProgressBar();
		setupAdView();
	
		// Converted to pixels, so on a density-2.0 screen 30 dp gives a text size of 60.
		textSize = dpToPx(30);
		typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), fontNames[0]+".ttf");
		fontName = fontNames[0];
		// The width, height and photo count come from the intent and default to 0 when missing;
		// the five dp values are passed through as pixels.
		effectConfig = new EffectConfig(getIntent().getIntExtra("cutomizedWidth", 0), getIntent().getIntExtra("cutomizedHeight", 0),
				dpToPx(20), dpToPx(20), dpToPx(20), dpToPx(70), dpToPx(15), getIntent().getIntExtra("photos", 0),
				textSize, typeface,
				textColor);
		editView =  new MyView(this, effectConfig);
		
		scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		scrollView.addView(editView, p);
		// The pictures are loaded only after the view has been created from the config and added
		// to the scroll view.
		editView.loadPictures();
		
		RelativeLayout rlfont = (RelativeLayout) findViewById(R.id.rlfont);
		RelativeLayout rlsize = (RelativeLayout) findViewById(R.id.rlsize);
		ListView fontList = (ListView) rlfont.findViewById(R.id.font_list);
		ListView sizeList = (ListView) rlsize.findViewById(R.id.size_list);
		fontList.setOnItemClickListener(new FontItemClickListener());
		sizeList.setOnItemClickListener(new SizeItemClickListener());
		initViews();
		
	}
	private void setupAdView() {
		adHelper = new AdmobAdManager(this);
		adHelper.showBanner((AdView) findViewById(R.id.adView));
	}
	/**
	 * Only a view that is INVISIBLE or GONE is touched. It slides up from 120 px below its place
	 * over 400 ms with ease-in and ease-out, and on API 10 or lower it just becomes visible
	 * without the slide.
	 */
	@SuppressLint("NewApi")
	public void animateBottomToTop(View view) {
		if (view.getVisibility() == View.INVISIBLE
				|| view.getVisibility() == View.GONE) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				TranslateAnimation animate = new TranslateAnimation(0, 0, 120,
						0);
				

				animate.setDuration(400);
				animate.setInterpolator(new AccelerateDecelerateInterpolator());
				view.setAnimation(animate);
				view.animate();
			}
			else
			{
				Log.i("test", "not grater than api 10" );
			}
			view.setVisibility(View.VISIBLE);
		}
	}

	private void findProgressBar() {
		progressBar=(ProgressBar)findViewById(R.id.progressbar);
	}
	
	/**
	 * Scales by the screen density and truncates to an int, so 20 dp at density 1.5 gives 30 px.
	 */
	int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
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
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onKeyShortcut(int keyCode, KeyEvent event) {
		return super.onKeyShortcut(keyCode, event);
	}

	@Override
	protected void onChildTitleChanged(Activity childActivity, CharSequence title) {
		super.onChildTitleChanged(childActivity, title);
	}

	/**
	 * Copies the static starting style into the edit view's paint before any listener can change
	 * it.
	 */
	private void initViews() {
		editView.textPaint.setColor(textColor);
		editView.textPaint.setTextSize(textSize);
		editView.textPaint.setTypeface(typeface);
		isTextMode = false;
		effectsButton=(ImageView) findViewById(R.id.effects);
		textEffectButton=(ImageView) findViewById(R.id.texteffect);
		ImageView done=(ImageView) findViewById(R.id.done);
		
		
		onViewsReady();
		effectsButton.setClickable(true);
		textEffectButton.setClickable(true);
		done.setClickable(true);
		// Each id is bound in its own try, so a view that cannot be found only prints a stack
		// trace and the rest still get the listener.
		for (int i = 0; i < effectImageIds.length; i++) {
			try
			{
				findViewById(effectImageIds[i]).setOnClickListener(this);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				
			}
		}

		effectsButton.setOnClickListener(this);
		textEffectButton.setOnClickListener(this);
		done.setOnClickListener(this);

		findViewById(R.id.textfont).setOnClickListener(this);
		findViewById(R.id.textSize).setOnClickListener(this);
		findViewById(R.id.textcolor).setOnClickListener(this);
		findViewById(R.id.textedit).setOnClickListener(this);

	}

	private void onViewsReady() {

	}

	/**
	 * The two progress dialogs are rebuilt on every resume. When storage is not mounted, both
	 * buttons of the alert close the screen.
	 */
	@Override
	protected void onResume() {
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("Loading...");
		loadingDialog.setCancelable(false);
		applyingDialog = new ProgressDialog(this);
		applyingDialog.setMessage("applying effect...");
		applyingDialog.setCancelable(false);
		if (!isSdCardMounted()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("SD card not found !!!");
			
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
					
				}
			});

			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			});
			builder.show();
		 }
		 super.onResume();
	}

	/**
	 * Only MEDIA_MOUNTED counts as present; a read-only mount takes the empty branch and returns
	 * false.
	 */
	boolean isSdCardMounted() {
		boolean sdCardPresent = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
			sdCardPresent = true;
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		}
		return sdCardPresent;
	}

	
	/**
	 * Asks for confirmation instead of leaving at once. Yes finishes the activity and drops the
	 * edits; No just closes the dialog.
	 */
	@Override
	public void onBackPressed(){
		
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setMessage("All effects will erased, Are you sure to countinue.")
	       .setCancelable(false)
	       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   SEditingActivity.this.finish();
	           }
	       })
	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();
	           }
	       });
	AlertDialog alert = builder.create();
	alert.show();

		
		
	}
	
	/**
	 * The four values that setMenuState accepts.
	 */
	final int showEffectsMenu = 1;
	final int showTextMenu = 2;
	final int hideEffectsMenu = 3;
	final int hideTextMenu = 4;
	boolean[] stateFlags = new boolean[6];

	AlertDialog.Builder dialogBuilder = null;
	
	/**
	 * A view with a tag has the tag parsed as an effect number and applied first. The switch on
	 * the view id then runs as well, so one tap can do both.
	 */
	@Override
	public void onClick(View v) {

		if(v.getTag()!=null)
		{
			selectedTag=v.getTag().toString();
			applyEffect(Integer.parseInt(selectedTag));
		}
		
		switch (v.getId()) {
		case R.id.textedit:
			findViewById(R.id.rlfont).findViewById(R.id.font_list)
					.setVisibility(View.INVISIBLE);
			findViewById(R.id.rlsize).findViewById(R.id.size_list)
					.setVisibility(View.INVISIBLE);

			showEditTextDialog();
			break;
		// Tapping Font toggles the font list; showing it hides the size list and sets a fresh
		// adapter, so only one list is open at a time.
		case R.id.textfont:
			ListView fontList = (ListView) findViewById(R.id.font_list);

			if (fontList.getVisibility() == View.INVISIBLE) {
				findViewById(R.id.size_list).setVisibility(View.INVISIBLE);
				fontList.setAdapter(new FontListAdapter(this, fontNames));
				fontList.setVisibility(View.VISIBLE);
			} else {
				fontList.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.textSize:
			ListView sizeList = (ListView) findViewById(R.id.size_list);
			if (sizeList.getVisibility() == View.INVISIBLE) {
				findViewById(R.id.font_list).setVisibility(View.INVISIBLE);
				sizeList.setAdapter(new ArrayAdapter<String>(this,
						R.layout.split_text_view_blank, R.id.list_text_view,
						fontSizes));
				sizeList.setVisibility(View.VISIBLE);
			} else {
				sizeList.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.textcolor:
			findViewById(R.id.rlfont).findViewById(R.id.font_list)
			.setVisibility(View.INVISIBLE);
	findViewById(R.id.rlsize).findViewById(R.id.size_list)
			.setVisibility(View.INVISIBLE);

			// The picker opens on the paint's current colour, and ColorPickerListener applies the
			// chosen one.
			new AmbilWarnaDialog(this, editView.textPaint.getColor(), new ColorPickerListener()).show();
			break;
		// Opening the effects menu closes the text menu first, so only one submenu is visible;
		// tapping again while it is open closes it.
		case R.id.effects:
			if (findViewById(R.id.scrollSubmenu).getVisibility() == View.VISIBLE) {
				setMenuState(hideEffectsMenu);
			} else {
				setMenuState(hideTextMenu);
				setMenuState(showEffectsMenu);
			}
			break;

		case R.id.texteffect:
			if (findViewById(R.id.submenu).getVisibility() == View.VISIBLE) {
				setMenuState(hideTextMenu);
			} else {
				setMenuState(hideEffectsMenu);
				if (firstTextOpen) {
					showEditTextDialog();
					setMenuState(showTextMenu);
					firstTextOpen = false;
				} else {

					setMenuState(showTextMenu);

				}
			}
		break;

		case R.id.done:
			// The handler is created in onPreExecute, on the main thread, so the Runnables posted
			// from doInBackground (the failure Toast and the dismissal) run on that thread.
			new AsyncTask<Void, Void, Void>() {
				private Handler handler;

				protected void onPreExecute() {
					loadingDialog.show();
					handler = new Handler();
					super.onPreExecute();
				}

				protected Void doInBackground(Void... params) {
					// The output is 4/3 of the edit size, multiplied before dividing in integers:
					// a width of 600 gives 800, and 601 gives 2404/3 = 801.
					outputWidth = getIntent().getIntExtra("cutomizedWidth", 0)*4/3;
					outputHeight = getIntent().getIntExtra("cutomizedHeight", 0) * 4 / 3;
					
					// The config takes the style the user picked from the edit view's paint; if
					// that throws, it is built again from the static defaults.
					try {
						effectConfig = new EffectConfig(outputWidth, outputHeight, // resolution collage
								dpToPx(20), dpToPx(20), dpToPx(20), dpToPx(70), dpToPx(15), getIntent().getIntExtra("photos", 0),
								editView.textPaint.getTextSize(),
								editView.textPaint.getTypeface(),
								editView.textPaint.getColor());
						
						
					} catch (Exception e) {
						effectConfig = new EffectConfig(outputWidth, outputHeight, // resolution collage
								dpToPx(20), dpToPx(20), dpToPx(20), dpToPx(70), dpToPx(15), getIntent().getIntExtra("photos", 0),
								textSize,
								typeface,
								textColor);

					}
					try {
						splittedView = new SplittedView(SEditingActivity.this, effectConfig);
						// The array reference itself is shared, so the SplittedView sees the same
						// effect number per photo that applyEffect stored. loadFrames runs before
						// the caption and paint are copied.
						splittedView.effects = editView.indices;
						splittedView.loadFrames();
						splittedView.caption=editView.caption;
						splittedView.textPaint.setColor(editView.textPaint.getColor());
						splittedView.textPaint.setTextSize(editView.textPaint.getTextSize());
						splittedView.textPaint.setTypeface(editView.textPaint.getTypeface());	
						
						new SaveTask().execute();
						
						// Dropping these references tells onPostExecute and onDestroy that saving
						// has begun, so the loading dialog is left to SaveTask and the bitmaps are
						// not recycled here.
						editView=null;
						scrollView = null;
						System.gc();
					} catch (Exception e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(),
										"Image not generated...try again !!!",
										Toast.LENGTH_LONG).show();

							}
						});

					}
					return null;
				}

				protected void onPostExecute(Void result) {
					
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Once the save has started (editView dropped), SaveTask dismisses the
							// dialog when it ends, so the screen stays covered until then.
							if (editView != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}
					});
					super.onPostExecute(result);
				}
			}.execute();

			break;
		}
	}


	/**
	 * Runs on SaveTask's background thread. The view is laid out at the strip size so it has
	 * bounds before it draws into an ARGB_8888 bitmap of the same size. The bitmap is written,
	 * then recycled. A failed write throws, which SaveTask turns into false, so the next screen
	 * opens only after a file exists.
	 */
	void saveCollage(){
		splittedView.layout(0, 0, splittedView.getStripWidth(), splittedView.getStripHeight());
		Bitmap bitmap = Bitmap.createBitmap(splittedView.getStripWidth(), splittedView.getStripHeight(), Bitmap.Config.ARGB_8888);
		bitmap = splittedView.drawOnBitmap(bitmap);
		boolean saved = saveBitmapToFile(bitmap);
				
		try {

			if (bitmap != null) {
				bitmap.recycle();
			}
			
			
			
		} catch (Exception e) {

		} finally {

			System.gc();

		}
		if (!saved) {
			throw new IllegalStateException("The story could not be written");
		}
		Intent intent = new Intent(getBaseContext(), SplitLastActivityHelp.class);
		// settings for the next screen, joined with "break"
		intent.putExtra("config", splittedView.style.textSize+"break"+fontName+"break"+splittedView.style.maxWidth+"break"+outputWidth+"break"+outputHeight+"break"+splittedView.caption);
		intent.putExtra("photos", getIntent().getIntExtra("photos", 0));
		startActivity(intent);
		finish();
	}

	/**
	 * Recycles each photo's thumb and picture (and stored frame, when a SplittedView with frames
	 * exists) only while editView is still set. Any exception is swallowed so super.onDestroy
	 * always runs.
	 */
	@Override
	protected void onDestroy() {
		adHelper.destroyAds();
		try{
		if(editView!=null)
		{
			for (int pos = 0; pos < editView.config.photoCount; pos++) {
				editView.thumbs[pos].recycle();
				editView.pictures[pos].recycle();
				if(splittedView!=null && splittedView.storyFrames!=null)
				splittedView.storyFrames[pos].recycle();
				
			}
		
		}
		
		}catch(Exception e){
		
		}finally{
			System.gc();
		}
		super.onDestroy();

	}

	
	/**
	 * Cancelling leaves the colour as it was; OK sets the paint's colour and redraws the edit
	 * view.
	 */
	class ColorPickerListener implements AmbilWarnaDialog.OnAmbilWarnaListener
	{
		@Override
		public void onCancel(AmbilWarnaDialog dialog) {
			
			
		}

		@Override
		public void onOk(AmbilWarnaDialog dialog, int color) {
			editView.textPaint.setColor(color);
			editView.invalidate();
			
		}
	}
	/**
	 * The clicked position indexes fontNames, and the font file is loaded from assets as the name
	 * plus ".ttf". The name is kept for the config string passed to the next screen.
	 */
	class FontItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			editView.textPaint.setTypeface(Typeface.createFromAsset(
					getApplicationContext().getAssets(), fontNames[position]+".ttf"));
			fontName = fontNames[position];
			findViewById(R.id.rlfont).findViewById(R.id.font_list)
					.setVisibility(View.INVISIBLE);
			editView.invalidate();
		}
	}

	class SizeItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			findViewById(R.id.rlsize).findViewById(R.id.size_list)
					.setVisibility(View.INVISIBLE);
			// The list text is parsed as dp and converted, so "32" becomes 64 px at density 2.0.
			editView.textPaint.setTextSize(dpToPx(Integer.parseInt(fontSizes[position])));
			
			editView.invalidate();
		}
	}

	/**
	 * Names the file from the "counter" preference, so the first file is MyStory1.png and the
	 * stored counter becomes "2". The counter is committed before the write, so its number is used
	 * even when the write then fails.
	 */
	private boolean saveBitmapToFile(Bitmap bitmap) {

		String storiesFolder = Environment.getExternalStorageDirectory()
				.getAbsolutePath()+"/SplitCamera/"+ "SplitCameraStories/";
		

		File storiesDir = new File(storiesFolder);
		if (!storiesDir.exists()) {
			storiesDir.mkdir();
		}
		File tempLocalStory = new File(storiesFolder, "MyStory"
				+ prefs.getString("counter", "1") + ".png");
		prefsEditor.putString("counter",
				String.valueOf(Integer.parseInt(prefs.getString("counter", "1")) + 1));
		prefsEditor.commit();

		try {

			// createNewFile returns false when the file already exists; it is then deleted and
			// created again so the new image replaces it.
			if (!tempLocalStory.createNewFile()) {
				tempLocalStory.delete();
				tempLocalStory.createNewFile();
			}

			// The whole PNG is encoded into memory first and written in one call; the
			// try-with-resources closes the stream even if the write throws.
			try (FileOutputStream fout = new FileOutputStream(tempLocalStory)) {
				ByteArrayOutputStream bstream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bstream);

				byte[] byteArray = bstream.toByteArray();

				fout.write(byteArray);
				fout.flush();
			}
			return true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only a written file returns true; saveCollage goes no further without it.
		return false;
	}

	/**
	 * Opens a full-screen translucent dialog that blocks touches outside it, with the caption
	 * field filled from the current caption. OK stores the typed text as the caption and redraws;
	 * Cancel closes it without changes.
	 */
	private void showEditTextDialog() {
		

		ViewGroup parent;
		
			parent = (ViewGroup) getLayoutInflater().inflate(R.layout.split_editdialogue, null);
		
			final Dialog editDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		editDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		editDialog.setContentView(parent);
		
		editDialog.getWindow().setDimAmount(1);
		
		editDialog.show();
		
		editDialog.setCanceledOnTouchOutside(false);
		
		
		
		ImageButton buttonOK=(ImageButton) parent.findViewById(R.id.dialogButtonOK);
		ImageButton buttonCancel=(ImageButton) parent.findViewById(R.id.dialogButtonCan);
		
		final EditText editText=(EditText) parent.findViewById(R.id.edittexthere);
		editText.setText(editView.caption);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String text =editText.getText().toString();
				
				editView.caption = text;
				editView.invalidate();
				editDialog.dismiss();
			}
		});
		
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
			editDialog.dismiss();
			}
		});
		
		
		
		
		
	}

	/**
	 * For each photo marked selected, replaces its thumb with the filtered copy of the untouched
	 * picture and records the effect number in indices. So applying a second effect replaces the
	 * first rather than stacking on it. A number with no case leaves the photo as it was but still
	 * redraws.
	 */
	private void applyEffect(int id){

		int initEmptyPhotoCount = 0;
		for (int i2 = 0; i2 < effectConfig.photoCount; i2++) {
			if (editView.selected[i2] == true) {
				
				Toast.makeText(getApplicationContext(), "Applying Effects .. Wait",
						Toast.LENGTH_SHORT).show();
				switch (id) {

				
				
				
				
				
				// Number 6 restores the unfiltered picture as the thumb.
				case 6:
					editView.thumbs[i2] = editView.pictures[i2];
					editView.indices[i2] = 6;
					break;
				case 7:
					editView.thumbs[i2] = Effect.GALAXY
							.applyEffect(editView.pictures[i2]);
					editView.indices[i2] = 7;
					break;
				case 8:
					editView.thumbs[i2] = Effect.HORIZON
							.applyEffect(editView.pictures[i2]);
					editView.indices[i2] = 8;
					break;
				case 9:
					editView.thumbs[i2] = Effect.STARRY
							.applyEffect(editView.pictures[i2]);
					editView.indices[i2] = 9;
					break;
				case 10:
					editView.thumbs[i2] = Effect.UNIVERSE
							.applyEffect(editView.pictures[i2]);
					editView.indices[i2] = 10;
					break;
				case 11:
					editView.thumbs[i2] = Effect.SUNSET
							.applyEffect(editView.pictures[i2]);
					editView.indices[i2] = 11;
					break;

				case 12:
					editView.thumbs[i2] = Effect.RUST
							.applyEffect(editView.pictures[i2]);
					editView.indices[i2] = 12;
					break;
				case 13:
					editView.thumbs[i2] = Effect.PASSIONATE
							.applyEffect(editView.pictures[i2]);
					editView.indices[i2] = 13;
					break;
				case 14:
					editView.thumbs[i2] = Effect.OLDPHOTO
							.applyEffect(editView.pictures[i2]);
					editView.indices[i2] = 14;
					break;
				case 15:
					editView.thumbs[i2] = Effect.MOMENTOUS
							.applyEffect(editView.pictures[i2]);
					editView.indices[i2] = 15;
					break;
				case 16:
					editView.thumbs[i2] = Effect.ADORABLE
							.applyEffect(editView.pictures[i2]);
					editView.indices[i2] = 16;
					break;
				case 17:
					editView.thumbs[i2] = Effect.DUSK
							.applyEffect(editView.pictures[i2]);
					editView.indices[i2] = 17;
					break;
				case 18:
					editView.thumbs[i2] = Effect.DAZZLING
							.applyEffect(editView.pictures[i2]);
					editView.indices[i2] = 18;
					break;
				case 19:
					editView.thumbs[i2] = Effect.ATTRACTIVE
							.applyEffect(editView.pictures[i2]);
					editView.indices[i2] = 19;
					break;
				case 20:
					editView.thumbs[i2] = Effect.ANTIQUE
							.applyEffect(editView.pictures[i2]);
					editView.indices[i2] = 20;
					break;
				case 21:
					editView.thumbs[i2] = Effect.SUNSHINE
							.applyEffect(editView.pictures[i2]);
					editView.indices[i2] = 21;
					break;

				// Uses the same filter as 7 but records 24, so the saved indices keep the number
				// that was tapped.
				case 24:
					editView.thumbs[i2] = Effect.GALAXY
							.applyEffect(editView.pictures[i2]);
					editView.indices[i2] = 24;
					break;
				case 27:
					editView.thumbs[i2] = Effect.DELIGHTFUL
							.applyEffect(editView.pictures[i2]);
					editView.indices[i2] = 27;
					break;
				case 28:
					editView.thumbs[i2] = Effect.CUTE
							.applyEffect(editView.pictures[i2]);
					editView.indices[i2] = 28;
					break;
				case 30:
					editView.thumbs[i2] = Effect.DISCO
							.applyEffect(editView.pictures[i2]);
					editView.indices[i2] = 30;
					break;
				case 31:
					editView.thumbs[i2] = Effect.LENSFLARE
							.applyEffect(editView.pictures[i2]);
					editView.indices[i2] = 31;
					break;
				case 32:
					editView.thumbs[i2] = Effect.SKYLIGHT
							.applyEffect(editView.pictures[i2]);
					editView.indices[i2] = 32;
					break;
				
				case 33:
					editView.thumbs[i2] = Effect.SPACIE
							.applyEffect(editView.pictures[i2]);
					editView.indices[i2] = 33;
					break;
				case 34:
					editView.thumbs[i2] = Effect.STARFIELD
							.applyEffect(editView.pictures[i2]);
					editView.indices[i2] = 34;
					break;
				case 35:
					editView.thumbs[i2] = Effect.VIBRANT
							.applyEffect(editView.pictures[i2]);
					editView.indices[i2] = 35;
					break;
				}

				// Redraws after each selected photo. The progress bar is hidden once an effect has
				// been applied.
				editView.invalidate();
				if (progressBar.getVisibility()==View.VISIBLE) {
					progressBar.setVisibility(View.INVISIBLE);
				}
			} else
				initEmptyPhotoCount++;
			
			// Checked inside the loop, but it can only match after the last photo: with three
			// photos and none selected, the count reaches 3 at the third one and the hint is
			// shown. With zero photos it never shows.
			if (initEmptyPhotoCount == effectConfig.photoCount) {
				Toast.makeText(getApplicationContext(), "Please select the images to apply the effect.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * showEffectsMenu opens the effects menu and showTextMenu opens the text menu. hideEffectsMenu
	 * closes the effects menu. hideTextMenu closes the text menu together with its font and size
	 * lists.
	 */
	private void setMenuState(int state) {
		switch (state) {
		case showEffectsMenu:
			effectsButton.setBackgroundResource(R.drawable.split_effects_btn_hover);
			animateBottomToTop(findViewById(R.id.scrollSubmenu));
			break;

		case showTextMenu:
			textEffectButton.setBackgroundResource(R.drawable.split_text_btn_hover);
			animateBottomToTop(findViewById(R.id.submenu));
			break;

		case hideEffectsMenu:
			effectsButton.setBackgroundResource(R.drawable.split_effects_btn_normal);
			findViewById(R.id.scrollSubmenu).setVisibility(View.GONE);
			break;

		case hideTextMenu:
			findViewById(R.id.rlfont).findViewById(R.id.font_list)
					.setVisibility(View.INVISIBLE);
			findViewById(R.id.rlsize).findViewById(R.id.size_list)
					.setVisibility(View.INVISIBLE);
			textEffectButton.setBackgroundResource(R.drawable.split_text_btn_normal);
			findViewById(R.id.submenu).setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	/**
	 * Shows the loading dialog only when the done task has not already shown it. Any exception
	 * from saveCollage is turned into false.
	 */
	private class SaveTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!loadingDialog.isShowing())
				loadingDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				saveCollage();
			} catch (Exception e){
				e.printStackTrace();
				return false;
			}
			return true;
		}

		/**
		 * On success there is nothing to do here, since saveCollage has already started the next
		 * screen and finished this one.
		 */
		protected void onPostExecute(Boolean saved) {
			super.onPostExecute(saved);
			loadingDialog.dismiss();
			// The edit view is already dropped, so a failed save closes the screen; the story's
			// photos stay for Old story.
			if (!saved) {
				Toast.makeText(getApplicationContext(), "Story not saved...try again !!!",
						Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}


}
