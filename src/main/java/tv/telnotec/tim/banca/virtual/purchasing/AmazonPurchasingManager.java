package tv.telnotec.tim.banca.virtual.purchasing;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import tv.telnotec.tim.banca.virtual.MainApplication;

/**
 * Turns the Amazon store's requests, whose answers reach an observer later, into calls that wait
 * for the answer (at most a minute; null when none came).
 */
public class AmazonPurchasingManager extends BasePurchasingObserver {

	private static final long ANSWER_TIMEOUT_SECONDS = 60;

	private final Map<String, CountDownLatch> _waiting = new HashMap<String, CountDownLatch>();
	private final Map<String, Object> _answers = new HashMap<String, Object>();

	public AmazonPurchasingManager() {
		super(MainApplication.getAppContext());
		// From now on this object receives the store's answers, which answered matches to their
		// waiting requests.
		PurchasingManager.registerObserver(this);
	}

	public ItemDataResponse getItemData(Set<String> skus) throws InterruptedException {
		// The monitor is held across the whole wait, so a second caller waits behind the first for
		// up to a minute.
		synchronized (this) {
			return (ItemDataResponse) await(PurchasingManager.initiateItemDataRequest(skus));
		}
	}

	public PurchaseResponse purchase(String sku) throws InterruptedException {
		synchronized (this) {
			return (PurchaseResponse) await(PurchasingManager.initiatePurchaseRequest(sku));
		}
	}

	public PurchaseUpdatesResponse getPurchaseUpdates() throws InterruptedException {
		synchronized (this) {
			return (PurchaseUpdatesResponse) await(PurchasingManager.initiatePurchaseUpdatesRequest());
		}
	}

	@Override
	public void onItemDataResponse(ItemDataResponse response) {
		answered(response.getRequestId(), response);
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse response) {
		answered(response.getRequestId(), response);
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
		answered(response.getRequestId(), response);
	}

	/**
	 * Called with this manager's monitor held, which keeps one request at a time; the answer is
	 * stored under the request id, so it may arrive before the wait starts.
	 */
	private Object await(String requestId) throws InterruptedException {
		CountDownLatch latch = latchFor(requestId);
		// The result of the wait is ignored. After a timeout no answer is stored, so the remove
		// below gives null.
		latch.await(ANSWER_TIMEOUT_SECONDS, TimeUnit.SECONDS);
		synchronized (_answers) {
			_waiting.remove(requestId);
			return _answers.remove(requestId);
		}
	}

	private void answered(String requestId, Object answer) {
		synchronized (_answers) {
			_answers.put(requestId, answer);
		}
		// latchFor creates the latch if the answer comes before await asked for it, so this count
		// down is not lost.
		latchFor(requestId).countDown();
	}

	/**
	 * One latch per request id, made by whichever side comes first: the answer or the waiter.
	 */
	private CountDownLatch latchFor(String requestId) {
		synchronized (_answers) {
			CountDownLatch latch = _waiting.get(requestId);
			if (latch == null) {
				latch = new CountDownLatch(1);
				_waiting.put(requestId, latch);
			}
			return latch;
		}
	}
}
