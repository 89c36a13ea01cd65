/*
 * Maps each server report type to its path under SdkParams.baseUrl and sends it with HttpClient's
 * blocking, retried POST. Each method returns the parsed JSON reply, or an object whose result is
 * false when every attempt fails, so callers get an object rather than null.
 */
package com.adsdk.report.core.net;

import java.util.Map;

import org.json.JSONObject;

public class ApiEndpoints {

    /**
     * 初始化接口的调用
     */
    public static JSONObject init(Map params) {
        return HttpClient.getInstance().post("/v1/api/init", params);
    }

    /**
     * 注册事件上报
     */
    public static JSONObject register(Map params) {
        return HttpClient.getInstance().post("/v1/user/register", params);
    }

    /**
     * 登录事件上报
     */
    public static JSONObject login(Map params) {
        return HttpClient.getInstance().post("/v1/user/login", params);
    }

    /**
     * 更新角色信息事件上报
     */
    public static JSONObject updateGameRoleInfo(Map params) {
        return HttpClient.getInstance().post("/v1/user/updateGameRoleInfo", params);
    }

    /**
     * 支付成功事件上报
     */
    public static JSONObject paySuccess(Map params) {
        return HttpClient.getInstance().post("/v1/payment/paySuccess", params);
    }
}
