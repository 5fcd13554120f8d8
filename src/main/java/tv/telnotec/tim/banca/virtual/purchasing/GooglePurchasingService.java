package tv.telnotec.tim.banca.virtual.purchasing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.logging.LoggingService;

/**
 * Google Play billing (in-app billing API version 3) for single issues: product details, the
 * purchase screen shown from a PurchasingActivity, and the user's purchases, whose signed data
 * become receipts for the entitlement server to check.
 */
public class GooglePurchasingService implements PurchasingService {

	/**
	 * Version 3 of the billing API. Item type "inapp" covers single products only, not
	 * subscriptions.
	 */
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE = "inapp";

	private final LoggingService _loggingService;
	private final InAppBillingService _billing = InAppBillingService.getInstance();

	public GooglePurchasingService(LoggingService loggingService) {
		_loggingService = loggingService;
	}

	@Override
	public PurchaseResponse purchase(PurchasingActivity activity, String productId, String payload) throws InterruptedException {
		Context context = MainApplication.getAppContext();
		String packageName = context.getPackageName();
		// Checked first, so a device without billing for this version and type gets
		// BILLING_UNAVAILABLE without a buy request.
		if (_billing.isBillingSupported(API_VERSION, packageName, ITEM_TYPE) != InAppBillingService.RESULT_OK) {
			return new PurchaseResponse(Response.BILLING_UNAVAILABLE, null);
		}

		Bundle buyIntent = _billing.getBuyIntent(context, API_VERSION, packageName, productId, ITEM_TYPE, payload);
		int responseCode = buyIntent.getInt("RESPONSE_CODE");
		PendingIntent purchaseScreen = buyIntent.getParcelable("BUY_INTENT");
		if (responseCode != InAppBillingService.RESULT_OK || purchaseScreen == null) {
			return new PurchaseResponse(toResponse(responseCode), null);
		}

		// Blocks this thread until the purchase screen answers, so purchase must not run on the UI
		// thread.
		PurchasingActivity.PurchaseScreenResult result = activity.showPurchaseScreen(purchaseScreen);
		Receipt receipt = receiptFromPurchaseScreen(result.resultCode, result.data);
		if (receipt != null) {
			return new PurchaseResponse(Response.OK, receipt);
		}
		// Without data the answer counts as cancelled by the user. Data without a code counts the
		// same way.
		int screenCode = result.data == null ? InAppBillingService.RESULT_USER_CANCELED
				: result.data.getIntExtra("RESPONSE_CODE", InAppBillingService.RESULT_USER_CANCELED);
		// A cancel by the user is not logged; any other failure code is.
		if (screenCode != InAppBillingService.RESULT_USER_CANCELED) {
			logPurchaseError(LoggingService.ClientEventUnderlyingReason.PURCHASE_FAILED, "Purchase of " + productId + " answered " + screenCode);
		}
		return new PurchaseResponse(toResponse(screenCode), null);
	}

	@Override
	public List<Receipt> getReceipts() throws InterruptedException {
		Bundle purchases = _billing.getPurchases(API_VERSION, MainApplication.getAppContext().getPackageName(), ITEM_TYPE, null);
		if (purchases.getInt("RESPONSE_CODE") != InAppBillingService.RESULT_OK) {
			logPurchaseError(LoggingService.ClientEventUnderlyingReason.CANNOT_CONTACT_STORE, "The store's purchases are not available");
			return null;
		}
		// The two lists run in parallel: signature i belongs to purchase i.
		List<String> data = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		List<String> signatures = purchases.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
		List<Receipt> receipts = new ArrayList<Receipt>();
		for (int i = 0; i < data.size(); i++) {
			// An unreadable purchase is logged and left out; the others are still returned.
			try {
				receipts.add(new Receipt(data.get(i), signatures.get(i)));
			} catch (JSONException e) {
				DpsLog.e(DpsLogCategory.PURCHASING, e, "Unreadable purchase from the store");
				logPurchaseError(LoggingService.ClientEventUnderlyingReason.MISSING_PURCHASE_INFO, e.getMessage());
			}
		}
		return receipts;
	}

	@Override
	public List<Product> getProducts(List<String> productIds) throws InterruptedException {
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(productIds));
		Bundle details = _billing.getSkuDetails(API_VERSION, MainApplication.getAppContext().getPackageName(), ITEM_TYPE, query);
		if (details.getInt("RESPONSE_CODE") != InAppBillingService.RESULT_OK) {
			return null;
		}
		List<Product> products = new ArrayList<Product>();
		// Details without a productId are skipped. Missing optional fields become "" through
		// optString.
		for (String json : details.getStringArrayList("DETAILS_LIST")) {
			try {
				JSONObject product = new JSONObject(json);
				products.add(new Product(product.getString("productId"), product.optString("price"),
						product.optString("price_amount_micros"), product.optString("price_currency_code"),
						product.optString("description")));
			} catch (JSONException e) {
				DpsLog.e(DpsLogCategory.PURCHASING, e, "Unreadable product details from the store");
			}
		}
		return products;
	}

	/**
	 * The receipt of a completed purchase screen; null when it was cancelled or failed.
	 */
	static Receipt receiptFromPurchaseScreen(int resultCode, Intent data) {
		// A receipt needs an OK activity result, an OK store code and purchase data. A missing
		// store code counts as an error.
		if (resultCode != Activity.RESULT_OK || data == null
				|| data.getIntExtra("RESPONSE_CODE", InAppBillingService.RESULT_ERROR) != InAppBillingService.RESULT_OK
				|| data.getStringExtra("INAPP_PURCHASE_DATA") == null) {
			return null;
		}
		try {
			// The signature is passed on as is, even when absent.
			return new Receipt(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.PURCHASING, e, "Unreadable purchase from the purchase screen");
			return null;
		}
	}

	/**
	 * Codes not listed here, the user's cancel among them, map to ERROR.
	 */
	private static Response toResponse(int responseCode) {
		switch (responseCode) {
			case InAppBillingService.RESULT_OK: return Response.OK;
			case InAppBillingService.RESULT_ITEM_ALREADY_OWNED: return Response.ITEM_ALREADY_OWNED;
			case InAppBillingService.RESULT_ITEM_UNAVAILABLE: return Response.ITEM_UNAVAILABLE;
			case InAppBillingService.RESULT_BILLING_UNAVAILABLE: return Response.BILLING_UNAVAILABLE;
			default: return Response.ERROR;
		}
	}

	/**
	 * Sent as a folio purchase error of type failure response, with the message as payload.
	 */
	private void logPurchaseError(LoggingService.ClientEventUnderlyingReason reason, String message) {
		LoggingService.ClientEventPayload payload = new LoggingService.ClientEventPayload();
		payload.message = message;
		_loggingService.createLogBuilder()
				.setClientEvent(LoggingService.ClientEvent.VIEWER_FOLIOPURCHASE_ERROR)
				.setClientEventErrorType(LoggingService.ClientEventErrorType.FAILURE_RESPONSE)
				.setClientEventUnderlyingReason(reason)
				.setPayload(payload)
				.send();
	}
}
