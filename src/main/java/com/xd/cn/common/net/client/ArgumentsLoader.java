/*
 * Builds a new map of device and app values on each call, from the application context kept at
 * construction. The interceptor test shows platform and packageName reaching requests as query
 * parameters.
 */
package com.xd.cn.common.net.client;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * The common arguments of every request, read from the device and the app.
 */
public class ArgumentsLoader {
    private final Context context;

    public ArgumentsLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public Map<String, String> convertToHeadMap() {
        Map<String, String> map = new HashMap<>();
        map.put("platform", "Android");
        map.put("osVersion", Build.VERSION.RELEASE);
        map.put("deviceModel", Build.MODEL);
        map.put("packageName", context.getPackageName());
        try {
            // If the package lookup fails, appVersion is left empty instead of the whole map
            // failing.
            map.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            map.put("appVersion", "");
        }
        return map;
    }
}
