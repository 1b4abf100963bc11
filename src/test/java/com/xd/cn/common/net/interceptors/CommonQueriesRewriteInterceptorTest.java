/*
 * Sends one GET through CommonQueriesRewriteInterceptor in a real OkHttp client and inspects the
 * request it produces. The checks cover the common query parameters added to the URL and the
 * Authorization header, whose MAC the test recomputes. Without a token, or with an empty MAC key,
 * the request still goes out, but unsigned.
 */
package com.xd.cn.common.net.interceptors;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taptap.skynet.okhttp3.HttpUrl;
import com.taptap.skynet.okhttp3.OkHttpClient;
import com.taptap.skynet.okhttp3.Protocol;
import com.taptap.skynet.okhttp3.Request;
import com.taptap.skynet.okhttp3.Response;
import com.taptap.skynet.okhttp3.ResponseBody;
import com.xd.cn.common.bean.XDAccessToken;
import com.xd.cn.common.config.ServerConfig;
import com.xd.cn.common.global.GlobalConfigStore;
import com.xd.cn.common.global.GlobalUserStore;
import com.xd.cn.common.net.client.ArgumentsLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class CommonQueriesRewriteInterceptorTest {
    /**
     * The request as rewritten by the interceptor under test, captured by the last interceptor.
     */
    private Request sent;

    /** Sends a GET through the interceptor; the test's last interceptor answers instead of a network. */
    private HttpUrl send() throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new CommonQueriesRewriteInterceptor(new ArgumentsLoader(RuntimeEnvironment.getApplication())))
                .addInterceptor(chain -> {
                    sent = chain.request();
                    return new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(null, "{}")).build();
                })
                .build();
        client.newCall(new Request.Builder().url("https://api.service.example/v1/user?x=1").build()).execute();
        return sent.url();
    }

    @After
    public void clearStores() {
        // The stores are process-wide enum singletons, so without this reset a token set in one
        // test would sign the next test's requests.
        GlobalConfigStore.INSTANCE.setServerConfig(null);
        GlobalUserStore.INSTANCE.setCurrentAccessToken(null);
    }

    @Test
    public void addsCommonQueriesAndSignsTheFinalUrl() throws Exception {
        ServerConfig config = new ServerConfig();
        config.appId = "app-7";
        GlobalConfigStore.INSTANCE.setServerConfig(config);
        GlobalUserStore.INSTANCE.setCurrentAccessToken(new XDAccessToken("kid-1", "mac-secret"));

        HttpUrl url = send();
        // The URL's own query survives the rewrite.
        assertEquals("1", url.queryParameter("x"));
        assertEquals("Android", url.queryParameter("platform"));
        // Under Robolectric the application's package name is com.xd.cn.common, and
        // ArgumentsLoader passes that on.
        assertEquals("com.xd.cn.common", url.queryParameter("packageName"));
        assertEquals("zh_CN", url.queryParameter("sdkLang"));
        assertEquals("app-7", url.queryParameter("appId"));
        assertEquals("CN", url.queryParameter("countryCode"));
        assertEquals("define", url.queryParameter("locationInfoType"));

        // ts is decimal seconds, the nonce matches \w because SignHelper writes it in base 36, and
        // the mac runs up to the closing quote.
        Matcher header = Pattern.compile("MAC id=\"kid-1\",ts=\"(\\d+)\",nonce=\"(\\w+)\",mac=\"(\\S+)\"")
                .matcher(sent.header("Authorization"));
        assertTrue(header.matches());
        // requestPath is taken from the final URL, so the signature covers the added queries; port
        // 443 is the https default, since the URL names no port.
        String normalized = header.group(1) + "\n" + header.group(2) + "\nGET\n"
                + CommonQueriesRewriteInterceptor.requestPath(url) + "\napi.service.example\n443\n\n";
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("mac-secret".getBytes(UTF_8), "HmacSHA1"));
        // java.util.Base64's basic encoder gives one padded line, like Android's NO_WRAP, so the
        // two strings can be compared directly.
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(normalized.getBytes(UTF_8))), header.group(3));
    }

    @Test
    public void goesOutUnsignedWithoutTokenOrWithEmptyMacKey() throws Exception {
        assertNull(send().queryParameter("appId"));
        assertNull(sent.header("Authorization"));

        GlobalUserStore.INSTANCE.setCurrentAccessToken(new XDAccessToken("kid-1", ""));
        // With an empty MAC key the common queries are still added; only the header is left out.
        assertEquals("CN", send().queryParameter("countryCode"));
        assertNull(sent.header("Authorization"));
    }
}
