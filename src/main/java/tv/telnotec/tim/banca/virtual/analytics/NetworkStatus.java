/*
 * Network states; toString returns the lowercase analytics label.
 */
package tv.telnotec.tim.banca.virtual.analytics;

public enum NetworkStatus {
	ONLINE("online"),
	OFFLINE("offline");
	
	String _status;
	
	NetworkStatus(String status) {
		_status = status;
	}
	
	@Override
	public String toString() {
		return _status;
	}
	
}
