package com.selbevel.camera.effects.appbaker.pro.free;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;

public class SplitGallaryScreen extends Activity implements View.OnClickListener {
	/**
	 * Indexed by grid position; it is filled once in onCreate and not refreshed while the screen
	 * is open.
	 */
	String[] storyFiles;

	/**
	 * fileName must be set before execute, because doInBackground reads it directly.
	 */
	private class ShareStoryTask extends AsyncTask<Void, Void, Void> {
		String fileName;
			/**
			 * Runs on the AsyncTask worker thread, so startActivity is called off the main thread.
			 */
			protected Void shareStory(Void... params) {
					try {
					Intent share = new Intent();
					share.setAction(Intent.ACTION_VIEW);
					share.setDataAndType(Uri.parse("file://"+getStoryFile(fileName).getAbsolutePath()),"image/*");

					startActivity(share);
					
					}catch (Exception e) {
						e.printStackTrace();
						// Any failure, such as no app being able to view the image, closes the
						// gallery.
						finish();
					}

				return null;
			}

			protected void postResult(Void result) {
				super.onPostExecute(result);
			}

			@Override
			protected void onPostExecute(Void result) {
				postResult(result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				return shareStory(params);
			}
		}
	
	/**
	 * Resolves a bare name from storyFiles inside the same stories folder that listStories lists.
	 */
	private File getStoryFile(String fileName) {
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/SplitCamera/"
				+ "SplitCameraStories/";
		return new File(path, fileName);
	}
	SharedPreferences prefs;

	@Override
	protected void onChildTitleChanged(Activity childActivity, CharSequence title) {
		super.onChildTitleChanged(childActivity, title);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}

	@Override
	public View onCreateView(View parent, String name, Context context,
			AttributeSet attrs) {
		//parent may be null
		return super.onCreateView(parent, name, context, attrs);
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
	   protected void onCreate(Bundle savedInstanceState){
	       super.onCreate(savedInstanceState);
	       prefs=SplitGallaryScreen.this.getSharedPreferences("storypreference", MODE_PRIVATE);
	       setContentView(R.layout.split_gallary);
	       loadStories();
	       GridView gal = (GridView)findViewById(R.id.gallarygrid);
	       gal.setAdapter(new StoryAdapter());
	       gal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				ShareStoryTask task = new ShareStoryTask();
				// Grid positions index storyFiles directly, because getCount returns its length.
				task.fileName = storyFiles[pos];
				task.execute();
			}});
	       setupListeners();
	       
	   }
	   
	private void loadStories(){
	    		storyFiles = listStories();
	    }
	
	/**
	 * When the folder does not exist or cannot be listed, a one-element array is returned, so the
	 * grid shows one cell.
	 */
	private String[] listStories(){
	    	String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/SplitCamera/"+"SplitCameraStories/";
	    	File dir = new File(path);
	    	// list() gives null both for a missing folder and for one that cannot be read.
	    	String[] stories = dir.list();
	    	if(stories != null){
	        	return stories;
	    	}
	    	else
	    		return new String[] {""}; 	
	    }
	   
	   private void setupListeners(){

	   }
	   
	   @Override
	   public void onClick(View v) {


	   }
	   
	   class StoryAdapter extends BaseAdapter{
		  
		   public StoryAdapter(){
			   
		   }

		@Override
		public int getCount() {
			
			// When the folder is missing or unreadable, listStories' one-element fallback gives a
			// single cell.
			return storyFiles.length;
		}

		@Override
		public Object getItem(int position) {
			// The click listener uses the position only, so neither item objects nor ids are
			// needed.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		       LayoutInflater vi = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		       // Recycled cells are reused and only new ones are inflated; inflating with a null
		       // root drops the layout params of the XML root.
		       if (convertView == null) {
		    	   convertView = vi.inflate(R.layout.split_gridentry, null);
		       }  
		       ((ImageView)convertView.findViewById(R.id.splitpicture)).setImageBitmap(loadThumbnail(position));
		       return convertView;
		}
		/**
		 * Decodes in two passes: first only the bounds, to choose a sample size, then the pixels
		 * at that reduced size.
		 */
		private Bitmap loadThumbnail(int position){
			int inSampleSize = 1;
			String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/SplitCamera/"+"SplitCameraStories/";
	        File fpath = new File(path+storyFiles[position]);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// If the bounds cannot be read, outWidth and outHeight are -1, the loop is skipped and
			// the final decode returns null, so the cell shows no image.
			BitmapFactory.decodeFile(fpath.getAbsolutePath(), options);
			int height = options.outHeight;
			int width = options.outWidth;
			// The sample size grows by one per halving while both halves stay at least 10. For
			// 1000x800 it runs six times (to 15x12) and gives 7, which BitmapFactory rounds down
			// to a power of two.
			while (width / 2 >= 10 && height / 2 >= 10) {
				height /= 2;
				width /= 2;
				inSampleSize++;
			}

			BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
			sampleOptions.inSampleSize = inSampleSize;
			
			return BitmapFactory.decodeFile(fpath.getAbsolutePath(), sampleOptions);
		}
	    }

}
