// Stand-in for Firebase Performance's com.google.firebase.perf.network.FirebasePerfUrlConnection:
// a pass-through that hands back the connection it is given, unmeasured. Not Firebase's code.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
