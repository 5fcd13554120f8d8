package tv.telnotec.tim.banca.virtual.purchasing;

/**
 * A product as a store describes it: its localized price (formatted, in millionths and the
 * currency code) and description.
 */
public class Product {

	/** A single issue or a subscription. */
	public enum Type {
		SINGLE,
		SUBSCRIPTION
	}

	public final String id;
	public final String price;
	/**
	 * The price in millionths of the currency unit, as text; for example "990000" for 0.99. Null
	 * from Amazon.
	 */
	public final String priceAmountMicros;
	public final String priceCurrencyCode;
	public final String description;

	public Product(String id, String price, String priceAmountMicros, String priceCurrencyCode, String description) {
		this.id = id;
		this.price = price;
		this.priceAmountMicros = priceAmountMicros;
		this.priceCurrencyCode = priceCurrencyCode;
		this.description = description;
	}
}
