/*
 * Holds one store purchase in a single immutable shape for Google, Amazon or Samsung, and each
 * store has its own constructor that reads its raw data. Fields the chosen store does not supply
 * are null or false. toString turns a receipt back into the form its store uses, chosen by
 * marketplace: plain JSON for Google and Amazon, and Base64-encoded JSON for Samsung. State maps
 * the integer purchase state in Google data to an enum.
 */
package tv.telnotec.tim.banca.virtual.purchasing;

import android.os.Bundle;
import android.util.Base64;

import com.amazon.inapp.purchasing.Item;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.library.model.Marketplace;

public class Receipt {
	/**
	 * Fields prefixed google or samsung are set only by the matching constructor; the rest are
	 * shared by all three stores.
	 */
	public final State googlePurchaseState;
	public final String googleOrderId;
	public final String googlePackageName;
	public final String googlePayload;
	public final Date googlePurchaseTime;
	public final String googleSignature;
	public final String googleOriginalJson;

	public final String userId;
	public final String productId;
	public final Marketplace marketplace;
	public final String purchaseToken;
	public final Product.Type type;
	public final Date subscriptionStartDate;
	public final Date subscriptionEndDate;
	public final String samsungDeviceId;
	public final String samsungPublisherId;
	public final String samsungProductId;
	public final boolean samsungIsTest;

	/**
	 * Constructor for Google Receipts. Throws JSONException.
	 *
	 * @param signedData
	 * @param signature
	 * @throws JSONException
	 */
	public Receipt(String signedData, String signature) throws JSONException {
		this.marketplace = Marketplace.GOOGLE;
		googleOriginalJson = signedData;
		googleSignature = signature;
		// Throws JSONException if signedData is not a JSON object. The opt getters do not throw on
		// missing keys: strings become empty, purchaseTime becomes 0 (a Date at the epoch), and a
		// missing purchaseState reads as 0, which is PURCHASED.
		JSONObject googleReceipt = new JSONObject(googleOriginalJson);
		productId = googleReceipt.optString("productId");
		purchaseToken = googleReceipt.optString("purchaseToken");
		googleOrderId = googleReceipt.optString("orderId");
		googlePackageName = googleReceipt.optString("packageName");
		googlePurchaseTime = new Date(googleReceipt.optLong("purchaseTime"));
		// A state outside 0 to 2, say 3, makes fromInt throw IllegalArgumentException rather than
		// JSONException.
		googlePurchaseState = State.fromInt(googleReceipt.optInt("purchaseState"));
		googlePayload = googleReceipt.optString("developerPayload");

		//Not provided by google
		userId = null;
		// Google receipts are always treated as single purchases here.
		type = Product.Type.SINGLE;
		subscriptionStartDate = null;
		subscriptionEndDate = null;

		//Not provided by samsung
		samsungDeviceId = null;
		samsungPublisherId = null;
		samsungProductId = null;
		samsungIsTest = false;
	}

	/**
	 * Constructor for Amazon Receipts. Throws IllegalArgumentException.
	 *
	 * @param amazonReceipt
	 * @param userId
	 * @throws IllegalArgumentException
	 */
	public Receipt(com.amazon.inapp.purchasing.Receipt amazonReceipt, String userId) throws IllegalArgumentException {
		if (amazonReceipt == null) {
			throw new IllegalArgumentException("receipt should not be null");
		}

		this.marketplace = Marketplace.AMAZON;
		this.userId = userId;
		this.purchaseToken = amazonReceipt.getPurchaseToken();
		this.productId = amazonReceipt.getSku();

		// Subscription dates come from the Amazon subscription period; other item types leave both
		// dates null.
		if (amazonReceipt.getItemType() == Item.ItemType.SUBSCRIPTION) {
			this.type = Product.Type.SUBSCRIPTION;
			this.subscriptionStartDate = amazonReceipt.getSubscriptionPeriod().getStartDate();
			this.subscriptionEndDate = amazonReceipt.getSubscriptionPeriod().getEndDate();
		} else {
			this.type = Product.Type.SINGLE;
			this.subscriptionStartDate = null;
			this.subscriptionEndDate = null;
		}

		//Not provided by amazon
		googleOrderId = null;
		googleSignature = null;
		googlePackageName = null;
		googlePurchaseTime = null;
		googlePurchaseState = null;
		googlePayload = null;
		googleOriginalJson = null;

		samsungDeviceId = null;
		samsungPublisherId = null;
		samsungProductId = null;
		samsungIsTest = false;
	}

