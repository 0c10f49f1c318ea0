// Stand-in for the Chartboost interstitial SDK: keeps its settings, shows nothing, uses no network.
package com.chartboost.sdk;

import android.content.Context;
import android.util.Log;

public class ChartBoost {
	private static ChartBoost shared;
	private String appId, appSignature;
	private boolean installed;

	public static synchronized ChartBoost getSharedChartBoost(Context context) {
		if (shared == null) shared = new ChartBoost();
		return shared;
	}

	public void setAppId(String id) { appId = id; }

	public void setAppSignature(String signature) { appSignature = signature; }

	public void install() { installed = appId != null && appSignature != null; }

	public void showInterstitial(String location) {
		Log.d("ChartBoost", "interstitial " + location + (installed ? "" : " (not installed)") + ": none shown");
	}
}
