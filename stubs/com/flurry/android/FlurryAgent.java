// Stand-in for Flurry analytics, which no registry here serves: sessions are opened and closed and
// nothing is sent.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
