package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app store's in-app billing service (a billing service that cannot be had
 * here). It answers as a store where nothing has been paid: it offers no product (each asked
 * product is unavailable, so no details and no purchase), and it holds no purchase. Its answers
 * are the store's Bundles: RESPONSE_CODE, DETAILS_LIST (product JSON), BUY_INTENT,
 * INAPP_PURCHASE_DATA_LIST / INAPP_DATA_SIGNATURE_LIST (purchase JSON and signature).
 * Only a test may give it products (addProduct) or purchases (addPurchase); a product it offers
 * is bought through its purchase screen, whose answer the test gives to the activity.
 */
public class InAppBillingService {

	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final int RESULT_ITEM_UNAVAILABLE = 4;
	public static final int RESULT_ERROR = 6;
	public static final int RESULT_ITEM_ALREADY_OWNED = 7;

	private static InAppBillingService _instance;

	private final Map<String, String> _products = new LinkedHashMap<String, String>();
	private final List<String> _purchaseData = new ArrayList<String>();
	private final List<String> _signatures = new ArrayList<String>();

	/** The store's service as the app reaches it. */
	public static synchronized InAppBillingService getInstance() {
		if (_instance == null) {
			_instance = new InAppBillingService();
		}
		return _instance;
	}

	public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
		return RESULT_OK;
	}

	/**
	 * The details of the asked products the store offers (ITEM_UNAVAILABLE when it offers none).
	 */
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
			if (_products.containsKey(sku)) {
				details.add(_products.get(sku));
			}
		}
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", details.isEmpty() ? RESULT_ITEM_UNAVAILABLE : RESULT_OK);
		result.putStringArrayList("DETAILS_LIST", details);
		return result;
	}

	/**
	 * The store's purchase screen for an offered product not yet owned.
	 */
	public synchronized Bundle getBuyIntent(Context context, int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle result = new Bundle();
		if (!_products.containsKey(sku)) {
			result.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
		} else if (owns(sku)) {
			result.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
		} else {
			Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
			result.putInt("RESPONSE_CODE", RESULT_OK);
			result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
		}
		return result;
	}

	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", RESULT_OK);
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(_purchaseData));
		result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(_signatures));
		return result;
	}

	/** For tests: the store offers this product (JSON with productId, price, description...). */
	public synchronized void addProduct(String skuDetailsJson) throws JSONException {
		_products.put(new JSONObject(skuDetailsJson).getString("productId"), skuDetailsJson);
	}

	/** For tests: the user owns this purchase (JSON with productId, purchaseToken...). */
	public synchronized void addPurchase(String purchaseDataJson, String signature) {
		_purchaseData.add(purchaseDataJson);
		_signatures.add(signature);
	}

	private boolean owns(String sku) {
		for (String data : _purchaseData) {
			try {
				if (sku.equals(new JSONObject(data).optString("productId"))) {
					return true;
				}
			} catch (JSONException e) {
				// not a purchase of this product
			}
		}
		return false;
	}
}
