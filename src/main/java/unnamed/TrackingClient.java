/*
 * Process-wide event queue. track adds paths under the lock, and send takes them out and fires
 * GETs from a new thread, so the caller never waits on the network. init must run before send,
 * because the request url and the key come from it.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * TrackingClient</br>
 * Description: Queues event paths and sends them to the tracker given by the
 * setting yt_track_url.
 */
public final class TrackingClient {

	private static TrackingClient instance;
	private final List<String> paths = new ArrayList<String>();
	private String appKey;
	private String trackUrl;

	public static synchronized TrackingClient getInstance() {
		if (instance == null) {
			instance = new TrackingClient();
		}
		return instance;
	}

	public void init(String appKey, Activity activity) {
		this.appKey = appKey;
		trackUrl = activity.getString(SdkUtils.getIdentifier(activity, "yt_track_url", "string"));
	}

	public synchronized void track(String path) {
		paths.add(path);
	}

	/**
	 * Sends the queued paths on a background thread, each as a GET of
	 * <yt_track_url><path>?key=<appKey>.
	 */
	public synchronized void send() {
		// The copy and clear happen under the lock, so a path tracked during sending waits for the
		// next send and no path is sent twice.
		final List<String> queued = new ArrayList<String>(paths);
		paths.clear();
		new Thread(new Runnable() {
			public void run() {
				for (String path : queued) {
					// A null from fetchText counts as a failed hit. The path is only logged and is
					// not queued again.
					if (SdkUtils.fetchText(new StringBuilder(trackUrl).append(path)
							.append("?key=").append(appKey).toString()) == null) {
						Logger.log(TrackingClient.class, "Failed to track " + path);
					}
				}
			}
		}).start();
	}
}
