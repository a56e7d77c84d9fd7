/*
 * Stand-in for the StartApp ad network's SDK, which is an ad service and is not rebuilt here:
 * only what unnamed.AdManager calls or names, so that the library's code runs.
 */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;

public class StartAppSDK {

	/**
	 * Keeps the ids where AdManager.canInitialize reads them.
	 */
	public static void init(Activity activity, String devId, String appId, boolean enabled) {
		activity.getSharedPreferences("com.startapp.android.publish", Context.MODE_PRIVATE).edit()
				.putString("shared_prefs_devId", devId)
				.putString("shared_prefs_appId", appId)
				.commit();
	}
}
