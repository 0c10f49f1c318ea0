// Stand-in for the AdMob banner view: an empty view that loads no ads and uses no network.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	private boolean ready;

	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
	}

	public boolean isReady() { return ready; }

	public void loadAd(AdRequest request) { ready = true; }

	public void destroy() { ready = false; }
}
