/*
 * Keeps one application context and one listener in static fields set by init. Other SDK code
 * reads the context through getContext and reports events through sendCallbackMessage, so init
 * must run before either is used.
 */
package com.xd.cn.common;

import android.content.Context;

/**
 * Holds the application context and the app's listener for the SDK's callback messages.
 */
public class XDCore {
    public interface CallbackListener {
        void onCallback(int code, String msg);
    }

    private static Context context;
    private static CallbackListener callbackListener;

    public static void init(Context context, CallbackListener listener) {
        // The application context is stored instead of the one passed in, so an activity handed to
        // init is not held after it ends.
        XDCore.context = context.getApplicationContext();
        callbackListener = listener;
    }

    public static Context getContext() {
        return context;
    }

    public static void sendCallbackMessage(int code, String msg) {
        // With no listener set, the message is dropped without error.
        if (callbackListener != null) {
            callbackListener.onCallback(code, msg);
        }
    }
}
