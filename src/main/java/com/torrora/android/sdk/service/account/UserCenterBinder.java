/*
 * Binder given to clients of the SDK service to start account operations. Each public method wraps
 * its arguments in a Runnable task and passes it to the service's execute, so results arrive later
 * as broadcasts rather than as return values. Tasks reach the service through the package-visible
 * sdkService field and call broadcastError to turn a server response into a message.
 */
package com.torrora.android.sdk.service.account;

import android.os.Binder;
import android.text.TextUtils;

import com.torrora.android.sdk.model.UserSession;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.service.SessionManager;
import com.torrora.android.sdk.utils.ResourceKeys;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterBinder extends Binder {

    QuickGameSdkService sdkService;

    public UserCenterBinder(QuickGameSdkService sdkService) {
        this.sdkService = sdkService;
    }

    /**
     * The message comes from json.error.message when present. A null response, a missing or
     * malformed error object, or an empty message all yield the localized generic error. For
     * example, {"error":{"message":""}} broadcasts the generic text.
     */
    void broadcastError(String action, JSONObject json) {
        String message = null;
        if(json != null && json.has("error")) {
            try {
                message = json.getJSONObject("error").getString("message");
            } catch (JSONException e) {
                message = sdkService.getString(ResourceKeys.genericError);
            }
        }

        if(TextUtils.isEmpty(message)) {
            message = sdkService.getString(ResourceKeys.genericError);
        }
        sdkService.broadcastError(action, message);
    }

    public void fetchUserInfo() {

        UserSession userSession = SessionManager.getInstance().getSession();
        // Checked before queuing so no task runs without a user; the bind, unbind and password
        // methods leave this check to their tasks.
        if(userSession == null || userSession.getUserData() == null) {
            broadcastError("com.torrora.android.sdk.GET_USERINFO_ERROR", null);
            return;
        }

        GetUserInfoTask getUserInfoTask = new GetUserInfoTask(this);

        sdkService.execute(getUserInfoTask);
    }

    public void unbindThirdLogin(String userOpenId, String openType) {

        ThirdLoginUnbindTask unbindTask = new ThirdLoginUnbindTask(this, userOpenId, openType);
        sdkService.execute(unbindTask);
    }

    public void bindThirdLogin(String userOpenId, String otherAccountName, String openType, String accessToken) {

        ThirdLoginBindTask bindTask = new ThirdLoginBindTask(this, userOpenId, otherAccountName, openType, accessToken);

        sdkService.execute(bindTask);
    }

    public void modifyPassword(String oldPassword, String newPassword) {
        ModifyPasswordTask modifyPasswordTask = new ModifyPasswordTask(this, oldPassword, newPassword);

        sdkService.execute(modifyPasswordTask);
    }
}
