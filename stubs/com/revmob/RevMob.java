// Stand-in for the RevMob ad SDK: shows no popup, uses no network.
package com.revmob;

import android.app.Activity;
import android.util.Log;

public class RevMob {
	public static RevMob start(Activity activity, String appId) { return new RevMob(); }

	public void showPopup(Activity activity) { Log.d("RevMob", "popup: none shown"); }
}
