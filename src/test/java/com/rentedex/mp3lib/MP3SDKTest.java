/*
 * Runs MP3SDK against the local HTTP server that startServer opens once per class on port 8080,
 * serving stubs/music. The library's engine, suggestion, promo and tracker settings lead to that
 * server, as the expected urls show. Each test builds a fresh Robolectric activity and uses
 * waitFor to await background work.
 */
package com.rentedex.mp3lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.rentedex.mp3lib.exceptions.UnKnownSearchEngine;
import com.rentedex.mp3lib.model.Tracks;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import sources.SourceServer;
import unnamed.PromoStore;

@RunWith(RobolectricTestRunner.class)
public class MP3SDKTest {

	private static HttpServer server;
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@BeforeClass
	public static void startServer() throws Exception {
		server = SourceServer.start(8080, new File("stubs/music"));
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	/**
	 * Runs the main looper until the condition holds, for at most 10 seconds.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 200 tries with 50 ms sleeps cap the wait near 10 s. Idling the main looper runs the
		// tasks that background threads posted with runOnUiThread.
		for (int tries = 0; !condition.call(); tries++) {
			assertTrue("timed out", tries < 200);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void getInstanceTakesTheFourSourcesOnly() throws Exception {
		MP3SDK.getInstance(activity, MP3SDK.MP3_ENGINE_GO_EAR);
		try {
			// Engine codes 0 to 3 exist. Code 4 must fail, with its number in the message.
			MP3SDK.getInstance(activity, 4);
			fail();
		} catch (UnKnownSearchEngine e) {
			assertTrue(e.getMessage().contains("4"));
		}
	}

	@Test
	public void searchMP3TracksReturnsMatchingTracks() throws Exception {
		// Every word must appear, ignoring case. "Love Song" has both words and "Summer Love"
		// lacks song, hence exactly one track.
		List<Tracks> tracks = MP3SDK.getInstance(activity, MP3SDK.MP3_ENGINE_SOUND_BOWL)
				.searchMP3Tracks(activity, "LOVE song");

		assertEquals(1, tracks.size());
		assertEquals("Love Song", tracks.get(0).title);
		// The server encodes the space in the file name as %20, not +.
		assertEquals("http://127.0.0.1:8080/files/Love%20Song.mp3", tracks.get(0).url);
	}

	@Test
	public void getSearchSuggestionListsTitlesHoldingTheText() throws Exception {
		// Suggestions are a case-insensitive substring match over all titles, in sorted file-name
		// order.
		assertEquals(Arrays.asList("Love Song", "Summer Love"),
				MP3SDK.getInstance(activity, MP3SDK.MP3_ENGINE_MP3_SKULL).getSearchSuggestion(activity, "love"));
	}

	@Test
	public void previewStartsThePlayer() throws Exception {
		MP3SDK sdk = MP3SDK.getInstance(activity, MP3SDK.MP3_ENGINE_HULK_SHARE);
		sdk.searchMP3Tracks(activity, "night");
		sdk.previewOrDownloadMP3(activity, 0);

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("audio/*", intent.getType());
		assertEquals("http://127.0.0.1:8080/files/Night%20Drive.mp3", intent.getDataString());
	}

	@Test(expected = IOException.class)
	public void previewOrDownloadMP3RefusesACachePathItCannotMake() throws Exception {
		MP3SDK sdk = MP3SDK.getInstance(activity, MP3SDK.MP3_ENGINE_MP3_SKULL);
		sdk.searchMP3Tracks(activity, "love");

		// A path under a regular file cannot become a directory, so the IOException comes before
		// any dialog.
		sdk.previewOrDownloadMP3(activity, 0, File.createTempFile("mp3", ".txt") + "/music");
	}

	@Test
	public void downloadsSaveTheTrackThenShowAnAdThenThePromo() throws Exception {
		final MP3SDK sdk = MP3SDK.getInstance(activity, MP3SDK.MP3_ENGINE_MP3_SKULL);
		sdk.searchMP3Tracks(activity, "summer");
		final File cache = Files.createTempDirectory("mp3").toFile();
		// The music folder does not exist yet; previewOrDownloadMP3 creates it.
		final File saved = new File(cache, "music/Summer Love.mp3");

		sdk.previewOrDownloadMP3(activity, 0, saved.getParent());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Summer Love", shadowOf(dialog).getTitle().toString());
		// The negative button is Download. The log under the ad tag appears only after the file is
		// closed, so the byte compare can follow safely.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !ShadowLog.getLogsForTag("StartAppAd").isEmpty());
		assertArrayEquals(Files.readAllBytes(new File("stubs/music/Summer Love.mp3").toPath()),
				Files.readAllBytes(saved.toPath()));

		// getInstance fetched the stand-in's promo; the second download shows it
		waitFor(() -> new PromoStore(activity).find(activity.getPackageName()) != null);
		sdk.previewOrDownloadMP3(activity, 0, saved.getParent());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The promo dialog replaces the AlertDialog as the latest dialog. Its view 50000 must show
		// Example Radio, from the promo the server returned.
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof AlertDialog));
		assertEquals("Example Radio", ((TextView) ShadowDialog.getLatestDialog().findViewById(50000)).getText());
	}
}
