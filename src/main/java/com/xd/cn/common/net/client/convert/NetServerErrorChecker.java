/*
 * Checks a parsed response body and throws XDError when it reports failure; otherwise it returns
 * normally. A body with a success flag takes its error fields from the nested data object, and any
 * other body must carry a top-level code.
 */
package com.xd.cn.common.net.client.convert;

import com.google.gson.JsonObject;
import com.xd.cn.common.base.XDError;

/**
 *
 * 判断服务器返回的正文中的状态字段
 *
 */

public class NetServerErrorChecker implements RespInterceptor {
    @Override
    public void invoke(JsonObject jsonObject) {
        if (jsonObject.has("success")) {
            boolean success = jsonObject.get("success").getAsBoolean();
            if (!success) {
                // These defaults hold when data or its fields are absent: a body of {"success":
                // false} throws code 9999 with an empty message and detail.
                int errCode = 9999;
                String errMsg = "";
                String errDetail = "";
                if (jsonObject.has("data")) {
                    JsonObject dataJson = jsonObject.getAsJsonObject("data");
                    if (dataJson.has("code")) {
                        errCode = dataJson.get("code").getAsInt();
                    }
                    if (dataJson.has("msg")) {
                        errMsg = dataJson.get("msg").getAsString();
                    }
                    if(dataJson.has("detail")){
                        errDetail = dataJson.get("detail").getAsString();
                    }
                }
                throw new XDError(errCode, errMsg,errDetail);
            }
        } else {
            // 响应有两种结构，做个判断
            if (jsonObject.has("code")) {
                int errCode = jsonObject.get("code").getAsInt();
                String errMsg = "";
                String errDetail = "";
                if (jsonObject.has("msg")) {
                    errMsg = jsonObject.get("msg").getAsString();
                }
                if(jsonObject.has("detail")){
                    errDetail = jsonObject.get("detail").getAsString();
                }
                // Only code 200 passes; for example {"code": 401, "msg": "x"} throws 401 with
                // message x.
                if (errCode != 200) {
                    throw new XDError(errCode, errMsg,errDetail);
                }
            } else {
                // A body with neither a success flag nor a code is rejected as well.
                throw new XDError(9999, "illegal response");
            }
        }
    }
}
