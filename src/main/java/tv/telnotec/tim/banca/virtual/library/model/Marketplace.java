package tv.telnotec.tim.banca.virtual.library.model;

/**
 * Merchants - app store/market a user purchased from.
 */
public enum Marketplace {
	/**
	 * Store the user bought from; NONE means no store purchase.
	 */
	AMAZON,
	GOOGLE,
	SAMSUNG,
	NONE
}
