/*
 * Fetches the signed-in user's profile from the server on a background worker and reports the
 * outcome as a broadcast from the binder's service. Success needs both a true "result" flag and a
 * successful parse into the session manager. Every other path, including any exception, sends the
 * GET_USERINFO_ERROR action.
 */
package com.torrora.android.sdk.service.account;

import android.content.Intent;

import com.torrora.android.sdk.connect.Api;
import com.torrora.android.sdk.connect.RequestBuilder;
import com.torrora.android.sdk.service.SessionManager;
import com.torrora.android.sdk.utils.log.QGLog;

import java.util.HashMap;

import org.json.JSONObject;

class GetUserInfoTask implements Runnable {

    final UserCenterBinder binder;

    GetUserInfoTask(UserCenterBinder binder) {
        this.binder = binder;
    }

    @Override
    public void run() {

        try {
            HashMap<String, String> map = new HashMap<>();
            // The session and user data are not null-checked here because fetchUserInfo checks
            // them before queuing this task; a NullPointerException from this chain still lands in
            // the catch below as a generic error.
            map.put("uid", SessionManager.getInstance().getSession().getUserData().getUid());
            JSONObject result = Api.getUserInfo(RequestBuilder.build(this.binder.sdkService, map));

            boolean ok = result.getBoolean("result");

            if(ok) {
                JSONObject dataJson = result.getJSONObject("data");
                boolean userInfoParseOk = SessionManager.getInstance().parseUserInfo(dataJson);

                if(userInfoParseOk) {
                    Intent data = new Intent("com.torrora.android.sdk.GET_USERINFO");

                    this.binder.sdkService.sendBroadcast(data);


                } else {
                    QGLog.e("QGUserCenterBinder", "Parse User Info Error");
                    // Passing null makes broadcastError fall back to the generic error string.
                    this.binder.broadcastError("com.torrora.android.sdk.GET_USERINFO_ERROR", null);
                }

            } else {
                // The whole response is passed so broadcastError can lift its "error.message" into
                // the broadcast.
                this.binder.broadcastError("com.torrora.android.sdk.GET_USERINFO_ERROR", result);
            }


        } catch (Exception e) {
            e.printStackTrace();

            this.binder.broadcastError("com.torrora.android.sdk.GET_USERINFO_ERROR", null);
        }
    }
}
