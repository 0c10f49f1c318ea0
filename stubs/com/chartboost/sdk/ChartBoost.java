// Stand-in for the Chartboost interstitial SDK: shows nothing, uses no network.
package com.chartboost.sdk;

import android.content.Context;
import android.util.Log;

public class ChartBoost {
	private static ChartBoost shared;

	public static synchronized ChartBoost getSharedChartBoost(Context context) {
		if (shared == null) shared = new ChartBoost();
		return shared;
	}

	public void setAppId(String id) {}

	public void setAppSignature(String signature) {}

	public void install() {}

	/**
	 * Only logs here, whereas the real SDK fetches and shows an interstitial ad.
	 */
	public void showInterstitial(String location) {
		Log.d("ChartBoost", "interstitial " + location + ": none shown");
	}
}
