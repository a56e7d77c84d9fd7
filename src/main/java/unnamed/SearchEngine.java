/*
 * Drives one search source. create checks the engine code against the yt_engine_urls array, stores
 * the suggestion url and the dialog theme in statics, reports an init event and fetches the promo
 * on a new thread. searchTracks fetches and parses one page of results into the static tracks
 * list, which previewOrDownload indexes. A search must therefore come first, and the latest search
 * by any instance wins. The download runs off the UI thread and ends with AdManager.handleAction
 * back on the UI thread.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ContextThemeWrapper;

import com.rentedex.mp3lib.exceptions.Mp3LibParsingException;
import com.rentedex.mp3lib.exceptions.UnKnownSearchEngine;
import com.rentedex.mp3lib.model.Tracks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SearchEngine</br>
 * Description: Searches one mp3 source, whose address is the entry of the
 * setting yt_engine_urls at the engine code, and previews or downloads the
 * tracks found.
 */
public class SearchEngine {

	/**
	 * The latest search's tracks, which previewOrDownload picks from by index.
	 */
	private static List<Tracks> tracks = new ArrayList<Tracks>();
	/**
	 * Set by create. getSuggestions appends the encoded text to it, so create must run before any
	 * suggestion call.
	 */
	private static String suggestUrl;
	private static int dialogThemeId;

	private final String engineUrl;
	private final String dbName;
	private final int sourceLevel;

	private SearchEngine(String engineUrl, String dbName, int sourceLevel) {
		this.engineUrl = engineUrl;
		this.dbName = dbName;
		this.sourceLevel = sourceLevel;
	}

	/**
	 * Reports the init event and fetches the promo on a background thread.
	 */
	public static SearchEngine create(final Activity activity, int searchEngine, String dbName, int sourceLevel)
			throws UnKnownSearchEngine {
		String[] engineUrls = activity.getResources().getStringArray(
				SdkUtils.getIdentifier(activity, "yt_engine_urls", "array"));
		// Valid codes run from 0 to the array length minus 1; with four urls, code 4 is rejected.
		// The check comes before any static is set or any event is sent.
		if (searchEngine < 0 || searchEngine >= engineUrls.length) {
			throw new UnKnownSearchEngine("Unknown search engine: " + searchEngine);
		}
		suggestUrl = activity.getString(SdkUtils.getIdentifier(activity, "yt_suggest_url", "string"));
		dialogThemeId = SdkUtils.getIdentifier(activity, "yt_dialog_theme", "style");

		SdkUtils.reportEvent(activity, SdkUtils.INITENV_EVENT, "Generic");
		final String promoUrl = activity.getString(SdkUtils.getIdentifier(activity, "yt_promo_url", "string"));
		// create returns without waiting for the promo fetch and store.
		new Thread(new Runnable() {
			public void run() {
				SdkUtils.fetchPromo(activity, SdkUtils.fetchZipContent(promoUrl));
			}
		}).start();
		return new SearchEngine(engineUrls[searchEngine], dbName, sourceLevel);
	}

	public static int getDialogThemeId() {
		return dialogThemeId;
	}

	public static List<String> getSuggestions(String criteria) {
		try {
			// Example: "LOVE song" is appended as LOVE+song, because URLEncoder turns spaces into
			// +.
			return SdkUtils.parseSuggestions(SdkUtils.fetchText(suggestUrl + URLEncoder.encode(criteria, "UTF-8")));
		} catch (UnsupportedEncodingException e) {
			return new ArrayList<String>();
		}
	}

	/**
	 * Asks the source for the page sourceLevel of tracks matching the criteria,
	 * as {"tracks":[{"title":...,"url":...}]}.
	 */
	public List<Tracks> searchTracks(Activity activity, String criteria) throws IOException,
			SocketTimeoutException, Mp3LibParsingException {
		// The url is engineUrl, then the encoded criteria, then &level=<sourceLevel>. engineUrl
		// must therefore end where the criteria belong, inside a query. Example: "night" at level
		// 0 gives <engineUrl>night&level=0.
		HttpURLConnection conn = (HttpURLConnection) new URL(new StringBuilder(engineUrl)
				.append(URLEncoder.encode(criteria, "UTF-8"))
				.append("&level=").append(sourceLevel).toString()).openConnection();
		// The connect step waits up to 5 s and each read up to 10 s. Either overrun throws
		// SocketTimeoutException.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// The whole body is buffered before parsing. disconnect runs even when the read fails.
			// An HTTP error status comes out of getInputStream as an IOException.
			copy(conn.getInputStream(), bos);
		} finally {
			conn.disconnect();
		}

