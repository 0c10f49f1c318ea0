// Stand-in for the BugSense crash reporter: installs no handler, sends nothing.
package com.bugsense.trace;

import android.content.Context;

public final class BugSenseHandler {
	private BugSenseHandler() {}

	public static void setup(Context context, String apiKey) {}
}
