package tv.telnotec.tim.banca.virtual.purchasing;

import java.util.List;

/**
 * An app store's billing: buying a product, the receipts of what the user owns and the store's
 * product details. The calls block until the store answers, so they run off the UI thread.
 */
public interface PurchasingService {

	/**
	 * The store's answer to a purchase; a cancelled or failed purchase is ERROR.
	 */
	enum Response {
		OK,
		ITEM_ALREADY_OWNED,
		ITEM_UNAVAILABLE,
		BILLING_UNAVAILABLE,
		/**
		 * Also what a cancel by the user maps to.
		 */
		ERROR
	}

	/**
	 * The answer and, for a completed purchase, its receipt (which may be filled in later for an
	 * item already owned).
	 */
	class PurchaseResponse {
		public final Response response;
		/**
		 * Not final, so the receipt can be filled in after the response is made.
		 */
		public Receipt receipt;

		public PurchaseResponse(Response response, Receipt receipt) {
			this.response = response;
			this.receipt = receipt;
		}
	}

	/**
	 * Blocks until the store answers. A store that shows its purchase screen from an activity uses
	 * the given one; the payload goes with the buy request.
	 */
	PurchaseResponse purchase(PurchasingActivity activity, String productId, String payload) throws InterruptedException;

	/**
	 * The receipts of the user's purchases; null when the store cannot answer.
	 */
	List<Receipt> getReceipts() throws InterruptedException;

	/**
	 * The store's details of the products it knows among those asked; null when it cannot answer.
	 */
	List<Product> getProducts(List<String> productIds) throws InterruptedException;
}
