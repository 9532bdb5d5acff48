// Stand-in for Google Mobile Ads' banner AdView, which no registry here serves: a plain View whose
// loads end in no-fill (see AdLoader).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private final AdLoader loader = new AdLoader();

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		loader.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loader.load();
	}

	public void destroy() {
		loader.listener = null;
	}
}
