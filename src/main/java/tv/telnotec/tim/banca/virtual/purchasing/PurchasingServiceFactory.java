/*
 * Creates the PurchasingService that matches the marketplace read from settings, either Google or
 * Amazon, on first request and then keeps returning it. The settings and logging fields are filled
 * by member injection after construction, so getPurchasingService must not be called before that.
 */
package tv.telnotec.tim.banca.virtual.purchasing;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.library.model.Marketplace;
import tv.telnotec.tim.banca.virtual.logging.LoggingService;

@Singleton
public class PurchasingServiceFactory {

	@Inject public PurchasingServiceFactory() {

	}

	// Services START
	@Inject
	SettingsService _settingsService;
	@Inject LoggingService _loggingService;
	// Services END

	// Properties START
	private PurchasingService enabledPurchasingService = null;

	public synchronized PurchasingService getPurchasingService () {
		// The method is synchronized so two threads cannot both build a service. For any other
		// marketplace, such as Samsung, nothing is stored and null is returned, and the check runs
		// again on each call.
		if (enabledPurchasingService == null) {
			if (_settingsService.getMarketplace() == Marketplace.GOOGLE) {
				DpsLog.i(DpsLogCategory.PURCHASING, "GooglePurchasingService registered");
				enabledPurchasingService = new GooglePurchasingService(_loggingService);
			} else if (_settingsService.getMarketplace() == Marketplace.AMAZON) {
				DpsLog.i(DpsLogCategory.PURCHASING, "AmazonPurchasingService registered");
				enabledPurchasingService = new AmazonPurchasingService(new AmazonPurchasingManager());
			}
		}
		return enabledPurchasingService;
	}

	// Properties END
}
