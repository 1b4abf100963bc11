/*
 * Returns true for a null, finishing or destroyed activity, and false only for one that is none of
 * these.
 */
package com.xd.cn.common.utils;

import android.app.Activity;

public class ActivityUtils {
    public static boolean isActivityNotAlive(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
