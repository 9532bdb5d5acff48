/*
 * Loads Google Mobile Ads banners and interstitials for one Context and retries failed loads a
 * bounded number of times. showBanner requests an ad into an AdView the caller supplies and makes
 * the view visible once an ad loads. loadAndShowInterstitial builds a new interstitial on each
 * call and shows it as soon as it loads. Both build a request that adds the test device only when
 * testMode is true. destroyAds releases the banner and detaches the interstitial listeners, so it
 * belongs at the end of the host's lifecycle.
 */
package com.selbevel.camera.effects.appbaker.pro.free;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdRequest.Builder;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobAdManager{
    private final String TAG = "AdmobAdManager";
    private AdView bannerAdView;
    private InterstitialAd interstitialAd;
	private Context context;
	/**
	 * Static, so every instance shares it; each constructor call assigns the same value again.
	 */
	private static String testDeviceId;
	/**
	 * Reset to 0 by each showBanner call; a failure retries while the count is at most 5, so the
	 * counts 0 through 5 allow up to 6 reloads.
	 */
	private int bannerRetryCount = 0;
	private int interstitialRetryCount = 0;
	private InterstitialAd interstitialAdBasic;
	private int loadCount = 0;
	private String interstitialAdUnitId;
	/**
	 * Stays false in the shown code, so requests leave out the test device.
	 */
	private boolean testMode = false;

    public AdmobAdManager(Context context){
    	Log.i(TAG,"Constructor called");
    	this.context	= 	context;
    	testDeviceId 	=   "39907778F07DF67AB41DC1C179D7A138";
		Log.i(TAG,"Constructor called" + testDeviceId);
		// Read once here; loadAndShowInterstitial reuses it for every new InterstitialAd.
		interstitialAdUnitId = context.getString(R.string.admob_interstitial);
	}

	@Override
	public String toString() {
		return "Waste icon";
	}

	public void showBanner(final AdView bannerView){
		Log.i(TAG,"showBanner");
    	bannerRetryCount 		= 0;
    	bannerAdView 			= bannerView;
    	Builder bannerRequest 	= new AdRequest.Builder();
    	if(testMode){
    		bannerRequest.addTestDevice(testDeviceId);
    	}
    	// Built once and reused by every retry in the listener below.
    	final AdRequest bannerAdRequest = bannerRequest.build();
		
		if(bannerView != null){
			bannerView.loadAd(bannerAdRequest);
			bannerView.setAdListener(new AdListener(){
				@Override
				public void onAdLoaded() {
					Log.i(TAG,"myBannerAdView ad loaded");
					if(bannerView != null){
						bannerView.setVisibility(View.VISIBLE);
					}
					super.onAdLoaded();
				}
				@Override
				public void onAdFailedToLoad(int errorCode) {
					Log.i(TAG,"myBannerAdView ad FAILED loaded");
					if(bannerView != null && bannerRetryCount <= 5){
						bannerView.loadAd(bannerAdRequest);
						bannerRetryCount ++;
					}
					Log.i(TAG,""+ errorCode);
					super.onAdFailedToLoad(errorCode);
				}
			});
		}
	}
	
	public void loadAndShowInterstitial(){
		Log.i(TAG,"inside loadAndShowInterstitial");
		interstitialRetryCount = 0;
		Builder basicInterstitialRequest = new AdRequest.Builder();
    	if(testMode){
        	basicInterstitialRequest.addTestDevice(testDeviceId);
    	}
        final AdRequest basicInterstitialAdRequest = basicInterstitialRequest.build();
        if(context != null){
	        // Each call replaces the previous interstitial, and the retry count was reset to 0
	        // just above.
	        interstitialAdBasic = new InterstitialAd(context);
	        interstitialAdBasic.setAdUnitId(interstitialAdUnitId);
	        interstitialAdBasic.loadAd(basicInterstitialAdRequest);
	        interstitialAdBasic.setAdListener(new AdListener(){
				@Override
				public void onAdLoaded() {
					Log.i(TAG,"myInterstitialAdBasic ad loaded");
					if(context != null && interstitialAdBasic != null){
						// Shown as soon as loading finishes, so the caller never calls show
						// itself.
						interstitialAdBasic.show();
					}
					super.onAdLoaded();
				}
				@Override
				public void onAdFailedToLoad(int errorCode) {
					Log.i(TAG,"myInterstitialAdBasic ad load FAILED, count :  " + interstitialRetryCount);
					if(interstitialAdBasic != null && interstitialRetryCount <= 5){
						interstitialAdBasic.loadAd(basicInterstitialAdRequest);
						interstitialRetryCount ++;
					}
					Log.i(TAG,""+ errorCode);
					super.onAdFailedToLoad(errorCode);
				}
			});
        }
	}
	
	public void destroyAds(){
		Log.i(TAG,"inside onDestroy");
		if(bannerAdView != null){
			bannerAdView.destroy();
		}
		if(interstitialAd != null){
			interstitialAd.setAdListener(null);
		}
		// Clearing the listener stops later load callbacks from showing or reloading the
		// interstitial after teardown.
		if(interstitialAdBasic !=  null){
			interstitialAdBasic.setAdListener(null);
		}
	}
}