	/**
	 * Constructor for Samsung Receipts. Throws IllegalArgumentException.
	 *
	 * @param bundle
	 * @throws IllegalArgumentException
	 */
	public Receipt(Bundle bundle) {
		if (bundle == null) {
			throw new IllegalArgumentException("receipt should not be null");
		}

		this.marketplace = Marketplace.SAMSUNG;
		// Missing string keys read as null, a missing isTest as false and a missing orderType as
		// 0, which counts as SINGLE.
		this.productId = bundle.getString("adobeProductId");
		this.purchaseToken = bundle.getString("purchaseId");
		this.userId = bundle.getString("userId");
		samsungDeviceId = bundle.getString("deviceId");
		samsungIsTest = bundle.getBoolean("isTest");
		samsungPublisherId = bundle.getString("publisherId");
		samsungProductId = bundle.getString("samsungProductId");

		int orderType = bundle.getInt("orderType");
		// Only orderType 4 yields SUBSCRIPTION; any other value, including 0, gives SINGLE.
		if (orderType == 4) { // Subscription
			this.type = Product.Type.SUBSCRIPTION;
		} else {
			this.type = Product.Type.SINGLE;
		}

		this.subscriptionStartDate = null;
		this.subscriptionEndDate = null;

		//Not provided by google
		googleOrderId = null;
		googleSignature = null;
		googlePackageName = null;
		googlePurchaseTime = null;
		googlePurchaseState = null;
		googlePayload = null;
		googleOriginalJson = null;
	}

	@Override
	public String toString() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Only the fields a store needs are written. org.json drops a key whose value is null,
			// so an Amazon receipt with a null userId serialises as just the purchaseToken.
			if (this.marketplace == Marketplace.GOOGLE) {
				jsonObject.put("signedData", this.googleOriginalJson);
				jsonObject.put("signature", this.googleSignature);
				return jsonObject.toString();
			} else if (this.marketplace == Marketplace.AMAZON) {
				jsonObject.put("purchaseToken", this.purchaseToken);
				jsonObject.put("userId", this.userId);
				return jsonObject.toString();
			} else if (this.marketplace == Marketplace.SAMSUNG) {
				jsonObject.put("adobeProductId", this.productId);
				jsonObject.put("purchaseId", this.purchaseToken);
				jsonObject.put("userId", this.userId);
				// SINGLE is written back as 1, so a Samsung receipt read with any orderType other
				// than 4 or 1 does not come back with the same value.
				jsonObject.put("orderType", this.type == Product.Type.SUBSCRIPTION ? 4 : 1);
				jsonObject.put("deviceId", this.samsungDeviceId);
				jsonObject.put("publisherId", this.samsungPublisherId);
				jsonObject.put("samsungProductId", this.samsungProductId);
				jsonObject.put("isTest", this.samsungIsTest);
				// The JSON is turned into UTF-8 bytes and Base64-encoded with DEFAULT flags, which
				// wrap the output in line breaks.
				return Base64.encodeToString(jsonObject.toString().getBytes("UTF-8"), Base64.DEFAULT);
			}
		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.ENTITLEMENT, "Unable to JSON encode Receipt", e);
		} catch (UnsupportedEncodingException e) {
			DpsLog.e(DpsLogCategory.ENTITLEMENT, "Unable to Base64 encode Receipt", e);
		}
		// This line is reached only when encoding fails, since every constructor sets one of the
		// three handled marketplaces; callers then get an empty string, not null.
		return "";
	}

	public enum State {
		PURCHASED(0),
		CANCELLED(1),
		REFUNDED(2);
		private final int _state;

		State(int p_state) {
			_state = p_state;
		}

		public int toInt() {
			return _state;
		}

		/**
		 * Scans the three constants in order, so fromInt(2) returns REFUNDED, while an unmatched
		 * value throws.
		 */
		public static State fromInt(int p_state) {
			for (State state : State.values()) {
				if (state.toInt() == p_state) {
					return state;
				}
			}
			throw new IllegalArgumentException("Unknown purchase state");
		}
	}
}
