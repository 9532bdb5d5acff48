// Stand-in for Google Mobile Ads' ad server, which can't be reached here: every load ends in the
// listener's failure callback with a no-fill code, posted to the main thread, so a listener set
// right after loadAd is the one that hears it.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class AdLoader {
	AdListener listener;

	void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		});
	}
}
