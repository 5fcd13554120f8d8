/*
 * Tracks the device's active network and notifies listeners when it changes. Monitoring is
 * reference counted: every activity resume adds a hold and every pause drops one, and a
 * connectivity broadcast receiver stays registered while the count is above zero. The first hold
 * and each broadcast read the active NetworkInfo and pass it to updateNetworkInfo. That method
 * compares it field by field with the last value and, on a difference, stores it, updates the
 * connected flag, logs it and dispatches it on the change signal. isOnline and getNetworkInfo
 * return those stored values, so they are not refreshed while nothing is monitoring.
 */
package tv.telnotec.tim.banca.virtual.utils;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.net.ConnectivityManagerCompat;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;

@Singleton
public class NetworkUtils {
	private ConnectivityManager _connectivityManager;
	/**
	 * Starts as offline with no info. After construction it is written only in updateNetworkInfo,
	 * under the object's lock.
	 */
	private boolean _isConnected = false;
    private NetworkInfo _networkInfo = null;
    /**
     * Count of monitorNetworkState calls not yet matched by stopMonitoringNetworkState.
     */
    private int _monitorCount = 0;
    Context _context;
    /**
     * Dispatches the new NetworkInfo on each detected change; the value is null when there is no
     * active network.
     */
    private final SignalFactory.SignalImpl<NetworkInfo> _networkChangedSignal;

    /**
     * Ignores the intent's extras and asks the system for the current active network, so each
     * broadcast reflects the state at the time it arrives.
     */
    private BroadcastReceiver _connectivityReceiver = new BroadcastReceiver() {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		final ConnectivityManager connectivityManager = 
    				(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    		updateNetworkInfo(connectivityManager.getActiveNetworkInfo());
    	}
    };

    @Inject
    public NetworkUtils(SignalFactory signalFactory, ConnectivityManager connectivityManager, Application application) {
    	_context = MainApplication.getAppContext();
    	_connectivityManager = connectivityManager;

    	// Ties monitoring to resumed activities: each resume adds a hold and each pause releases
    	// one, so the receiver is registered while any activity is resumed.
    	application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle bundle) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
				monitorNetworkState();
			}

			@Override
			public void onActivityPaused(Activity activity) {
				stopMonitoringNetworkState();
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});

    	_networkChangedSignal = signalFactory.createSignal();
    }
    
    /**
     * Only the step from 0 to 1 registers the receiver and reads the network at once, so listeners
     * get the current state without waiting for a broadcast. Later calls only raise the count.
     */
    synchronized public void monitorNetworkState() {
    	if (_monitorCount == 0) {
    		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            _context.registerReceiver(_connectivityReceiver, intentFilter);
    		
    		updateNetworkInfo();
    	}
    	
    	_monitorCount++;
    }
    
    /**
     * Unregisters only when the last hold goes away (count 1 to 0). Calls at zero are ignored, so
     * the count never goes negative.
     */
    synchronized public void stopMonitoringNetworkState() {
    	if (_monitorCount == 1) {
    		_context.unregisterReceiver(_connectivityReceiver);
    	}
    	
    	if (_monitorCount > 0) {
    		_monitorCount--;
    	}
    }
    
	/**
	 * Reads the active network from a ConnectivityManager fetched from the application context
	 * each time, rather than from the stored manager.
	 */
	@SuppressWarnings("deprecation")
	public void updateNetworkInfo() {
	    ConnectivityManager connectivityManager = (ConnectivityManager)MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    updateNetworkInfo(activeNetworkInfo);
	}

    /**
     * Synchronized so that the receiver, the resume path and callers of the getters see a matching
     * pair of info and connected flag.
     */
    synchronized void updateNetworkInfo(NetworkInfo activeNetworkInfo) {
    	if (_connectivityManager == null) {
    		// Fetched here only if no ConnectivityManager was passed to the constructor.
    		_connectivityManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	}
    	
	    // Checking if we really need to notify about the change
	    boolean changed = false;
	    // A differing NetworkInfo replaces the stored one, and null counts as offline. Example:
	    // going from a connected WIFI info to null sets changed to true and _isConnected to false.
	    if (!areNetworkInfosEqual(_networkInfo, activeNetworkInfo)) {
	    	changed = true;
	    	_networkInfo = activeNetworkInfo;
	    	_isConnected = (_networkInfo != null) ? _networkInfo.isConnected() : false;
	    } else if (_networkInfo != null && _networkInfo.isConnected() != _isConnected) {
	    	changed = true;
	    	_isConnected = _networkInfo.isConnected();
	    } 
	    if (changed) {
	        if (_networkInfo != null) {
	        	DpsLog.d(DpsLogCategory.UTILS, "Network: %s", MoreObjects.toStringHelper(_networkInfo)
	        			.add("type",      _networkInfo.getTypeName())
	        			.add("subtype",   _networkInfo.getSubtypeName())
	        			.add("extra",     _networkInfo.getExtraInfo())
	        			.add("state",     _networkInfo.getState())
	        			.add("detailedState", _networkInfo.getDetailedState())
	        			.add("isAvailable",   _networkInfo.isAvailable())
	        			.add("isFailover",    _networkInfo.isFailover())
	        			.add("isRoaming",     _networkInfo.isRoaming())
	        			.add("reason",        _networkInfo.getReason())
	        			.add("isMetered",     ConnectivityManagerCompat.isActiveNetworkMetered(_connectivityManager))
	        			.toString());
	        } else {
	        	DpsLog.d(DpsLogCategory.UTILS, "Network: none");
	        }
	        // Dispatch happens while holding the lock and only after a detected change.
	        _networkChangedSignal.dispatch(_networkInfo);
	    }
    }
    	
    /**
     * Returns the cached flag rather than querying the system; it stays false until the first
     * update.
     */
    synchronized public boolean isOnline() {
    	return _isConnected;
    }
    
    synchronized public NetworkInfo getNetworkInfo() {
    	return _networkInfo;
    }
    
    public Signal<NetworkInfo> getNetworkChangedSignal() {
    	return _networkChangedSignal;
    }

	/**
	 * Unlike isOnline, this asks the system on every call instead of using the cached state.
	 */
	public boolean isNetworkMetered() {
		// Uses the manager passed to the constructor, or the one the first update fetches.
		return ConnectivityManagerCompat.isActiveNetworkMetered(_connectivityManager);  
	}
		
	/**
	 * Two nulls or the same object count as equal, and exactly one null as unequal. Otherwise it
	 * compares type, subtype, both states, availability, failover, roaming, extra info and reason;
	 * any difference makes them unequal, and Objects.equal handles null extra info or reason.
	 */
	boolean areNetworkInfosEqual(NetworkInfo n1, NetworkInfo n2) {
		boolean equal = true;
		if (n1 != n2) {
			if (n1 == null || n2 == null) {
				equal = false;
			} else if (   !Objects.equal(n1.getType(), n2.getType()) 
			           || !Objects.equal(n1.getSubtype(), n2.getSubtype())
		               || !Objects.equal(n1.getState(), n2.getState())
		               || !Objects.equal(n1.getDetailedState(), n2.getDetailedState())
		               || !Objects.equal(n1.isAvailable(), n2.isAvailable())
		               || !Objects.equal(n1.isFailover(), n2.isFailover())
		               || !Objects.equal(n1.isRoaming(), n2.isRoaming())
		               || !Objects.equal(n1.getExtraInfo(),  n2.getExtraInfo())
		               || !Objects.equal(n1.getReason(),  n2.getReason())
		               ) {
				equal = false;
			}
		}
		
		return equal;
	}
}
