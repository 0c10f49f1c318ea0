// Stand-in for the Flurry analytics agent: writes events to the log only, uses no network.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
	private FlurryAgent() {}

	public static void onStartSession(Context context, String apiKey) { Log.d("FlurryAgent", "session start"); }

	public static void onEndSession(Context context) { Log.d("FlurryAgent", "session end"); }

	public static void logEvent(String event) { Log.d("FlurryAgent", event); }
}
