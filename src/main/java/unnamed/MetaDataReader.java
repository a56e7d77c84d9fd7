/*
 * Looks up one string in the host app's manifest meta-data through the package manager.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

/**
 * MetaDataReader</br>
 * Description: Reads values of the application's manifest meta-data.
 */
public final class MetaDataReader {

	/**
	 * Returns the meta-data value for the key, or null when there is none.
	 */
	public static String read(Activity activity, String key) throws NameNotFoundException {
		// Throws NameNotFoundException if the package manager has no entry for the activity's own
		// package. metaData is null when the manifest declares none.
		Bundle metaData = activity.getPackageManager().getApplicationInfo(
				activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
		// Bundle.getString also gives null for a key whose value is not a String.
		return metaData == null ? null : metaData.getString(key);
	}
}
