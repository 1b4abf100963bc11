/*
 * An unchecked exception that carries a numeric code and a detail beside its message, so callbacks
 * such as RespInterceptor.invoke can throw it without declaring it.
 */
package com.xd.cn.common.base;

/**
 * An error of the SDK or of its server, with the server's code and detail.
 */
public class XDError extends RuntimeException {
    private final int code;
    private final String detail;

    public XDError(int code, String msg, String detail) {
        super(msg);
        this.code = code;
        this.detail = detail;
    }

    public XDError(int code, String msg) {
        // The detail becomes an empty string, never null, when none is given.
        this(code, msg, "");
    }

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }
}
