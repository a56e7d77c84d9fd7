/*
 * Gathers helpers used across the SDK: resource lookup by name, choice of cache directory, a
 * repeating-key XOR, event reporting through a lazily initialized TrackingClient, and the promo
 * flow. fetchPromo parses server JSON, records the auth setting, stores a new promo in PromoStore
 * and caches its image under a name from toImageFileName. showPromoDialog later reads that same
 * file and PromoStore entry, and its Install button removes both. The remaining methods fetch text
 * or zipped content over HTTP and parse suggestion and music title responses, returning empty or
 * null results instead of throwing on bad input.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SdkUtils</br>
 * Description: All util methods used across various classes
 * are placed here.
 */
public final class SdkUtils {

	/**
	 * <p>
	 * Used to send event data</br>
	 */
	private static TrackingClient tracker;

	/**
	 * This method finds the version of the activity's package.
	 * 
	 * @param activity
	 *            The activity whose package is looked up
	 * @return Returns the versionCode of the package, or 0 on failure.
	 */

	public static int getVersionCode(Activity activity) {
		try {
			PackageInfo pinfo = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			return pinfo.versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Reflects over <package>.R to find the nested class for cls, then reads the static int field
	 * fldname from it. A null activity, a missing class or a missing field leaves the result at 0.
	 */
	public static int getRResourceId(Activity act,String cls, String fldname) {
		int resourceId = 0;
		try {
			if(act != null) {
				String className = new StringBuilder(act.getPackageName())
						.append(".R").toString();
				Class<?> typeClass = null;
				Class<?> classes[] = Class.forName(className).getClasses();
				for (Class<?> nestedClass : classes) {
					// Nested class names look like com.app.R$string, so element 1 of the split is
					// the resource type, here string.
					if (nestedClass.getName().split("\\$")[1].equals(cls)) {
						typeClass = nestedClass;
						break;
					}
				}
				if ( null != typeClass) {
					Field field = typeClass.getField(fldname);
					// The field is static, so the object passed to getInt is ignored.
					resourceId = field.getInt(typeClass);
				}					
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return resourceId;
	}

	/**
	 * Prefers <external storage>/Android/data/<package>/cacheImages while external storage is
	 * mounted, and otherwise uses the app's internal cache directory. The chosen directory is
	 * created if it is missing.
	 */
	static File getImageCacheDir(Context context) {
		boolean externalStorageAvailable = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		File cacheDir = null;
		if (externalStorageAvailable) {
			File root = Environment.getExternalStorageDirectory();
			cacheDir = new File(root, new StringBuilder("/Android/data/")
					.append(context.getPackageName()).append("/cacheImages").toString());
		}
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}

		if (!cacheDir.isDirectory()) {
			cacheDir.mkdirs();
		}
		return cacheDir;
	}
	
	/**
	 * This method encrypts / decrypts the plain text / encrypted text 
	 * using the secret key.
	 * 
	 * @param secret
	 *            The key used to encrypt / decrypt text
	 * @param text The text to be encrypted
	 * @return Returns the encrypted text. 
	 */
	public static String xorBytes(String secret, String text) { 
		// Each character of text is XORed with the secret character at the same index modulo the
		// secret length. Applying the method twice with the same secret therefore restores the
		// text. For a 2-char secret and 5-char text, the key indices run 0,1,0,1,0. An empty text
		// returns empty, and an empty secret makes charAt throw.
		StringBuilder outChars = new StringBuilder(text);
		int textIdx = 0; 
		int textLen = text.length(); 
		int secretIdx = 0; 
		int secretLen = secret.length(); 

		while(textIdx < textLen) { 
			if (secretIdx >= secretLen) secretIdx = 0; 
			char ch = (char) (text.charAt(textIdx) ^ secret.charAt(secretIdx)); 
			outChars.setCharAt(textIdx, ch); 
			secretIdx++;
			textIdx++;
		} 
		return outChars.toString();
	}

	/**
	 * The tracker is created and initialized with AppInfo.appKey on the first call only, using
	 * that call's activity.
	 */
	public static void reportEvent(Activity activity, int eventType, String apkPrefName) {
		if (tracker == null) {
			tracker = TrackingClient.getInstance();
			tracker.init(AppInfo.appKey, activity);
		}

		// Each known type queues a path of the form 1.0/<kind>/<apkPrefName>/<device id>/<package
		// id>; for example DOWNLOAD_EVENT with Generic gives 1.0/download/Generic/... An unknown
		// type queues nothing, but send is still called.
		switch (eventType) {
		case SdkUtils.INITENV_EVENT:
			tracker.track(new StringBuilder("1.0")
					.append("/init/").append(apkPrefName)
					.append("/").append(AppInfo.getDeviceId(activity))
					.append("/").append(AppInfo.getPackageId(activity)).toString());
			break;
		case SdkUtils.PREV_EVENT:
			tracker.track(new StringBuilder("1.0")
					.append("/preview/").append(apkPrefName)
					.append("/").append(AppInfo.getDeviceId(activity))
					.append("/").append(AppInfo.getPackageId(activity)).toString());
			break;
		case SdkUtils.PROMO_SHOWN:
			tracker.track(new StringBuilder("1.0")
					.append("/promoad/").append(apkPrefName)
					.append("/").append(AppInfo.getDeviceId(activity))
					.append("/").append(AppInfo.getPackageId(activity)).toString());
			break;
		case SdkUtils.PROMO_CLICK:
			tracker.track(new StringBuilder("1.0")
					.append("/promoad_click/").append(apkPrefName)
					.append("/").append(AppInfo.getDeviceId(activity))
					.append("/").append(AppInfo.getPackageId(activity)).toString());
			break;
		case SdkUtils.DOWNLOAD_EVENT:
			tracker.track(new StringBuilder("1.0")
					.append("/download/").append(apkPrefName)
					.append("/").append(AppInfo.getDeviceId(activity))
					.append("/").append(AppInfo.getPackageId(activity)).toString());
			break;
		case SdkUtils.AD_SHOWN:
			// Here the kind is the constant's value itself, so the segment is /5/ rather than a
			// word.
			tracker.track(new StringBuilder("1.0")
					.append("/" + SdkUtils.AD_SHOWN + "/").append(apkPrefName)
					.append("/").append(AppInfo.getDeviceId(activity))
					.append("/").append(AppInfo.getPackageId(activity)).toString());
			break;
		}
		tracker.send();
	}



	/**
	 * Event codes for reportEvent; each one selects its path segment in the switch.
	 */
	public static final int INITENV_EVENT = 0;
	public static final int PREV_EVENT = 1;
	public static final int DOWNLOAD_EVENT = 2;
	public static final int PROMO_SHOWN = 3;
	public static final int PROMO_CLICK = 4;
	public static final int AD_SHOWN = 5;

	public static void showPromoDialog(final Activity activity, final PromoInfo pi) {
		// Stores priority + 1 under the promo url before any view is built, so the update happens
		// even if building fails.
		final PromoStore ps = new PromoStore(activity);
		//update promo display counter
		ps.store(pi.url, pi.priority + 1);
		
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final LinearLayout layout = new LinearLayout(activity);
		Animation fadeIn = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
		fadeIn.setDuration(3 * 1000);
		layout.setAnimation(fadeIn);
		// Any exception while building views is swallowed, and the dialog is still shown with
		// whatever was added to layout so far.
		try {
			//applying layout attributes
			layout.setGravity(Gravity.CENTER);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(0xFFF2F2F2);
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(layoutParam);
			layoutParam.setMargins(5, 5, 5, 5);
			
			//applying TEXTVIEW attributes where heading would be displayed
			TextView heading = new TextView(activity);
			heading.setId(50000);
			LinearLayout.LayoutParams tParam = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tParam.setMargins(0, 0, 0, 3);
			heading.setLayoutParams(tParam);
			heading.setTextColor(0xFF424242);
			heading.setText(pi.title);
			heading.setTextSize(21f);

			heading.setGravity(Gravity.CENTER);
			heading.setTypeface(null, Typeface.BOLD);
			heading.setPadding(10, 10, 10, 10);
			layout.addView(heading);
			
			//applying SCROLLVIEW attributes, the view is not added to the layout
			final ScrollView sView = new ScrollView(activity);
			sView.setId(50001);
			LinearLayout.LayoutParams sParam = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 500);
			sView.setLayoutParams(sParam);
			
			//applying IMAGE attributes where ad image would be displayed
			final ImageView img = new ImageView(activity);
			img.setId(50002);
			img.setScaleType(ScaleType.FIT_XY);
			String imageFileName = toImageFileName(pi.title);
			File cacheFile = new File(SdkUtils.getImageCacheDir(activity), imageFileName);
			// decodeFile returns null when no image was cached under this name, which leaves the
			// image view empty.
			Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
			img.setImageBitmap(bitmap);
			
			DisplayMetrics displaymetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			// Screens wider than 480 pixels get an image 480 pixels tall; others get 320.
			if (displaymetrics.widthPixels > 480) {
				layout.addView(img, new LayoutParams(
						LayoutParams.MATCH_PARENT, 480));
			} else {
				layout.addView(img, new LayoutParams(
						LayoutParams.MATCH_PARENT, 320));
			}
				
			//applying TEXTVIEW attributes where promo description
			//would be displayed
			TextView desc = new TextView(activity);
			desc.setId(500015);
			LinearLayout.LayoutParams dParam = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			desc.setLayoutParams(dParam);
			desc.setBackgroundColor(0xFF424242);
			desc.setTextColor(0xFFFFFFFF);
			desc.setText(Html.fromHtml(pi.description));
			desc.setTextSize(18f);
			desc.setPadding(3, 3, 3, 3);
			desc.setGravity(Gravity.CENTER);
			layout.addView(desc);
			
			//applying LINEARLAYOUT attributes where action 
			//buttons would be placed
			LinearLayout menu = new LinearLayout(activity);
			menu.setId(50003);
			menu.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			menu.setLayoutParams(mParam);
			LinearLayout.LayoutParams bParam = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, .5f);
			mParam.setMargins(3, 3, 3, 3);
			
			//applying mainButton properties used for downloading
			Button mainButton = new Button(activity);
			mainButton.setId(500011);
			mainButton.setText("Install");
			mainButton.setLayoutParams(bParam);
			//handling button click events
			mainButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(pi.url));
					activity.startActivity(intent);
					ps.remove(pi.url);
					
					//remove cache file
					String fileName = toImageFileName(pi.title);
					File cacheFile = new File(SdkUtils.getImageCacheDir(activity), fileName);
					cacheFile.delete();
					
					SdkUtils.reportEvent(activity, SdkUtils.PROMO_CLICK, "Generic");
				}
			});

			//applying cancelButton properties
			Button cancelButton = new Button(activity);
			// A separate params object with the same 0.5 weight, so the two buttons split the row
			// equally.
			bParam = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, .5f);
			mParam.setMargins(3, 3, 3, 3);
			cancelButton.setId(500012);
			cancelButton.setText("Skip");
			cancelButton.setLayoutParams(bParam);

			menu.addView(mainButton);
			menu.addView(cancelButton);
			//handling button click events
			cancelButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			layout.addView(menu);
			
		} catch (Exception e) {
			//ignore
		}
		
		//finally showing the promo dialog
		dialog.setContentView(layout);
		// Neither the back key nor an outside touch closes it, so only Install or Skip dismisses
		// the dialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}


	/**
	 * Errors anywhere, including invalid JSON, are swallowed. Steps already done stay done, so the
	 * auth config can be applied even when the promo part later fails.
	 */
	public static void fetchPromo(Activity activity, String jsonContent) {
		try {
			final PromoStore ps = new PromoStore(activity);
			
			JSONObject jsonRoot = new JSONObject(jsonContent);

			//if server sent us the important client related config,
			//then we record such config(s)
			if (jsonRoot.has("config")) {
				JSONObject jConfig = jsonRoot.getJSONObject("config");
				// A config object without auth sets it to Y.
				final String auth = jConfig.has("auth") ? jConfig.getString("auth") : "Y";
				AppInfo.setAuth(auth);
			}
			
			//if server sent us some promo content, then
			//we store it and cache its image
			if (jsonRoot.has("promo")) {
				JSONObject jPromo = jsonRoot.getJSONObject("promo");
				PromoInfo pi = new PromoInfo();
				
				// Missing promo keys default to empty strings.
				pi.url = jPromo.has("u") ? jPromo.getString("u") : "";
				pi.title = jPromo.has("t") ? jPromo.getString("t") : "";
				pi.imageUrl = jPromo.has("img") ? jPromo.getString("img") : "";
				pi.description = jPromo.has("desc") ? jPromo.getString("desc") : "";

				// Takes the text between the first and second id= in the url as the package name.
				// A url without id=, including an empty one, throws here, and the outer catch
				// drops the promo.
				String appId = pi.url.split("id=")[1];
				// A promo for an app already installed on the device is neither stored nor cached.
				if (SdkUtils.isPackageInstalled(activity, appId)) {
					//do nothing
				} else {
					List<PromoInfo> promoList = new ArrayList<PromoInfo>();
					promoList.add(pi);

					if (ps.contains(pi, pi.url)) {
						ps.save(pi);
					} else {
						ps.saveAll(promoList);
					}
					
					//caching of promo image code
					if (! isEmpty(pi.imageUrl)) {
						String fileName = toImageFileName(pi.title);
						File cacheFile = new File(SdkUtils.getImageCacheDir(activity), fileName);
						// An existing file for this title is kept, so a new image url under the
						// same title is not fetched.
						if (cacheFile.exists()) {
							//ignore
						} else {
							InputStream is = null;
							FileOutputStream fos = null;
							HttpURLConnection conn = null;
							try {
								URL url = new URL(pi.imageUrl);
								conn = (HttpURLConnection) url.openConnection();
								conn.setDoInput(true);
								conn.connect();
								is = conn.getInputStream();
								// The image is decoded and re-encoded as JPEG at quality 85, so
								// any written cache file is JPEG whatever format the server sent.
								Bitmap bitmap = BitmapFactory.decodeStream(is);
								fos = new FileOutputStream(new File(SdkUtils.getImageCacheDir(activity), fileName));
								ByteArrayOutputStream bos = new ByteArrayOutputStream();
								bitmap.compress(CompressFormat.JPEG, 85, bos);
								fos.write(bos.toByteArray());
								fos.close();

								is.close();
								conn.disconnect();
							} catch (Exception e) {
								// A failed or undecodable image leaves no cache file behind.
								try {
									if (fos != null) fos.close();
									if (is != null) is.close();
								} catch (IOException e2) {
									//ignore
								}
								if (conn != null) conn.disconnect();
								cacheFile.delete();
							}
						}
					}
				}
			}
		} catch (Exception e1) {
			//ignore
		}
	}

	private static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// if no launch intent is found, then the app with this
			// pkg name hasnt been installed on the device
			return (context.getPackageManager()
					.getLaunchIntentForPackage(packageName) != null);
		} catch (Exception e) {
			// any errors anywhere leads to non-installation on the device
			return false;
		}
	}

	/**
	 * This method is used to test whether the parsed string 
	 * object is null / empty
	 * @param str The string object that needs to be evaluated
	 * @return Returns true only if string object is null or empty
	 */
	public static boolean isEmpty(String str) {
		return (str == null || str.length() == 0);
	}

	/**
	 * Retrieve based on the name, the identifier for the resource.
	 * @param name Name of the resource
	 * @param defType Used as a name of a subdirectory in a .apk file, ie "raw", "drawable" etc
	 * @return Returns the resource identifier, or 0 if not found
	 */
	public static int getIdentifier (Activity activity, String name, String defType) {
		return activity.getResources().getIdentifier(name, defType, activity.getPackageName());
	}

	/**
	 * Returns the database name used by the current package
	 * @param activity The activity from which the package name needs
	 * to be extracted
	 * @return Returns the database name
	 */
	public static String getDbName(Activity activity) {
		// Package name plus _yt_sdk_mp3.db, for example com.example.app_yt_sdk_mp3.db.
		try {
			return new StringBuilder(activity.getPackageName()).append("_yt_sdk_mp3.db").toString();
		} catch (Exception e) {
			//ignore
		}
		return null;
	}
	
	/**
	 * Reads the content at the given url as GBK text.
	 */
	public static String fetchText(String urlString) {
		// The whole body is buffered before decoding, so no multibyte character is split across
		// reads. Any failure returns null, and the stream is closed in finally.
		InputStream is = null;
		try {
			URL url = new URL(urlString);
			URLConnection ucon = url.openConnection();
	
			is = ucon.getInputStream();

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int byteRead;
			byte buffer[] = new byte[1024];
			while ((byteRead = is.read(buffer, 0, buffer.length)) != -1) {
				bos.write(buffer, 0, byteRead);
			}
			
			return bos.toString("GBK");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) is.close();
			} catch (IOException e) {
				//ignore
			}
		}
		return null;
	}

	/**
	 * Only the connection attempt gets the 5-second timeout. The first zip entry is read and
	 * decoded as UTF-8, and a missing entity, an empty archive or any failure all give an empty
	 * string.
	 */
	public static String fetchZipContent(String url) {
		HttpEntity entity = null;
		ZipInputStream zis = null;
		String content = "";
		try {
			final HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);

			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = httpclient.execute(httpget);
			entity = response.getEntity();
			if (entity != null) {
				zis = new ZipInputStream(new BufferedInputStream(entity.getContent()));
				ZipEntry ze = zis.getNextEntry();

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int count;
				if(ze != null) {
					// read returns -1 at the end of the current entry, so later entries in the
					// archive are never read.
					while ((count = zis.read(buffer)) > 0) {
						baos.write(buffer, 0, count);
					}
				}
				
				content = new String(baos.toByteArray(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			content = "";
		} finally {
			try {
				if (zis != null) zis.close();
			} catch (IOException e) {
				//ignore
			}
		}

		return content;
	}

	/**
	 * Collects result.music[*].title, then result.people[*].artistic_name, into one list. If a key
	 * is missing or malformed, the names gathered before the error are returned.
	 */
	public static List<String> parseMusicTitles(String jsonResponse) {
		List<String> musicTitles = new ArrayList<String>();
		try {
			JSONObject jRoot = new JSONObject(jsonResponse);

			JSONObject jResult = jRoot.getJSONObject("result");
			JSONArray jMusics = jResult.getJSONArray("music");
			int size = jMusics.length();
			for (int idx = 0; idx < size; idx++) {
				JSONObject track = jMusics.getJSONObject(idx);
				musicTitles.add(track.getString("title"));
			}
			
			JSONArray jPeople = jResult.getJSONArray("people");
			size = jPeople.length();
			for (int idx = 0; idx < size; idx++) {
				JSONObject person = jPeople.getJSONObject(idx);
				musicTitles.add(person.getString("artistic_name"));
			}
		} catch (Exception e) {
			
		}
		return musicTitles;
	}
	
	/**
	 * Strips a function-call wrapper by taking the text after the first ( and before the last ).
	 * When the array has more than two elements, it reads element 1 and collects the first string
	 * of each inner array. For cb(["q",[["a",0],["b",0]],{}]) the result is [a, b]. With no ( the
	 * text starts at index 0; with no ) substring throws and the list stays empty.
	 */
	public static List<String> parseSuggestions(String jsonResponse) {
		List<String> suggestions = new ArrayList<String>();
		try {
			if (isEmpty(jsonResponse)) return suggestions;
			int startIdx = jsonResponse.indexOf("(") + 1;
			int stopIdx = jsonResponse.lastIndexOf(")", jsonResponse.length());
			String jsonArray = jsonResponse.substring(startIdx, stopIdx);
			JSONArray jArray = new JSONArray(jsonArray);
			
			
			if(jArray.length() > 2) {
				JSONArray jArr = jArray.getJSONArray(1);
				int size = jArr.length();
				for (int idx = 0; idx < size; idx++) {
					String suggestion = jArr.getJSONArray(idx).getString(0);
					suggestions.add(suggestion);
				}
			}
		} catch (Exception e) {
			
		}
		return suggestions;
	}

	/**
	 * Removes all whitespace, turns / and \ into _, lowercases the result and appends .jpg, so "My
	 * App/Pro" becomes myapp_pro.jpg. A null title makes replaceAll throw, and the method then
	 * returns null.
	 */
	static String toImageFileName(String title) {
		try {
			return new StringBuilder(title.replaceAll("\\s+", "").replaceAll("[/\\\\]", "_").toLowerCase())
					.append(".jpg").toString();
		} catch (Exception e) {
			//ignore
		}
		return null;
	}
}
