/*
 * An implementation rejects a body by throwing an unchecked error; NetServerErrorChecker throws
 * XDError this way.
 */
package com.xd.cn.common.net.client.convert;

import com.google.gson.JsonObject;

/**
 * Looks at a response body before it is converted; throws to reject it.
 */
public interface RespInterceptor {
    void invoke(JsonObject jsonObject);
}
