/*
 * Checks AdManager.canInitialize twice: against the manifest Robolectric loads, and against a
 * devId already stored in shared preferences.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void canInitializeWithTheShippedManifest() {
		// With the manifest as shipped, it passes and shows no dialog.
		assertTrue(AdManager.canInitialize(activity));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void canInitializeRefusesAnotherStoredDevId() {
		// commit writes synchronously, so the value is present when canInitialize runs.
		activity.getSharedPreferences("com.startapp.android.publish", Context.MODE_PRIVATE).edit()
				.putString("shared_prefs_devId", "another").commit();

		// A different stored devId makes it refuse and show the conflict error string in an alert.
		assertFalse(AdManager.canInitialize(activity));
		assertEquals(activity.getString(SdkUtils.getRResourceId(activity, "string", "yt_startapp_conflict_err")),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
