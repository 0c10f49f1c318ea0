// Stand-in for the in-app billing library's listener type.
package com.gummagames.payments;

public final class BillingProvider {
	private BillingProvider() {}

	public interface BillingResponseListener {
		void onBillingSupported(boolean supported);

		void onPurchaseSuccess(PaidProduct product, int responseCode);

		void onPurchaseFailed(PaidProduct product, int responseCode);
	}
}
