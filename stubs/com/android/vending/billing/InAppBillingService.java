package com.android.vending.billing;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the app store's in-app billing service (a billing service that cannot be had
 * here). It answers as a store where nothing has been paid: it offers no product (each asked
 * product is unavailable, so no details and no purchase), and it holds no purchase. Its answers
 * are the store's Bundles: RESPONSE_CODE, DETAILS_LIST (product JSON),
 * INAPP_PURCHASE_DATA_LIST / INAPP_DATA_SIGNATURE_LIST (purchase JSON and signature).
 */
public class InAppBillingService {

	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final int RESULT_ITEM_UNAVAILABLE = 4;
	public static final int RESULT_ERROR = 6;
	public static final int RESULT_ITEM_ALREADY_OWNED = 7;

	private static InAppBillingService _instance;

	/** The store's service as the app reaches it. */
	public static synchronized InAppBillingService getInstance() {
		if (_instance == null) {
			_instance = new InAppBillingService();
		}
		return _instance;
	}

	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Always OK here, whatever the version or type. The store's service answers an unsupported
		// one with an error code.
		return RESULT_OK;
	}

	/**
	 * The details of the asked products the store offers: none, so ITEM_UNAVAILABLE.
	 */
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
		result.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
		return result;
	}

	/**
	 * The store's purchase screen for an offered product: none is offered, so ITEM_UNAVAILABLE.
	 */
	public Bundle getBuyIntent(Context context, int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
		return result;
	}

	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", RESULT_OK);
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
		return result;
	}
}
