package com.amazon.inapp.purchasing;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Amazon app store's billing (a billing service that cannot be had here). It
 * answers as a store where nothing has been paid: it knows no product (an item request fails, a
 * purchase finds no such product) and holds no purchase. Each request returns its id at once;
 * the answer reaches the registered observer on another thread, as the store's would.
 */
public final class PurchasingManager {

	private static final String USER_ID = "standInUser";

	private static BasePurchasingObserver _observer;

	private PurchasingManager() {}

	public static synchronized void registerObserver(BasePurchasingObserver observer) {
		_observer = observer;
	}

	public static synchronized String initiateItemDataRequest(Set<String> skus) {
		final String requestId = UUID.randomUUID().toString();
		answer(new Runnable() {
			public void run() {
				_observer.onItemDataResponse(new ItemDataResponse(requestId, ItemDataResponse.ItemDataRequestStatus.FAILED,
						new HashMap<String, Item>()));
			}
		});
		return requestId;
	}

	public static synchronized String initiatePurchaseRequest(String sku) {
		final String requestId = UUID.randomUUID().toString();
		answer(new Runnable() {
			public void run() {
				_observer.onPurchaseResponse(new PurchaseResponse(requestId, USER_ID, PurchaseResponse.PurchaseRequestStatus.INVALID_SKU, null));
			}
		});
		return requestId;
	}

	public static synchronized String initiatePurchaseUpdatesRequest() {
		final String requestId = UUID.randomUUID().toString();
		answer(new Runnable() {
			public void run() {
				_observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId, USER_ID,
						PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, new LinkedHashSet<Receipt>()));
			}
		});
		return requestId;
	}

	private static void answer(Runnable answer) {
		if (_observer != null) {
			new Thread(answer, "PurchasingManager").start();
		}
	}
}
