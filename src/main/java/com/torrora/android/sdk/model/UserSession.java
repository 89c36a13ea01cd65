package com.torrora.android.sdk.model;

import android.text.TextUtils;

import com.torrora.android.sdk.bean.QGUserData;

import org.json.JSONObject;

/**
 * A logged-in session: the server's auth token and the user it belongs to.
 */
public class UserSession {

    private final String authToken;
    private final QGUserData userData;

    public UserSession(String authToken, QGUserData userData) {
        this.authToken = authToken;
        this.userData = userData;
    }

    /**
     * Parses the "data" of a login reply; null when it has no token or no user data.
     */
    public static UserSession parse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            String token = json.optString("authToken");
            QGUserData userData = QGUserData.parse(json.optJSONObject("userData"));
            if (TextUtils.isEmpty(token) || userData == null) {
                return null;
            }
            return new UserSession(token, userData);
        } catch (Exception e) {
            return null;
        }
    }

    public String getAuthToken() {
        return authToken;
    }

    public QGUserData getUserData() {
        return userData;
    }
}
