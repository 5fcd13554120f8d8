package com.amazon.inapp.purchasing;

/**
 * Stand-in (part of the Amazon app store billing stand-in, see PurchasingManager): the answer to
 * a purchase.
 */
public class PurchaseResponse {

	public enum PurchaseRequestStatus {
		SUCCESSFUL,
		FAILED,
		INVALID_SKU,
		ALREADY_ENTITLED
	}

	private final String _requestId;
	private final String _userId;
	private final PurchaseRequestStatus _status;
	private final Receipt _receipt;

	PurchaseResponse(String requestId, String userId, PurchaseRequestStatus status, Receipt receipt) {
		_requestId = requestId;
		_userId = userId;
		_status = status;
		_receipt = receipt;
	}

	public String getRequestId() { return _requestId; }
	public String getUserId() { return _userId; }
	public PurchaseRequestStatus getPurchaseRequestStatus() { return _status; }
	public Receipt getReceipt() { return _receipt; }
}
