/*
 * Builds an HMAC-SHA1 MAC Authorization value from the request's method, path, host and port, a
 * timestamp in seconds and a random nonce, keyed with the token's MAC key.
 */
package com.xd.cn.common.net.rest;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * MAC access authentication (draft-ietf-oauth-v2-http-mac).
 */
public class SignHelper {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The Authorization header value; an empty macKey throws IllegalArgumentException.
     */
    public static String createToken(String method, String path, String host, int port, String kid, String macKey) {
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        // Masking the sign bit keeps the value non-negative, so the base-36 nonce holds only
        // digits and lowercase letters.
        String nonce = Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36);
        // Seven newline-ended lines: ts, nonce, method, path, host, port and an empty ext field; a
        // verifier must rebuild exactly this string.
        String normalized = ts + "\n" + nonce + "\n" + method + "\n" + path + "\n" + host + "\n" + port + "\n\n";
        try {
            Mac hmac = Mac.getInstance("HmacSHA1");
            hmac.init(new SecretKeySpec(macKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // NO_WRAP keeps the Base64 MAC on one line, so the header value contains no line
            // break.
            String mac = Base64.encodeToString(hmac.doFinal(normalized.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            return "MAC id=\"" + kid + "\",ts=\"" + ts + "\",nonce=\"" + nonce + "\",mac=\"" + mac + "\"";
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
