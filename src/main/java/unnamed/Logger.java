/*
 * Sends debug messages to logcat, tagged with the given class's simple name.
 */
package unnamed;

import android.util.Log;

/**
 * Logger</br>
 * Description: Writes the library's messages to the Android log under the
 * calling class's simple name.
 */
public final class Logger {

	public static void log(Class<?> cls, String message) {
		Log.d(cls.getSimpleName(), message);
	}
}
