/*
 * Stores accepted protocol versions in a private preferences file named PREFS_NAME, reached
 * through XDCore.getContext, so XDCore.init must have run first.
 */
package com.xd.cn.common.utils;

import android.content.Context;

import com.xd.cn.common.XDCore;

public class ProtocolUtils {
    public static final String PREFS_NAME = "tds_protocol";

    /**
     * Keeps the accepted version of a protocol under its name.
     */
    public static void saveProtocolVersion(String name, String version) {
        // A second save under the same name replaces the stored version.
        XDCore.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(name, version).apply();
    }
}
