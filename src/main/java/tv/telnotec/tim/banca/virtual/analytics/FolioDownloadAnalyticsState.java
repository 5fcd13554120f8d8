/*
 * Download states whose toString gives the analytics label rather than the constant name.
 */
package tv.telnotec.tim.banca.virtual.analytics;

public enum FolioDownloadAnalyticsState {

	
	DOWNLOAD_RUNNING("DownloadRunning"),
	DOWNLOAD_PAUSED("DownloadPaused");
	
	String _downloadState;
	
	FolioDownloadAnalyticsState(String downloadState) {
		_downloadState = downloadState;
	}
	
	@Override
	public String toString() {
		return _downloadState;
	}
}
