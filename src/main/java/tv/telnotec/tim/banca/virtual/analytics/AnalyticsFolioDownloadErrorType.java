package tv.telnotec.tim.banca.virtual.analytics;

/**
 * Cause of a failed folio download as reported to analytics; toString gives the label.
 */
public enum AnalyticsFolioDownloadErrorType {
	/**
	 * The labels are the reported values; renaming a constant leaves them unchanged.
	 */
	DISK_ERROR("DiskError"),
	FULFILLMENT_ERROR("FulfillmentError"),
	NETWORK_ERROR("NetworkError"),
	VIEWER_ERROR("ViewerError");

	private final String _errorType;

	AnalyticsFolioDownloadErrorType(String errorType) {
		_errorType = errorType;
	}

	@Override
	public String toString() {
		return _errorType;
	}
}
