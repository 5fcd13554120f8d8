package tv.telnotec.tim.banca.virtual.analytics;

import java.math.BigDecimal;
import java.util.Currency;

import tv.telnotec.tim.banca.virtual.foliomodel.LayoutType;
import tv.telnotec.tim.banca.virtual.foliomodel.SupportedOrientations;
import tv.telnotec.tim.banca.virtual.model.Article;

/**
 * Conversions used when analytics events are built.
 */
public final class AnalyticsEventHelper {

	private AnalyticsEventHelper() {}

	/**
	 * A folio shown in one orientation only reports that orientation, keeping the flip of the
	 * device's.
	 */
	public static AnalyticsOrientation getOrientationForFolio(SupportedOrientations folioOrientations, AnalyticsOrientation orientation) {
		if (folioOrientations == SupportedOrientations.PORTRAIT_ONLY) {
			return orientation.isFlipped() ? AnalyticsOrientation.PORTRAIT_FLIPPED : AnalyticsOrientation.PORTRAIT;
		}
		if (folioOrientations == SupportedOrientations.LANDSCAPE_ONLY) {
			return orientation.isFlipped() ? AnalyticsOrientation.LANDSCAPE_FLIPPED : AnalyticsOrientation.LANDSCAPE;
		}
		return orientation;
	}

	/**
	 * The amount of a store's formatted price, for example "$1.99" or "1,99 €" gives "1.99";
	 * null when it holds no digit.
	 */
	public static String getPriceFromFormattedPrice(String formattedPrice) {
		if (formattedPrice == null) {
			return null;
		}
		StringBuilder digits = new StringBuilder();
		int decimalPosition = -1;
		for (char c : formattedPrice.toCharArray()) {
			if (Character.isDigit(c)) {
				digits.append(c);
			} else if ((c == '.' || c == ',') && digits.length() > 0) {
				decimalPosition = digits.length();
			}
		}
		if (digits.length() == 0) {
			return null;
		}
		// Only a last separator followed by exactly two digits is a decimal point
		if (decimalPosition > 0 && digits.length() - decimalPosition == 2) {
			digits.insert(decimalPosition, '.');
		}
		return digits.toString();
	}

	/**
	 * The ISO code of a formatted price: a three-letter code it holds, or the currency whose
	 * symbol it holds; null when neither is found.
	 */
	public static String getCurrencyCodeFromFormattedPrice(String formattedPrice) {
		if (formattedPrice == null) {
			return null;
		}
		String symbol = formattedPrice.replaceAll("[0-9.,\\s\\u00a0]", "");
		if (symbol.isEmpty()) {
			return null;
		}
		if (symbol.matches("[A-Z]{3}")) {
			return symbol;
		}
		for (Currency currency : Currency.getAvailableCurrencies()) {
			if (symbol.equals(currency.getSymbol())) {
				return currency.getCurrencyCode();
			}
		}
		return null;
	}

	/**
	 * A store's price in millionths as a plain amount: "1990000" gives "1.99".
	 */
	public static String getPriceFromPriceAmountMicros(String priceAmountMicros) {
		if (priceAmountMicros == null || priceAmountMicros.isEmpty()) {
			return null;
		}
		try {
			return new BigDecimal(priceAmountMicros).movePointLeft(6).stripTrailingZeros().toPlainString();
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * A horizontal article of a right-bound folio is paged from the right: screen 0 is its last
	 * page.
	 */
	public static int adjustScreenIndexForRightBinding(int screenIndex, Article article, boolean isPortrait) {
		LayoutType layout = isPortrait ? article.getPortraitLayoutPolicy() : article.getLandscapeLayoutPolicy();
		Integer pages = isPortrait ? article.getPortraitPages() : article.getLandscapePages();
		if (layout == LayoutType.HORIZONTAL && pages != null && pages > 0) {
			return pages - 1 - screenIndex;
		}
		return screenIndex;
	}

	/**
	 * A cached event sent later reports the network and orientation of the event that sends it.
	 */
	public static void updateNetworkAndOrientationForCachedEvent(TrackEvent cachedEvent, TrackEvent currentEvent) {
		cachedEvent.networkStatus = currentEvent.networkStatus;
		cachedEvent.orientation = currentEvent.orientation;
	}
}
