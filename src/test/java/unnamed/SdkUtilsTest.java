/*
 * Tests SdkUtils promo fetching, text fetching, the promo dialog and event reporting against the
 * HTTP server shared with MP3SDKTest. Tracker hits are checked through System.out, where the
 * server prints each one. Tests therefore swap in a capturing stream, and restoreOut puts the real
 * one back after every test.
 */
package unnamed;

import static com.rentedex.mp3lib.MP3SDKTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.rentedex.mp3lib.MP3SDKTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final PrintStream out = System.out;

	@BeforeClass
	public static void startServer() throws Exception {
		MP3SDKTest.startServer();
	}

	@AfterClass
	public static void stopServer() {
		MP3SDKTest.stopServer();
	}

	@After
	public void restoreOut() {
		System.setOut(out);
	}

	/**
	 * Waits until the stand-in server has printed the tracker's hit for the path.
	 */
	private void assertTracked(final ByteArrayOutputStream printed, String segment) throws Exception {
		// Example hit: track 1.0/download/Generic/<device id>/<package>?key=mp3sdk. The server
		// prints the path after /track/, then the query.
		final String hit = "track 1.0/" + segment + "/Generic/" + AppInfo.getDeviceId(activity) + "/"
				+ activity.getPackageName() + "?key=" + AppInfo.appKey;
		waitFor(() -> printed.toString().contains(hit));
	}

	private static String promoJson(String url, String title) {
		// Builds the promo service's JSON: config.auth, and a promo with url u, title t, an image
		// img served by the server, and desc.
		return "{\"config\":{\"auth\":\"N\"},\"promo\":{\"u\":\"" + url + "\",\"t\":\"" + title
				+ "\",\"img\":\"http://127.0.0.1:8080/files/promo.jpg\",\"desc\":\"Live\"}}";
	}

	@Test
	public void fetchPromoStoresAnotherAppsPromoAndCachesItsImage() {
		SdkUtils.fetchPromo(activity, promoJson("market://details?id=com.example.radio", "Radio One"));
		// The second fetch for the same url updates its title instead of adding a row. The first
		// fetch caches the image as radioone.jpg for the title Radio One.
		SdkUtils.fetchPromo(activity, promoJson("market://details?id=com.example.radio", "Radio Two"));

		assertEquals("N", AppInfo.auth);
		assertEquals("Radio Two", new PromoStore(activity).find(activity.getPackageName()).title);
		assertTrue(new File(SdkUtils.getImageCacheDir(activity), "radioone.jpg").length() > 0);
	}

	@Test
	public void fetchTextDecodesACharacterSplitAcrossReads() throws Exception {
		// The 1023 ASCII bytes put the two-byte GBK character at offsets 1023 and 1024, across the
		// 1024-byte mark, and the text must still decode whole.
		String text = "a".repeat(1023) + "\u4e2d";
		File file = File.createTempFile("text", ".txt");
		Files.write(file.toPath(), text.getBytes(Charset.forName("GBK")));

		// A file: URI is fetched like an http one, so this test needs no server.
		assertEquals(text, SdkUtils.fetchText(file.toURI().toString()));
	}

	@Test
	public void fetchPromoSkipsInstalledAppsAndUrlsWithoutId() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.example.player");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.player";
		info.activityInfo.name = "Main";
		// Registering a launcher activity for com.example.player makes that app look installed to
		// the package manager.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launch, info);

		SdkUtils.fetchPromo(activity, promoJson("market://details?id=com.example.player", "Player"));
		// The installed app's promo and a url without id= are both skipped, so find has nothing to
		// return.
		SdkUtils.fetchPromo(activity, promoJson("http://example.com/radio", "Radio"));

		assertNull(new PromoStore(activity).find(activity.getPackageName()));
	}

	@Test
	public void promoInstallOpensTheUrlDropsThePromoAndReportsTheClick() throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		SdkUtils.fetchPromo(activity, promoJson("market://details?id=com.example.radio", "Radio"));
		PromoInfo pi = new PromoStore(activity).find(activity.getPackageName());

		SdkUtils.showPromoDialog(activity, pi);
		// Clicking view 500011 must open the url, delete the promo row and its cached radio.jpg,
		// and report promoad_click.
		ShadowDialog.getLatestDialog().findViewById(500011).performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.example.radio", intent.getDataString());
		assertFalse(new PromoStore(activity).contains(pi, pi.url));
		assertFalse(new File(SdkUtils.getImageCacheDir(activity), "radio.jpg").exists());
		assertTracked(printed, "promoad_click");
	}

	@Test
	public void reportEventSendsThePathToTheTracker() throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));

		// The event is expected under the segment download, with Generic passed through as given.
		SdkUtils.reportEvent(activity, SdkUtils.DOWNLOAD_EVENT, "Generic");

		assertTracked(printed, "download");
	}
}
