/*
 * Removes an external-account link, named by open id and open type, from the signed-in user and
 * reports through broadcastResult under THIRD_LOGIN_UNBIND. The payload is the server's "data"
 * JSON on success or its "error" JSON on refusal. A local object with id 0 and an empty message is
 * sent when the session or user data is missing or anything throws.
 */
package com.torrora.android.sdk.service.account;

import android.util.Log;

import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.connect.Api;
import com.torrora.android.sdk.connect.RequestBuilder;
import com.torrora.android.sdk.service.SessionManager;

import java.util.HashMap;

import org.json.JSONObject;

class ThirdLoginUnbindTask implements Runnable {

    final UserCenterBinder binder;
    final String userOpenId;
    final String openType;

    ThirdLoginUnbindTask(UserCenterBinder binder, String userOpenId, String openType) {
        this.binder = binder;
        this.userOpenId = userOpenId;
        this.openType = openType;
    }

    @Override
    public void run() {

        // The log tag is shared with the other account tasks, so filtering on it shows all of them
        // together.
        Log.d("QGUserCenterBinder", "unBindThirdLogin");

        String action = "com.torrora.android.sdk.THIRD_LOGIN_UNBIND";

        if(SessionManager.getInstance().getSession() == null) {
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

        // User data is checked apart from the session so each missing piece ends in the same id-0
        // failure before any request is built.
        if(SessionManager.getInstance().getSession().getUserData() == null) {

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

        QGUserData userData = SessionManager.getInstance().getSession().getUserData();

        try {
            HashMap<String, String> params = new HashMap<>();
            // Only uid, open id and open type are sent; unlike the bind request, there is no
            // account name or access token.
            params.put("uid", userData.getUid());
            params.put("userOpenId", userOpenId);
            params.put("openType", openType);

            JSONObject result = Api.unBindOtherInfo(RequestBuilder.build(this.binder.sdkService, params));

            boolean ok = result.getBoolean("result");

            if(ok) {
                JSONObject dataJson = result.getJSONObject("data");
                this.binder.sdkService.broadcastResult(action, ok, dataJson.toString());
            } else {

                // If "result" is false but "error" is absent, getJSONObject throws and the catch
                // sends the local id-0 error instead.
                JSONObject errorJson = result.getJSONObject("error");

                this.binder.sdkService.broadcastResult(action, ok, errorJson.toString());

            }

        } catch (Exception e) {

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
