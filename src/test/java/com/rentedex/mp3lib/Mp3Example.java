/*
 * Runs one search and one download end to end and prints each step instead of asserting. The
 * criteria and the engine come from the q and engine system properties, defaulting to love and
 * MP3_ENGINE_MP3_SKULL.
 */
package com.rentedex.mp3lib;

import static com.rentedex.mp3lib.MP3SDKTest.waitFor;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;

import com.rentedex.mp3lib.model.Tracks;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The example: what an app does with MP3SDK, with Robolectric as the Android host and the
 * stand-in server running. Not a test; run it as the README says:
 * mvn -q test -Dtest=Mp3Example -Dq=love [-Dengine=0..3]
 */
@RunWith(RobolectricTestRunner.class)
public class Mp3Example {

	@Test
	public void searchAndDownload() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String criteria = System.getProperty("q", "love");
		MP3SDK sdk = MP3SDK.getInstance(activity, Integer.getInteger("engine", MP3SDK.MP3_ENGINE_MP3_SKULL));

		System.out.println("Suggestions: " + sdk.getSearchSuggestion(activity, criteria));
		List<Tracks> tracks = sdk.searchMP3Tracks(activity, criteria);
		for (Tracks track : tracks) {
			System.out.println("Track: " + track.title + " " + track.url);
		}
		// With no tracks it stops here, since previewOrDownloadMP3 at index 0 would throw.
		if (tracks.isEmpty()) {
			System.out.println("No tracks for " + criteria);
			return;
		}

		// The two-argument form saves under the external storage root plus the SDK's default
		// folder. A file that never appeared prints as 0 bytes, since File.length gives 0 for it.
		sdk.previewOrDownloadMP3(activity, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// the ad is shown once the file is saved
		waitFor(() -> !ShadowLog.getLogsForTag("StartAppAd").isEmpty());
		File saved = new File(Environment.getExternalStorageDirectory() + "/MP3Sdk/", tracks.get(0).title + ".mp3");
		System.out.println("Saved: " + saved + " (" + saved.length() + " bytes)");
	}
}
