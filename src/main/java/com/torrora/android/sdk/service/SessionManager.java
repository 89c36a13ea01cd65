package com.torrora.android.sdk.service;

import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.UserSession;

import org.json.JSONObject;

/**
 * Holds the session of the logged-in user for the whole process.
 */
public class SessionManager {

    private static final SessionManager instance = new SessionManager();

    private volatile UserSession session;

    public static SessionManager getInstance() {
        return instance;
    }

    public void setSession(UserSession session) {
        this.session = session;
    }

    public UserSession getSession() {
        return session;
    }

    /**
     * Replaces the current user data with the server's user info. False when nobody is logged in
     * or the info has no uid.
     */
    public boolean parseUserInfo(JSONObject data) {
        UserSession current = session;
        QGUserData userData = QGUserData.parse(data);
        if (current == null || userData == null) {
            return false;
        }
        session = new UserSession(current.getAuthToken(), userData);
        return true;
    }
}
