/*
 * Stand-in for the StartApp ad network's SDK, which is an ad service and is not rebuilt here:
 * only what unnamed.AdManager calls or names, so that the library's code runs.
 */
package com.startapp.android.publish;

public interface AdEventListener {

	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad);
}
