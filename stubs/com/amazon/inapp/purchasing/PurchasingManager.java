package com.amazon.inapp.purchasing;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Amazon app store's billing (a billing service that cannot be had here). It
 * answers as a store where nothing has been paid: it knows no product (an item request fails, a
 * purchase finds no such product) and holds no purchase. A product a test offers (addItem) is
 * still not paid for when bought: the purchase fails. Only a test may add purchases
 * (addReceipt). Each request returns its id at once; the answer reaches the registered observer
 * on another thread, as the store's would.
 */
public final class PurchasingManager {

	private static final String USER_ID = "standInUser";

	private static BasePurchasingObserver _observer;
	private static final Map<String, Item> _items = new HashMap<String, Item>();
	private static final Set<Receipt> _receipts = new LinkedHashSet<Receipt>();

	private PurchasingManager() {}

	public static synchronized void registerObserver(BasePurchasingObserver observer) {
		_observer = observer;
	}

	public static synchronized String initiateItemDataRequest(Set<String> skus) {
		final String requestId = UUID.randomUUID().toString();
		final Map<String, Item> items = new HashMap<String, Item>();
		for (String sku : skus) {
			if (_items.containsKey(sku)) {
				items.put(sku, _items.get(sku));
			}
		}
		final ItemDataResponse.ItemDataRequestStatus status = items.isEmpty()
				? ItemDataResponse.ItemDataRequestStatus.FAILED : ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL;
		answer(new Runnable() {
			public void run() {
				_observer.onItemDataResponse(new ItemDataResponse(requestId, status, items));
			}
		});
		return requestId;
	}

	public static synchronized String initiatePurchaseRequest(final String sku) {
		final String requestId = UUID.randomUUID().toString();
		PurchaseResponse.PurchaseRequestStatus status = PurchaseResponse.PurchaseRequestStatus.INVALID_SKU;
		if (_items.containsKey(sku)) {
			status = PurchaseResponse.PurchaseRequestStatus.FAILED;
			for (Receipt receipt : _receipts) {
				if (receipt.getSku().equals(sku)) {
					status = PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED;
				}
			}
		}
		final PurchaseResponse.PurchaseRequestStatus answer = status;
		answer(new Runnable() {
			public void run() {
				_observer.onPurchaseResponse(new PurchaseResponse(requestId, USER_ID, answer, null));
			}
		});
		return requestId;
	}

	public static synchronized String initiatePurchaseUpdatesRequest() {
		final String requestId = UUID.randomUUID().toString();
		final Set<Receipt> receipts = new LinkedHashSet<Receipt>(_receipts);
		answer(new Runnable() {
			public void run() {
				_observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId, USER_ID,
						PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, receipts));
			}
		});
		return requestId;
	}

	/** For tests: the store offers this product. */
	public static synchronized void addItem(Item item) {
		_items.put(item.getSku(), item);
	}

	/** For tests: the user owns this purchase. */
	public static synchronized void addReceipt(Receipt receipt) {
		_receipts.add(receipt);
	}

	private static void answer(Runnable answer) {
		if (_observer != null) {
			new Thread(answer, "PurchasingManager").start();
		}
	}
}
