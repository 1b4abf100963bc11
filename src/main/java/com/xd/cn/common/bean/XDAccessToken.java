/*
 * An immutable pair of key id and MAC key; SignHelper.createToken uses them as the header's id and
 * as the HMAC key.
 */
package com.xd.cn.common.bean;

public class XDAccessToken {
    private final String kid;
    private final String macKey;

    public XDAccessToken(String kid, String macKey) {
        this.kid = kid;
        this.macKey = macKey;
    }

    public String getKid() {
        return kid;
    }

    public String getMacKey() {
        return macKey;
    }
}
