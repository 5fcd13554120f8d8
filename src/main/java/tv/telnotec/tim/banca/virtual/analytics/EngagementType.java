package tv.telnotec.tim.banca.virtual.analytics;

/**
 * enum representing all the possible types of engagement used in analytics.
 */
public enum EngagementType {
	USER_INITIATED("user initiated"), AUTO_STARTED("auto-start");

	private String _name;

	EngagementType(final String name) {
		_name = name;
	}

	/**
	 * Returns the reporting label, for example "auto-start", rather than the constant name.
	 */
	@Override
	public String toString() {
		return _name;
	}
}
