// Stand-in for the in-app billing library's product (no price is known without a store).
package com.gummagames.payments;

public class PaidProduct {
	private final String productId;
	private int priceCents;

	public PaidProduct(String productId) { this.productId = productId; }

	public String getProductID() { return productId; }

	public int getProductPriceCents() { return priceCents; }
}
