// Stand-in for the in-app billing library's settings (see PurchaseManager: every purchase is refused).
package com.gummagames.payments;

public class BillingConfig {
	public void setPublicKey(String key) {}

	public void setDebug(boolean debug) {}
}
