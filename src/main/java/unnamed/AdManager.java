/*
 * Shows StartApp interstitial ads and an occasional promo dialog, and reports those events through
 * SdkUtils. getInstance lazily builds one AdManager. Its constructor runs the canInitialize
 * checks, initializes the SDK and starts loading an ad, and adListener then keeps adLoaded in step
 * with each load result. handleAction is called once per user action. It reads and updates the
 * static adCounter and the instance flags adLoaded and adShown to decide when to show the loaded
 * ad and when to offer a promo.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

/**
 * AdManager</br>
 * Description: This class is responsible for ad integration
 * and shows promo ads when conditions are met
 */
public class AdManager {

	private static AdManager instance;
	private StartAppAd startAppAd;
	private static String devId = "YOUR_STARTAPP_DEV_ID";
	private static String appId = "YOUR_STARTAPP_APP_ID";
	private static String adNetwork = "startapp";

	private boolean adLoaded = false;
	private boolean adShown = false;
	private static int adCounter = 0;

	private AdManager(final Activity activity) {
		//checking ad capabilities of the apk, an error dialog is shown on failure
		//but initialization still goes on
		AdManager.canInitialize(activity);
		try {
			//initializing ad network
			StartAppSDK.init(activity, devId, appId, true);
			
			//start app ad initialization with ad listener
			startAppAd = new StartAppAd(activity);
			// Load results arrive in adListener, which sets adLoaded; handleAction shows an ad
			// only while that flag is true.
			startAppAd.loadAd(adListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Later calls return the instance built with the first activity and ignore their argument.
	 */
	public static AdManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new AdManager(activity);
		}
		return instance;
	}

	/**
	 * Picks the activity class name from adNetwork, falling back to the StartApp 3D list activity
	 * for any other value, then reports whether that class can be loaded. Only the class path is
	 * checked here, not the manifest.
	 */
	private static boolean isAdActivityPresent() {

		String adActivityClName = "com.startapp.android.publish.list3d.List3DActivity";
		if (adNetwork.equalsIgnoreCase("revmob")) {
			adActivityClName = "com.revmob.ads.fullscreen.FullscreenActivity";
		} else if (adNetwork.equalsIgnoreCase("mobilecore")) {
			adActivityClName = "com.ironsource.mobilcore.MobileCoreReport";
		}

		boolean adActivityPresent = true;
		try {
			Class.forName(adActivityClName);
		} catch (Exception e) {
			adActivityPresent = false;
		}
		return adActivityPresent;
	}

	/**
	 * Resolves the AppWall class and asks PackageManager how many activities match an explicit
	 * intent for it. A count above zero means the manifest declares it, and a class that cannot be
	 * loaded gives false.
	 */
	private static boolean hasAppWallActivity (Context context) {
		PackageManager pkgManager = context.getPackageManager();
		
		int activitySize = 0;
		try {
			Class<?> cl =  Class.forName("com.startapp.android.publish.AppWallActivity");
			Intent intent = new Intent(context, cl);
			activitySize = pkgManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size();
		} catch (Exception e) {
			// ad activity isn't available
			return false;
		}
		if (activitySize > 0) return true;
		return false;
	}
	
	/**
	 * Runs four checks in order and stops at the first failure, showing a dialog whose strings are
	 * looked up by resource name. The checks are class presence, the ids the SDK saved in its
	 * preferences, manifest activity declarations, and then manifest meta-data. An empty stored id
	 * counts as no conflict, so a first run passes the preference checks.
	 */
	public static boolean canInitialize(Activity activity) {
		if (! isAdActivityPresent()) { 
			DialogHelper.showDialog(
					SdkUtils.getRResourceId(activity, "string", "yt_initialize_failed_title"), 
					SdkUtils.getRResourceId(activity, "string", "yt_startapp_activity_err"), activity);
			return false; 
		}
		
		//check stored startapp ids against ours
		SharedPreferences sp = activity.getSharedPreferences("com.startapp.android.publish", Context.MODE_PRIVATE);
		String currentDevId = sp.getString("shared_prefs_devId", "");
		if (currentDevId.length() > 0 && currentDevId.compareTo(devId) != 0) {
			DialogHelper.showDialog(
					SdkUtils.getRResourceId(activity, "string", "yt_initialize_failed_title"), 
					SdkUtils.getRResourceId(activity, "string", "yt_startapp_conflict_err"), activity);
			return false;
		} 
		
		String currentAppId = sp.getString("shared_prefs_appId", "");
		if (currentAppId.length() > 0 && currentAppId.compareTo(appId) != 0) {
			DialogHelper.showDialog(
					SdkUtils.getRResourceId(activity, "string", "yt_initialize_failed_title"), 
					SdkUtils.getRResourceId(activity, "string", "yt_startapp_conflict_err"), activity);
			return false;
		} 
		
		//check that AppWall & List3D activities are declared
		if (! hasAppWallActivity(activity) || ! hasList3DActivity(activity)) {
			DialogHelper.showDialog(
					SdkUtils.getRResourceId(activity, "string", "yt_initialize_failed_title"), 
					SdkUtils.getRResourceId(activity, "string", "yt_startapp_activity_err"), activity);
			return false;
		}
		
		//check manifest meta-data for conflicting ids
		if (hasConflictingIds(activity)) {
			DialogHelper.showDialog(
					SdkUtils.getRResourceId(activity, "string", "yt_initialize_failed_title"), 
					SdkUtils.getRResourceId(activity, "string", "yt_startapp_conflict_err"), activity);
			return false;
		}
		return true;
	}

	/**
	 * Same manifest test as hasAppWallActivity, for the 3D list activity.
	 */
	private static boolean hasList3DActivity (Context context) {
		PackageManager pkgManager = context.getPackageManager();
		
		int activitySize = 0;
		try {
			Class<?> cl =  Class.forName("com.startapp.android.publish.list3d.List3DActivity");
			Intent intent = new Intent(context, cl);
			activitySize = pkgManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size();
		} catch (Exception e) {
			// ad activity isn't available
			return false;
		}
		if (activitySize > 0) return true;
		return false;
	}

	/**
	 * Expects meta-data key_app_2 to equal devId and appId joined by a comma, ignoring case.
	 * Absent or empty meta-data, or any exception while reading it, counts as no conflict.
	 */
	private static boolean hasConflictingIds(Activity activity) {
		try { 
			String adNetworkKeyMD = MetaDataReader.read(activity, "key_app_2");
			if (SdkUtils.isEmpty(adNetworkKeyMD)) {
				return false;
			}
			String expectedKeyMD = new StringBuilder(devId).append(",").append(appId).toString();
			return ! expectedKeyMD.equalsIgnoreCase(adNetworkKeyMD);
		} catch (Exception e) {
			Logger.log(AdManager.class, "Failed to load meta-data, NameNotFound: " + e.getMessage());
		}
		return false;
	}

	/**
	 * Runs on each load result; a failure clears adLoaded so handleAction will not call showAd.
	 */
	private AdEventListener adListener = new AdEventListener() {
		
		@Override
		public final void onReceiveAd(Ad ad) {
			adLoaded = true;
		}

		@Override
		public final void onFailedToReceiveAd(Ad ad) {
			adLoaded = false;
		}

	};

	/**
	 * Every call reports a download event before deciding on ads.
	 */
	public final void handleAction(final Activity activity, final String apkPrefName) {
		SdkUtils.reportEvent(activity, SdkUtils.DOWNLOAD_EVENT, apkPrefName);
		// The test reads adCounter before its increment and passes on multiples of four, or while
		// no ad has been shown yet. If an ad is loaded at each try, calls 1, 5, 9 and so on show
		// it. A new load starts whether or not an ad was shown.
		if (adCounter++ % 4 == 0 || ! adShown) {
			// Reported before adLoaded is checked, so the event is sent even when no ad is ready.
			SdkUtils.reportEvent(activity, SdkUtils.AD_SHOWN, apkPrefName);
			if (adLoaded) {
				startAppAd.showAd();
				adShown = true;
				adLoaded = false;
			}
			//prepare next ad
			startAppAd.loadAd(adListener);
		}
		
		// adCounter is static and only grows, so this holds only on the second handleAction call
		// in the process. Nothing is shown when PromoStore finds no promo for this app's package
		// id.
		if (adCounter == 2) {
			final PromoStore ps = new PromoStore(activity);
			PromoInfo showPi = ps.find(AppInfo.getPackageId(activity));
			
			if (showPi != null) {
				SdkUtils.reportEvent(activity, SdkUtils.PROMO_SHOWN, apkPrefName);
				SdkUtils.showPromoDialog(activity, showPi);
			}
		}
	}
}
