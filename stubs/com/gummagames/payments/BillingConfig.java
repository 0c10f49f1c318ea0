// Stand-in for the in-app billing library's settings (see PurchaseManager: every purchase is refused).
package com.gummagames.payments;

public class BillingConfig {
	private String publicKey;
	private boolean debug;

	public void setPublicKey(String key) { publicKey = key; }

	public void setDebug(boolean debug) { this.debug = debug; }
}
