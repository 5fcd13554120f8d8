/*
 * Sorts Android connection types into three kinds, each of which returns its stored lowercase name
 * from toString.
 */
package tv.telnotec.tim.banca.virtual.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public enum NetworkType {
	UNKNOWN ("unknown"),
	MOBILE  ("mobile"),
	WIFI    ("wifi");

	String _jsName;

	NetworkType(String jsName) {
		_jsName = jsName;
	}

	@Override
	public String toString() {
		return _jsName;
	}

	/**
	 * A null NetworkInfo and any type not listed give UNKNOWN. The mobile, DUN, HIPRI, MMS and
	 * SUPL types all give MOBILE, and WiMAX is counted as WIFI.
	 */
	public static NetworkType getNetworkType(NetworkInfo networkInfo){
		NetworkType connectionType;
		if (networkInfo == null) {
			connectionType = UNKNOWN;
		} else {
			switch (networkInfo.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
			case ConnectivityManager.TYPE_MOBILE_DUN:
			case ConnectivityManager.TYPE_MOBILE_HIPRI:
			case ConnectivityManager.TYPE_MOBILE_MMS:
			case ConnectivityManager.TYPE_MOBILE_SUPL:
				connectionType = MOBILE;
				break;
			case ConnectivityManager.TYPE_WIFI:
			case ConnectivityManager.TYPE_WIMAX:
				connectionType = WIFI;
				break;
			default:
				connectionType = UNKNOWN; 
			}
		}
		return connectionType;
	}
}
