/*
 * A service whose onBind returns null, so clients cannot bind to it.
 */
package com.selbevel.camera.effects.appbaker.pro.free;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SplitBlankServices extends Service {

	@Override
	public IBinder onBind(Intent intent) {
	
		return null;
	}
}
