// Stand-in for the AppsFlyer install tracker: writes to the log only, uses no network.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public final class AppsFlyerLib {
	private AppsFlyerLib() {}

	public static void sendTracking(Context context, String devKey) { Log.d("AppsFlyerLib", "tracking"); }

	public static void sendTrackingWithEvent(Context context, String devKey, String event, String value) {
		Log.d("AppsFlyerLib", event + " " + value);
	}
}
