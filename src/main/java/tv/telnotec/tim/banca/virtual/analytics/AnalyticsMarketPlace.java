/*
 * Maps where the app was installed from to a fixed set of analytics labels, either from the
 * installer package name or from the library's Marketplace value. The label sent to analytics is
 * what toString returns, not the constant name.
 */
package tv.telnotec.tim.banca.virtual.analytics;

import com.google.common.base.Strings;

import tv.telnotec.tim.banca.virtual.library.model.Marketplace;

public enum AnalyticsMarketPlace {
	AMAZON_STORE("amazonStore"),
	ANDROID_STORE("androidStore"),
	SAMSUNG_STORE("samsungStore"),
	OTHER_STORE("otherStore"),
	NONE("");
	
	String _marketPlace;
	
	AnalyticsMarketPlace(String marketPlace) {
		_marketPlace = marketPlace;
	}
	
	@Override
	public String toString() {
		return _marketPlace;
	}
	
	/**
	 * Prefixes are tested in order with startsWith, so "com.android.vending.x" gives
	 * ANDROID_STORE. A null or empty name gives NONE, and any other non-empty name gives
	 * OTHER_STORE.
	 */
	public static AnalyticsMarketPlace getDistributionChannel(String installerPackage) {
		if (Strings.isNullOrEmpty(installerPackage))
			return NONE;
		
		if (installerPackage.startsWith("com.android.vending"))
			return ANDROID_STORE;
		if (installerPackage.startsWith("com.amazon.venezia"))
			return AMAZON_STORE;
		if (installerPackage.startsWith("com.sec.android.app.samsungapps"))
			return SAMSUNG_STORE;
		
		return OTHER_STORE;
	}
	
	/**
	 * Unlike getDistributionChannel, this never yields OTHER_STORE. Any Marketplace other than the
	 * three listed, including null since == is used, gives NONE.
	 */
	public static AnalyticsMarketPlace getAnalyticsMarketplace (Marketplace marketplace) {
		return marketplace == Marketplace.GOOGLE ? ANDROID_STORE :
               marketplace == Marketplace.AMAZON ? AMAZON_STORE :
               marketplace == Marketplace.SAMSUNG ? SAMSUNG_STORE : NONE;
	}
}
