package com.amazon.inapp.purchasing;

import android.content.Context;

/**
 * Stand-in (part of the Amazon app store billing stand-in, see PurchasingManager): receives the
 * store's answers.
 */
public abstract class BasePurchasingObserver {

	public BasePurchasingObserver(Context context) {
	}

	public void onItemDataResponse(ItemDataResponse response) {
	}

	public void onPurchaseResponse(PurchaseResponse response) {
	}

	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
	}
}
