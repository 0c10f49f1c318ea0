// Stand-in for the in-app billing library: no store is reached and every purchase is refused.
package com.gummagames.payments;

import android.content.Context;

import net.robotmedia.billing.BillingRequest;

public final class PurchaseManager {
	private static BillingConfig config;
	private static BillingProvider.BillingResponseListener listener;

	private PurchaseManager() {}

	public static void initialize(Context context, BillingConfig billingConfig) { config = billingConfig; }

	public static void attachBillingResponseListener(BillingProvider.BillingResponseListener l) { listener = l; }

	/** Refuses the purchase: the listener hears onPurchaseFailed with "billing unavailable". */
	public static void buyItem(String sku) {
		if (listener != null)
			listener.onPurchaseFailed(new PaidProduct(sku), BillingRequest.ResponseCode.RESULT_BILLING_UNAVAILABLE.ordinal());
	}
}
