/*
 * Static helpers that give the library key, the device's ANDROID_ID and the host package, and keep
 * the auth flag that setAuth stores.
 */
package unnamed;

import android.app.Activity;
import android.provider.Settings;

/**
 * AppInfo</br>
 * Description: Identifies this library, the device and the host app to the
 * tracker and the promo service.
 */
public final class AppInfo {

	/**
	 * The tests expect this value as the key query parameter of every tracker hit.
	 */
	public static final String appKey = "mp3sdk";

	/**
	 * The auth flag from the promo service's config.
	 */
	static String auth;

	public static String getDeviceId(Activity activity) {
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getPackageId(Activity activity) {
		return activity.getPackageName();
	}

	public static void setAuth(String auth) {
		AppInfo.auth = auth;
	}
}
