/*
 * A single-method callback that receives either a result or an XDError; DialogProtocolDisagreeTips
 * passes a null error with its false result.
 */
package com.xd.cn.common.callback;

import com.xd.cn.common.base.XDError;

public interface CallbackStub<T> {
    void onCallback(T result, XDError error);
}
