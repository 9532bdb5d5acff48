// Stand-in for MoPub's banner view, which no registry here serves and whose ad server can't be
// reached: a plain View whose loads end in onBannerFailed with NO_FILL, posted to the main thread.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class MoPubView extends View {
	private BannerAdListener listener;

	public interface BannerAdListener {
		void onBannerLoaded(MoPubView banner);

		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

		void onBannerClicked(MoPubView banner);

		void onBannerExpanded(MoPubView banner);

		void onBannerCollapsed(MoPubView banner);
	}

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setBannerAdListener(BannerAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onBannerFailed(MoPubView.this, MoPubErrorCode.NO_FILL);
				}
			}
		});
	}
}
