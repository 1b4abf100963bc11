/*
 * An enum singleton that holds the logged-in user's token in a volatile field, so every thread
 * sees the latest one; setting null makes isInitialized false again.
 */
package com.xd.cn.common.global;

import com.xd.cn.common.bean.XDAccessToken;

public enum GlobalUserStore {
    INSTANCE;

    private volatile XDAccessToken currentAccessToken;

    /**
     * True once the login has handed in a token.
     */
    public boolean isInitialized() {
        return currentAccessToken != null;
    }

    public XDAccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public void setCurrentAccessToken(XDAccessToken accessToken) {
        this.currentAccessToken = accessToken;
    }
}