		try {
			// A body that is not JSON, lacks tracks, or has an entry without title or url fails
			// the whole page with Mp3LibParsingException.
			JSONArray jTracks = new JSONObject(bos.toString("UTF-8")).getJSONArray("tracks");
			List<Tracks> found = new ArrayList<Tracks>();
			for (int idx = 0; idx < jTracks.length(); idx++) {
				JSONObject jTrack = jTracks.getJSONObject(idx);
				Tracks track = new Tracks();
				track.title = jTrack.getString("title");
				track.url = jTrack.getString("url");
				found.add(track);
			}
			// The shared list is replaced only after every entry has parsed, so a failed search
			// leaves the previous results for previewOrDownload.
			tracks = found;
			return found;
		} catch (JSONException e) {
			throw new Mp3LibParsingException(e.getMessage());
		}
	}

	public void previewOrDownload(Activity activity, int track) throws IOException {
		// The folder is the external storage root with dbName appended as plain text; no separator
		// is added between them.
		previewOrDownload(activity, track, Environment.getExternalStorageDirectory() + dbName);
	}

	/**
	 * Shows a dialog for the track of the latest search: Preview streams it in
	 * the phone's player, Download saves it as <cachePath>/<title>.mp3.
	 */
	public static void previewOrDownload(final Activity activity, int track, String cachePath) throws IOException {
		// The index is into the latest search's list. Before any search, or past the list's end,
		// this throws IndexOutOfBoundsException.
		final Tracks selected = tracks.get(track);
		final File folder = new File(cachePath);
		// A missing folder is made with its parents. A path that exists as a file, or that cannot
		// be made, throws here before any dialog appears.
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("Cannot create " + cachePath);
		}

		// The dialog is built on the UI thread, so this method can be called from any thread. It
		// returns before the user picks a button.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = null;
				// A theme id of 0 or less keeps the activity's own theme.
				if (getDialogThemeId() > 0) {
					builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, getDialogThemeId()));
				} else {
					builder = new AlertDialog.Builder(activity);
				}
				builder.setTitle(selected.title);
				builder.setPositiveButton("Preview", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SdkUtils.reportEvent(activity, SdkUtils.PREV_EVENT, "Generic");
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// The url goes to whatever activity handles audio of that type. If none
						// does, startActivity throws ActivityNotFoundException.
						intent.setDataAndType(Uri.parse(selected.url), "audio/*");
						activity.startActivity(intent);
					}
				});
				builder.setNegativeButton("Download", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Slashes and backslashes in the title become _, which keeps the file
						// inside the folder. Example: "AC/DC Live" is saved as AC_DC Live.mp3.
						download(activity, selected, new File(folder,
								selected.title.replaceAll("[/\\\\]", "_") + ".mp3"));
					}
				});
				builder.create().show();
			}
		});
	}

	/**
	 * Saves the track on a background thread, then hands the action to the
	 * AdManager on the UI thread.
	 */
	private static void download(final Activity activity, final Tracks track, final File file) {
		// handleAction runs only after the file is fully written and both streams are closed. An
		// IOException instead puts its message in a dialog with the download-failed title.
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream is = new URL(track.url).openStream();
					OutputStream os = new FileOutputStream(file);
					try {
						copy(is, os);
					} finally {
						os.close();
						is.close();
					}
					activity.runOnUiThread(new Runnable() {
						public void run() {
							AdManager.getInstance(activity).handleAction(activity, "Generic");
						}
					});
				} catch (IOException e) {
					DialogHelper.showDialog(SdkUtils.getRResourceId(activity, "string", "yt_download_failed_title"),
							e.getMessage(), activity);
				}
			}
		}).start();
	}

	/**
	 * Copies until read returns -1. The caller owns and closes both streams.
	 */
	private static void copy(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[4096];
		int count;
		while ((count = is.read(buffer)) > 0) {
			os.write(buffer, 0, count);
		}
	}
}
