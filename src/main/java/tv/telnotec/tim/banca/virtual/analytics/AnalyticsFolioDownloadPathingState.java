package tv.telnotec.tim.banca.virtual.analytics;

/**
 * Why a folio download paused, as reported to analytics; toString gives the label.
 */
public enum AnalyticsFolioDownloadPathingState {
	/**
	 * The labels are the reported values, independent of the constant names.
	 */
	PAUSED_BY_USER("PausedByUser"),
	PAUSED_BY_DOWNLOAD("PausedByDownload");

	private final String _state;

	AnalyticsFolioDownloadPathingState(String state) {
		_state = state;
	}

	@Override
	public String toString() {
		return _state;
	}
}
