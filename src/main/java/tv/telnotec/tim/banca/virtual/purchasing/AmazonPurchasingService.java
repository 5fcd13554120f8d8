package tv.telnotec.tim.banca.virtual.purchasing;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Amazon app store billing, for single issues and subscriptions; the store shows its own purchase
 * screen, so the activity is not needed.
 */
public class AmazonPurchasingService implements PurchasingService {

	private final AmazonPurchasingManager _manager;

	public AmazonPurchasingService(AmazonPurchasingManager manager) {
		_manager = manager;
	}

	@Override
	public PurchaseResponse purchase(PurchasingActivity activity, String productId, String payload) throws InterruptedException {
		// The Amazon store shows its own purchase screen, so the activity is not used.
		com.amazon.inapp.purchasing.PurchaseResponse answer = _manager.purchase(productId);
		// Null means the manager had no answer within its minute; that is reported as billing
		// unavailable.
		if (answer == null) {
			return new PurchaseResponse(Response.BILLING_UNAVAILABLE, null);
		}
		switch (answer.getPurchaseRequestStatus()) {
			case SUCCESSFUL:
				// The receipt takes the user id from the answer, not from the store receipt.
				return new PurchaseResponse(Response.OK, new Receipt(answer.getReceipt(), answer.getUserId()));
			case ALREADY_ENTITLED:
				return new PurchaseResponse(Response.ITEM_ALREADY_OWNED, null);
			case INVALID_SKU:
				return new PurchaseResponse(Response.ITEM_UNAVAILABLE, null);
			default:
				return new PurchaseResponse(Response.ERROR, null);
		}
	}

	@Override
	public List<Receipt> getReceipts() throws InterruptedException {
		PurchaseUpdatesResponse answer = _manager.getPurchaseUpdates();
		// No answer, or any status but success, gives null, as the interface asks.
		if (answer == null || answer.getPurchaseUpdatesRequestStatus() != PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL) {
			return null;
		}
		List<Receipt> receipts = new ArrayList<Receipt>();
		for (com.amazon.inapp.purchasing.Receipt receipt : answer.getReceipts()) {
			receipts.add(new Receipt(receipt, answer.getUserId()));
		}
		return receipts;
	}

	@Override
	public List<Product> getProducts(List<String> productIds) throws InterruptedException {
		// The ids go as a set, so a duplicate id is asked for once.
		ItemDataResponse answer = _manager.getItemData(new HashSet<String>(productIds));
		if (answer == null || answer.getItemDataRequestStatus() != ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL) {
			return null;
		}
		List<Product> products = new ArrayList<Product>();
		for (Item item : answer.getItemData().values()) {
			// Amazon gives no price in millionths and no currency code, so both stay null.
			products.add(new Product(item.getSku(), item.getPrice(), null, null, item.getDescription()));
		}
		return products;
	}
}
