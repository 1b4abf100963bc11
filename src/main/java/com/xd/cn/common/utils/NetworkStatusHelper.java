/*
 * Reads the connectivity service's active network. getActiveNetworkInfo returns null when there is
 * no network, and that counts as unavailable, as does a network that is not connected.
 */
package com.xd.cn.common.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatusHelper {
    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable(Application app) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
