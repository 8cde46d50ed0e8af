// Stand-in for Firebase, which is not served here: nothing leaves this machine.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    /** Hands the connection back unchanged. */
    public static Object instrument(Object connection) {
        return connection;
    }
}
