/*
 * Static device and network queries that use a Context stored by init. init must run before either
 * query, or they throw NullPointerException. getDeviceUUID turns the telephony device ID into a
 * stable 32-character hex string. checkConnect reports whether the active network is connected.
 */
package com.pellevan.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class GameHelper {
    private static Context _context = null;
    public static void init(final Context context) {
        _context = context;
    }

    public static String getDeviceUUID() {
        TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        if (null != deviceId) {
            // nameUUIDFromBytes always gives the same UUID for the same ID. Removing the four
            // dashes from its 36-character form leaves 32 hex characters. With no device ID, the
            // method returns "".
            return UUID.nameUUIDFromBytes(deviceId.getBytes()).toString().replace("-", "");
        }
        else {
            return "";
        }
    }

    public static boolean checkConnect() {
        ConnectivityManager connectivityManager = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, so the method returns false.
        if (networkInfo != null) {
            return networkInfo.isConnected();
        }
        return false;
    }
}
