package tv.telnotec.tim.banca.virtual.purchasing;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import java.util.concurrent.CountDownLatch;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.library.operation.Operation;
import tv.telnotec.tim.banca.virtual.library.operation.OperationFactory;
import tv.telnotec.tim.banca.virtual.library.operation.RegisterReceipt;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.utils.DpsActivity;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

/**
 * An activity that a store's purchase screen can be shown from: showPurchaseScreen starts it
 * and waits for its answer, which arrives in onActivityResult. An answer that nobody waits for
 * any more (the purchase call gave up, or the activity was recreated) still holds a paid
 * receipt: it is registered for its folio (RegisterReceipt).
 */
public class PurchasingActivity extends DpsActivity {

	/**
	 * Tells purchase screen results apart from other activity results, which go to super.
	 */
	static final int PURCHASE_REQUEST_CODE = 1001;

	@Inject OperationFactory _operationFactory;
	@Inject LibraryModel _libraryModel;
	@Inject BackgroundExecutor _executor;

	private final Object _purchaseLock = new Object();
	private CountDownLatch _purchaseAnswered;
	private Intent _purchaseData;
	private int _purchaseResultCode;

	/**
	 * The answer of a purchase screen: the activity result code and its data.
	 */
	public static class PurchaseScreenResult {
		public final int resultCode;
		public final Intent data;

		PurchaseScreenResult(int resultCode, Intent data) {
			this.resultCode = resultCode;
			this.data = data;
		}
	}

	/**
	 * Shows the purchase screen and blocks until it answers. Must not run on the UI thread.
	 */
	public PurchaseScreenResult showPurchaseScreen(final PendingIntent purchaseScreen) throws InterruptedException {
		// A new latch for each call. The finally block clears the field only while it still holds
		// this latch, so a newer call's latch is kept.
		final CountDownLatch answered = new CountDownLatch(1);
		synchronized (_purchaseLock) {
			_purchaseAnswered = answered;
			_purchaseData = null;
			// What the caller gets when the screen cannot start: cancelled, with no data.
			_purchaseResultCode = RESULT_CANCELED;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Started on the UI thread while the calling thread waits below.
					startIntentSenderForResult(purchaseScreen.getIntentSender(), PURCHASE_REQUEST_CODE, new Intent(), 0, 0, 0);
				} catch (IntentSender.SendIntentException e) {
					DpsLog.e(DpsLogCategory.PURCHASING, e, "Unable to show the purchase screen");
					// If the screen cannot be shown, the wait ends at once with the defaults.
					answered.countDown();
				}
			}
		});
		try {
			// Waits without a timeout.
			answered.await();
			synchronized (_purchaseLock) {
				return new PurchaseScreenResult(_purchaseResultCode, _purchaseData);
			}
		} finally {
			synchronized (_purchaseLock) {
				if (_purchaseAnswered == answered) {
					_purchaseAnswered = null;
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != PURCHASE_REQUEST_CODE) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		synchronized (_purchaseLock) {
			// A waiting call takes the answer. If no call waits, the answer falls through to late
			// registration, outside the lock.
			if (_purchaseAnswered != null) {
				_purchaseResultCode = resultCode;
				_purchaseData = data;
				_purchaseAnswered.countDown();
				return;
			}
		}
		registerLateReceipt(GooglePurchasingService.receiptFromPurchaseScreen(resultCode, data));
	}

	private void registerLateReceipt(Receipt receipt) {
		if (receipt == null) {
			return;
		}
		// Only the first folio with a matching product id gets the receipt.
		for (Folio folio : _libraryModel.getFolios().values()) {
			if (receipt.productId.equals(folio.getProductId())) {
				try {
					RegisterReceipt registerReceipt = _operationFactory.createRegisterReceipt(folio, receipt);
					registerReceipt.start(_executor);
				} catch (IllegalArgumentException | Operation.DoubleStartException e) {
					DpsLog.e(DpsLogCategory.PURCHASING, e, "Unable to register the receipt of %s", receipt.productId);
				}
				return;
			}
		}
		DpsLog.w(DpsLogCategory.PURCHASING, "A receipt arrived for %s, which is not in the library", receipt.productId);
	}
}
