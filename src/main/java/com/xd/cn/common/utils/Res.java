/*
 * getLang always returns zh_CN whatever the device locale, and the interceptor test expects that
 * value as sdkLang.
 */
package com.xd.cn.common.utils;

public enum Res {
    INSTANCE;

    /**
     * The SDK's own display language.
     */
    public String getLang() {
        return "zh_CN";
    }
}
