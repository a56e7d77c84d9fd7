/*
 * Checks that DialogHelper.showDialog resolves a title resource and shows the given message, and
 * that it does nothing for a null activity.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

	@Test
	public void showDialogShowsTitleAndMessage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// getRResourceId maps the string name to its id. The test expects this resource to read
		// Download failed.
		int title = SdkUtils.getRResourceId(activity, "string", "yt_download_failed_title");

		DialogHelper.showDialog(title, "disk full", activity);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Download failed", shadowOf(dialog).getTitle().toString());
		assertEquals("disk full", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void showDialogIgnoresNullActivity() {
		// With a null activity, showDialog must return quietly, with no exception and no dialog.
		DialogHelper.showDialog(1, "message", null);

		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
