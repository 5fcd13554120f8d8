package com.amazon.inapp.purchasing;

import java.util.Map;

/**
 * Stand-in (part of the Amazon app store billing stand-in, see PurchasingManager): the products
 * asked for.
 */
public class ItemDataResponse {

	public enum ItemDataRequestStatus {
		SUCCESSFUL,
		FAILED
	}

	private final String _requestId;
	private final ItemDataRequestStatus _status;
	private final Map<String, Item> _itemData;

	ItemDataResponse(String requestId, ItemDataRequestStatus status, Map<String, Item> itemData) {
		_requestId = requestId;
		_status = status;
		_itemData = itemData;
	}

	public String getRequestId() { return _requestId; }
	public ItemDataRequestStatus getItemDataRequestStatus() { return _status; }
	public Map<String, Item> getItemData() { return _itemData; }
}
