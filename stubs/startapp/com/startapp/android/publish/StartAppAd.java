/*
 * Stand-in for the StartApp ad network's SDK, which is an ad service and is not rebuilt here:
 * only what unnamed.AdManager calls or names, so that the library's code runs.
 */
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	/**
	 * Every load succeeds at once.
	 */
	public void loadAd(AdEventListener listener) {
		listener.onReceiveAd(new Ad());
	}

	public boolean showAd() {
		// Only logs; the real SDK displays an ad.
		Log.i("StartAppAd", "ad shown");
		return true;
	}
}
