package com.amazon.inapp.purchasing;

import java.util.Set;

/**
 * Stand-in (part of the Amazon app store billing stand-in, see PurchasingManager): the user's
 * purchases.
 */
public class PurchaseUpdatesResponse {

	public enum PurchaseUpdatesRequestStatus {
		SUCCESSFUL,
		FAILED
	}

	private final String _requestId;
	private final String _userId;
	private final PurchaseUpdatesRequestStatus _status;
	private final Set<Receipt> _receipts;

	PurchaseUpdatesResponse(String requestId, String userId, PurchaseUpdatesRequestStatus status, Set<Receipt> receipts) {
		_requestId = requestId;
		_userId = userId;
		_status = status;
		_receipts = receipts;
	}

	public String getRequestId() { return _requestId; }
	public String getUserId() { return _userId; }
	public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() { return _status; }
	public Set<Receipt> getReceipts() { return _receipts; }
}
