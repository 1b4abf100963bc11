/*
 * Feeds JSON bodies to NetServerErrorChecker. A body with success true or code 200 passes, and any
 * other body throws an XDError with the code, msg and detail found either under data or at the top
 * level.
 */
package com.xd.cn.common.net.client.convert;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;
import com.xd.cn.common.base.XDError;

import org.junit.Test;

public class NetServerErrorCheckerTest {
    private final NetServerErrorChecker checker = new NetServerErrorChecker();

    private void check(String body) {
        checker.invoke(JsonParser.parseString(body).getAsJsonObject());
    }

    private XDError rejected(String body) {
        try {
            check(body);
        } catch (XDError e) {
            return e;
        }
        // This AssertionError is thrown outside the try, so the XDError handler does not catch it,
        // and the test fails when a body passes.
        throw new AssertionError("passed: " + body);
    }

    @Test
    public void successfulBodiesPass() {
        check("{\"success\":true,\"data\":{}}");
        check("{\"code\":200,\"data\":{}}");
    }

    @Test
    public void failedBodiesThrowTheirCodeMessageAndDetail() {
        XDError nested = rejected("{\"success\":false,\"data\":{\"code\":40001,\"msg\":\"denied\",\"detail\":\"token expired\"}}");
        assertEquals(40001, nested.getCode());
        assertEquals("denied", nested.getMessage());
        assertEquals("token expired", nested.getDetail());

        XDError flat = rejected("{\"code\":500,\"msg\":\"busy\",\"detail\":\"retry later\"}");
        assertEquals(500, flat.getCode());
        assertEquals("retry later", flat.getDetail());

        // When the body gives no code, the checker uses 9999, both for a bare success false and
        // for a body with neither field.
        assertEquals(9999, rejected("{\"success\":false}").getCode());
        assertEquals(9999, rejected("{\"data\":{}}").getCode());
    }
}
