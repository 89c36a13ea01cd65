/*
 * Sends a password change for the current session's user and reports the outcome under the
 * MODIYF_PASSWORD action, either as a success result or as an error broadcast. Both passwords are
 * hashed with md5 before they go into the request. A missing session or missing user data
 * short-circuits to an error without any request.
 */
package com.torrora.android.sdk.service.account;

import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.connect.Api;
import com.torrora.android.sdk.connect.RequestBuilder;
import com.torrora.android.sdk.service.SessionManager;
import com.torrora.android.sdk.utils.SdkUtils;

import java.util.HashMap;

import org.json.JSONObject;

class ModifyPasswordTask implements Runnable {

    final UserCenterBinder binder;
    final String oldPassword;
    final String newPassword;


    ModifyPasswordTask(UserCenterBinder binder, String oldPassword, String newPassword) {
        this.binder = binder;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public void run() {

        // First check userSession
        if(SessionManager.getInstance().getSession() == null) {
            this.binder.broadcastError("com.torrora.android.sdk.MODIYF_PASSWORD", null);
        } else {
            QGUserData userData = SessionManager.getInstance().getSession().getUserData();
            if(userData == null) {
                this.binder.broadcastError("com.torrora.android.sdk.MODIYF_PASSWORD", null);
            } else {

                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("uid", userData.getUid());
                    // Each password becomes a 32-character lowercase hex digest, so the plain text
                    // never enters the request map.
                    map.put("oldPassword", SdkUtils.md5(oldPassword));
                    map.put("newPassword", SdkUtils.md5(newPassword));

                    JSONObject result = Api.changePassword(RequestBuilder.build(this.binder.sdkService, map));

                    boolean ok = result.getBoolean("result");
                    if(ok) {
                        this.binder.sdkService.sendResult("com.torrora.android.sdk.MODIYF_PASSWORD", true);
                    } else {
                        // The server response is forwarded so its "error.message" can become the
                        // broadcast text; without one, the generic string is used.
                        this.binder.broadcastError("com.torrora.android.sdk.MODIYF_PASSWORD", result);
                    }
                }
                catch (Exception e) {
                    // Network, JSON and hashing failures all collapse into one error carrying the
                    // generic message.
                    this.binder.broadcastError("com.torrora.android.sdk.MODIYF_PASSWORD", null);
                }

            }
        }
    }
}
