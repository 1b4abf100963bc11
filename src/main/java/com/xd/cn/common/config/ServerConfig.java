/*
 * A server settings holder whose appId the request interceptor adds as a query parameter.
 */
package com.xd.cn.common.config;

public class ServerConfig {
    public String appId;
}
