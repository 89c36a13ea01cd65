/*
 * Static facade over the SDK's server calls: each method hands its untyped Map to the shared
 * ConnectManager together with one fixed route under /v1/system, /v1/user or /v1/auth, and returns
 * the JSONObject it gets back. Because ConnectManager turns a failed request into an object with
 * result false and an error text, callers receive an object from these methods even when the
 * network fails. The backup server list takes a separate path, and the pattern check only
 * delegates to HttpUtil.
 */
package com.torrora.android.sdk.connect;

import java.util.Map;

import org.json.JSONObject;

/**
 * Covers the raw Map parameter that every request method takes; the maps reach ConnectManager.post
 * unchanged, with no key added or checked here.
 */
@SuppressWarnings("rawtypes")

public class Api {

    /**
     * Unlike the other calls, this takes no parameters and does not join a route onto accessUrls;
     * getBackupDomain builds its own request address.
     */
    public static JSONObject getBackupServers() {
        return ConnectManager.getInstance().getBackupDomain();
    }

    public static JSONObject systemInit(Map data){
        return ConnectManager.getInstance().post("/v1/system/init", data);
    }

    /**
     * Matching is left entirely to HttpUtil; no request is sent.
     */
    public static boolean isMatch(String str, String pattern){
        return HttpUtil.matches(str, pattern);
    }

    public static JSONObject authCheck(Map data) {
        // Each route is a literal path appended to a base address, so its spelling, odd names
        // included, has to match the server exactly.
        return ConnectManager.getInstance().post("/v1/auth/jianchaLayLx", data);
    }
    public static JSONObject autoLogin(Map data) {
        return ConnectManager.getInstance().post("/v1/user/autoLogin", data);
    }

    public static JSONObject loginByName(Map data) {
        return ConnectManager.getInstance().post("/v1/user/loginByName", data);
    }

    /**
     * 用于处理接入第三方平台时，登录成功的接口
     */
    public static JSONObject loginByOtherSdk(Map data) {
        return ConnectManager.getInstance().post("/v1/user/userLoginByOtherSdk", data);
    }

    public static JSONObject registerUser(Map data) {
        return ConnectManager.getInstance().post("/v1/user/registerUser", data);
    }

    public static JSONObject getUserInfo(Map data) {
        return ConnectManager.getInstance().post("/v1/auth/getUserInfo", data);
    }

    public static JSONObject bindMail(Map data) {
        return ConnectManager.getInstance().post("/v1/auth/bindMail", data);
    }

    public static JSONObject registerVisitor(Map data) {
        return ConnectManager.getInstance().post("/v1/user/registerVisitor", data);
    }

    public static JSONObject sendCodeByEmail(Map data) {
        return ConnectManager.getInstance().post("/v1/user/sendCodeByEmail", data);
    }

    public static JSONObject changePassword(Map data) {
        return ConnectManager.getInstance().post("/v1/auth/changePassword", data);
    }

    public static JSONObject findPassByEmail(Map data) {
        return ConnectManager.getInstance().post("/v1/user/findPassByEmail", data);
    }
    /**
     * 用于用户绑定第三方的SDK
     */
    public static JSONObject userBindOtherSdk(Map data) {
        return ConnectManager.getInstance().post("/v1/auth/userBindOtherSdk", data);
    }
    /**
     * 用于用户解绑第三方SDK平台关联的账号
     */
    public static JSONObject unBindOtherInfo(Map data) {
        return ConnectManager.getInstance().post("/v1/auth/unBindOtherInfo", data);
    }

    public static JSONObject setGameRoleInfo(Map data) {
        return ConnectManager.getInstance().post("/v1/auth/setGameRoleInfo", data);
    }
    public static JSONObject getNotice(Map data) {
        return ConnectManager.getInstance().post("/v1/system/getNotice", data);
    }

  /**
   * Like every wrapper here, this returns only after ConnectManager.post has finished all of its
   * attempts.
   */
  public static JSONObject createOrder(Map data) {
    return ConnectManager.getInstance().post("/v1/auth/createOrder", data);
  }

  public static JSONObject postGooglePlayVerify(Map data){
    return ConnectManager.getInstance().post("/v1/user/postGooglePlayVerify", data);
  }
  public static JSONObject getAgreement(Map data){
    return ConnectManager.getInstance().post("/v1/system/getAgreement", data);
  }
  public static JSONObject getWebUrl(Map data){
    return ConnectManager.getInstance().post("/v1/auth/getWebUrl", data);
  }
  public static JSONObject userOnLine(Map data){
    return ConnectManager.getInstance().post("/v1/auth/userOnLine", data);
  }

  /**
   * get Facebook activity init info
   */
  public static JSONObject fbActInit(Map data){
    // The Facebook activity calls that follow all post under /v1/auth and differ only in their
    // route.
    return ConnectManager.getInstance().post("/v1/auth/fbActInit", data);
  }

  /**
   * Facebook like event request
   */
  public static JSONObject fbLikeEvent(Map data){
    return ConnectManager.getInstance().post("/v1/auth/fbLikeEvent", data);
  }

  /**
   * Facebook invite event request
   */
  public static JSONObject fbInviteEvent(Map data){
    return ConnectManager.getInstance().post("/v1/auth/fbInviteEvent", data);
  }

  /**
   * Facebook share event request
   */
  public static JSONObject fbShareEvent(Map data){
    return ConnectManager.getInstance().post("/v1/auth/fbShareEvent", data);
  }

  /**
   * Facebook claim event request
   */
  public static JSONObject fbUserClaimEvent(Map data){
    return ConnectManager.getInstance().post("/v1/auth/fbUserClaimEvent", data);
  }
}
