/*
 * Loads a MoPub banner into a MoPubView the caller supplies and reveals it with a bouncing
 * slide-in once an ad arrives. The constructor reads the ad unit id and prepares one animation,
 * which the listener in showBanner replays on each successful load. The view stays hidden until
 * onBannerLoaded fires, so a failed load leaves it hidden.
 */
package com.selbevel.camera.effects.appbaker.pro.free;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.MoPubView.BannerAdListener;

public class MoPubAdManager {
	
	private final String TAG = "MoPubAdManager.java";
	private MoPubView mopubBannerView;
	public static int STATE_NONE			= 0;
	public static int STATE_ACTIVE			= 1;
	public static int STATE_PENDING			= 2;
	private String adUnitId;
	private Context context;
	private TranslateAnimation slideInAnimation;
	
	public MoPubAdManager(Context context){
		Log.i(TAG,"Constructor called");
		this.context	=	context;
		adUnitId		= 	context.getString(R.string.mopub_custom_id);
		// Starts one full view width to the left of its own position and ends in place, with no
		// vertical movement.
		slideInAnimation=	new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1f, 
				TranslateAnimation.RELATIVE_TO_SELF, 0f, 
				TranslateAnimation.RELATIVE_TO_SELF, 0f, 
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		slideInAnimation.setDuration(1000);
		slideInAnimation.setInterpolator(new BounceInterpolator());
		// Keeps the view at its end position after one 1000 ms run that bounces as it arrives.
		slideInAnimation.setFillAfter(true);
		slideInAnimation.setRepeatCount(0);
	}
	
	public void showBanner(MoPubView mopubView, int state){
		Log.i(TAG, "Mopub show banner.....");
		if(this.context != null && mopubView != null){
			mopubBannerView	 		= 	mopubView;
			// Only the value 1, which equals STATE_ACTIVE, assigns the ad unit id; any other state
			// loads with whatever id the view already holds.
			switch(state){
				case 1: 
					mopubBannerView.setAdUnitId(adUnitId);
					break;
			}
			mopubBannerView.loadAd();
			// Hidden right after the request, so nothing shows until the load callback makes it
			// visible with the animation.
			mopubBannerView.setVisibility(View.GONE);
			mopubBannerView.setBannerAdListener(new BannerAdListener(){
				@Override
				public void onBannerLoaded(MoPubView banner) {
					Log.e(TAG, "banner mopub ad loaded");
					mopubBannerView.startAnimation(slideInAnimation);
					mopubBannerView.setVisibility(View.VISIBLE);
				}
				@Override
				public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
					
				}
				@Override
				public void onBannerExpanded(MoPubView banner) {
					
				}
				@Override
				public void onBannerClicked(MoPubView banner) {
					
				}
				@Override
				public void onBannerCollapsed(MoPubView banner) {
					
				}
			});
		}else{
			// Nothing is loaded or stored when either value is null.
			Log.e(TAG, "context is null or adview is null, call MoPubAdManager.init(context) or check adview in xml");
		}
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Delegates to Object, so this throws CloneNotSupportedException because the class does
		// not implement Cloneable.
		return super.clone();
	}
	
	@Override
	public boolean equals(Object o) {
		// Delegates to Object, so two managers are equal only when they are the same instance.
		return super.equals(o);
	}
}
