/*
 * Rewrites each outgoing request by appending shared query parameters: the loader's entries, the
 * language, the appId and fixed region values. When a user token is present, it also adds an
 * Authorization header that SignHelper.createToken builds from the rewritten URL and the token's
 * kid and mac key. The original request is left as is, and a rebuilt copy is passed down the
 * chain.
 */
package com.xd.cn.common.net.interceptors;

import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import com.taptap.skynet.okhttp3.HttpUrl;
import com.taptap.skynet.okhttp3.Interceptor;
import com.taptap.skynet.okhttp3.Request;
import com.taptap.skynet.okhttp3.Response;
import com.xd.cn.common.bean.XDAccessToken;
import com.xd.cn.common.config.ServerConfig;
import com.xd.cn.common.global.GlobalConfigStore;
import com.xd.cn.common.global.GlobalUserStore;
import com.xd.cn.common.net.client.ArgumentsLoader;
import com.xd.cn.common.net.rest.SignHelper;
import com.xd.cn.common.utils.Res;
import com.xd.cn.common.utils.TDSLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CommonQueriesRewriteInterceptor implements Interceptor {
    Map<String, String> commonHeaderMap = new HashMap<>();

    public CommonQueriesRewriteInterceptor(ArgumentsLoader loader) {
        // The loader's entries are copied once here, so every request through this interceptor
        // gets the same set, and they go into the query string, not the headers.
        commonHeaderMap.putAll(loader.convertToHeadMap());
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl.Builder builder = request.url().newBuilder();
        for (Map.Entry<String, String> entry : commonHeaderMap.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Locale locale;
        // LocaleList needs API 24, and from there on the user's first preferred locale is used. A
        // zh-CN locale yields lang=zh_CN, and a locale with no country yields zh_.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = LocaleList.getDefault();
            locale = localeList.get(0);
        } else {
            locale = Locale.getDefault();
        }
        builder
                .addQueryParameter("lang", locale.getLanguage() + "_" + locale.getCountry())
                .addQueryParameter("sdkLang", Res.INSTANCE.getLang());
        ServerConfig config = GlobalConfigStore.INSTANCE.getServerConfig();
        String appId = config != null ? config.appId : "";
        if (!TextUtils.isEmpty(appId)) {
            builder.addQueryParameter("appId", appId);
        }
        builder.addQueryParameter("countryCode", "CN")
                .addQueryParameter("locationInfoType", "define");
        // 生成新的request
        HttpUrl url = builder.build();
        // Signing below uses this final URL, so every query parameter added above is part of the
        // signed path.
        Request.Builder newBuilder = request.newBuilder().url(url);

        try {
            if (GlobalUserStore.INSTANCE.isInitialized() && GlobalUserStore.INSTANCE.getCurrentAccessToken() != null) {
                XDAccessToken accessToken = GlobalUserStore.INSTANCE.getCurrentAccessToken();
                if (accessToken != null) {
                    Log.d("HttpEventListener", url.host() + "," + url.port());
                    newBuilder.addHeader("Authorization", SignHelper.createToken(
                            request.method(),
                            requestPath(url),
                            url.host(),
                            url.port(),
                            accessToken.getKid(),
                            accessToken.getMacKey()
                    ));
                }
            }
        } catch (IllegalArgumentException e) {
            // If an IllegalArgumentException occurs while signing, it is logged and the request
            // still goes out, only without Authorization.
            TDSLogger.e(e.getMessage());
        }
        return chain.proceed(newBuilder.build());

    }

    /**
     * Returns the path plus the query in encoded form, e.g. /v1/user?a=1, or just /v1/user when
     * the URL has no query.
     */
    public static String requestPath(HttpUrl url) {
        String path = url.encodedPath();
        String query = url.encodedQuery();
        return query != null ? path + '?' + query : path;
    }


}
