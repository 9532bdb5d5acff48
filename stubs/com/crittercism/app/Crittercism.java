// Stand-in for Crittercism crash reporting, which no registry here serves: nothing is reported.
package com.crittercism.app;

import android.content.Context;

public final class Crittercism {
	private Crittercism() {
	}

	public static void initialize(Context context, String appId) {
	}
}
