/*
 * Fixed set of URL destination labels; toString() returns each constant's label, such as
 * "InWebViewer".
 */
package tv.telnotec.tim.banca.virtual.analytics;

public enum UrlDestination {
	IN_APP_VIEWER("InAppViewer"), 
	IN_DEVICE_BROWSER("InDeviceBrowser"),
	IN_WEB_VIEWER("InWebViewer");
	private String _destination;
	
	private UrlDestination(String name) {
		_destination = name;
	}
	
	@Override
	public String toString() {
		return _destination;
	}
}
