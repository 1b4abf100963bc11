/*
 * An enum singleton that holds the current ServerConfig in a volatile field, so a config set on
 * one thread is seen by reads on other threads; it is null until set.
 */
package com.xd.cn.common.global;

import com.xd.cn.common.config.ServerConfig;

public enum GlobalConfigStore {
    INSTANCE;

    private volatile ServerConfig serverConfig;

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public void setServerConfig(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }
}
