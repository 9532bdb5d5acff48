// Stand-in for Tapjoy's offer service, which no registry here serves: nothing connects.
package com.tapjoy;

import android.content.Context;

public final class TapjoyConnect {
	private TapjoyConnect() {
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
	}
}
