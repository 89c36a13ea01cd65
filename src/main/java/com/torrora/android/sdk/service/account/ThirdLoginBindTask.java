/*
 * Links an external account, given by open id, account name, open type and access token, to the
 * signed-in user and reports through broadcastResult under the THIRD_LOGIN_BIND action. It does
 * not use the binder's broadcastError. The payload is the server's "data" object on success or its
 * "error" object on a refused request. A locally built object with id 0 and an empty message is
 * sent when there is no session, no user data, or any exception.
 */
package com.torrora.android.sdk.service.account;

import android.util.Log;

import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.connect.Api;
import com.torrora.android.sdk.connect.RequestBuilder;
import com.torrora.android.sdk.model.UserSession;
import com.torrora.android.sdk.service.SessionManager;

import java.util.HashMap;

import org.json.JSONObject;

class ThirdLoginBindTask implements Runnable {

    final UserCenterBinder binder;
    final String userOpenId;
    final String otherAccountName;
    final String openType;
    final String accessToken;

    ThirdLoginBindTask(UserCenterBinder binder, String userOpenId, String otherAccountName, String openType, String accessToken) {
        this.binder = binder;
        this.userOpenId = userOpenId;
        this.otherAccountName = otherAccountName;
        this.openType = openType;

        this.accessToken = accessToken;
    }

    @Override
    public void run() {
        // One action string serves both success and failure; listeners tell them apart by the
        // boolean flag.
        String action = "com.torrora.android.sdk.THIRD_LOGIN_BIND";

        if(SessionManager.getInstance().getSession() == null) {
            JSONObject errorJson = new JSONObject();
            // JSONObject.put declares JSONException, hence the try even though these keys and
            // values are fixed.
            try {
                errorJson.put("id", 0);
                errorJson.put("message", "");
                this.binder.sdkService.broadcastResult(action, false, errorJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }

        UserSession userSession = SessionManager.getInstance().getSession();
        QGUserData userData = userSession.getUserData();
        if(userData == null) {
            JSONObject errorJson = new JSONObject();
            try {
                errorJson.put("id", 0);
                errorJson.put("message", "");
                this.binder.sdkService.broadcastResult(action, false, errorJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", userData.getUid());
            params.put("userOpenId", userOpenId);
            params.put("otherAccountName", otherAccountName);
            params.put("openType", openType);
            params.put("access_token", this.accessToken);
            JSONObject result = Api.userBindOtherSdk(RequestBuilder.build(this.binder.sdkService, params));
            // A missing or non-boolean "result" throws JSONException, which the catch below turns
            // into the local id-0 error.
            boolean ok = result.getBoolean("result");
            Log.d("QGUserCenterBinder", result.toString());

            if(ok) {
                JSONObject dataJson = result.getJSONObject("data");
                this.binder.sdkService.broadcastResult(action, ok, dataJson.toString());
            } else {

                // The whole server "error" object is forwarded as a string, so its fields reach
                // listeners unchanged. If it is absent, getJSONObject throws and the local error
                // is sent instead.
                JSONObject errorJson = result.getJSONObject("error");

                this.binder.sdkService.broadcastResult(action, ok, errorJson.toString());

            }

        } catch (Exception e) {

            // Same shape as the pre-request failures above, so listeners parse one error format
            // whatever went wrong.
            JSONObject errorJson = new JSONObject();
            try {
                errorJson.put("id", 0);
                errorJson.put("message", "");
                this.binder.sdkService.broadcastResult(action, false, errorJson.toString());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

    }
}
