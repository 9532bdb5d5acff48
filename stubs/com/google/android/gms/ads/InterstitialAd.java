// Stand-in for Google Mobile Ads' InterstitialAd, which no registry here serves: loads end in
// no-fill (see AdLoader) and showing shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private final AdLoader loader = new AdLoader();

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		loader.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loader.load();
	}

	public void show() {
	}
}
