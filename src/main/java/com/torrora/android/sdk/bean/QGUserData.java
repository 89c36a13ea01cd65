/*
 * Reads a user's uid, username and guest flag out of a JSON object; the fields have no setters, so
 * parse is the only code that fills them, and callers only read them afterwards.
 */
package com.torrora.android.sdk.bean;

import android.text.TextUtils;

import org.json.JSONObject;

public class QGUserData {

    private String uid;
    private String username;
    private boolean guest;

    /**
     * Null when there is no JSON or it has no uid.
     */
    public static QGUserData parse(JSONObject json) {
        // A uid that is missing or empty gives null, so every instance parse returns has a
        // non-empty uid.
        if (json == null || TextUtils.isEmpty(json.optString("uid"))) {
            return null;
        }
        QGUserData data = new QGUserData();
        data.uid = json.optString("uid");
        data.username = json.optString("username");
        // A missing isGuest key reads as false, so such a user counts as not a guest.
        data.guest = json.optBoolean("isGuest");
        return data;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public boolean isGuest() {
        return guest;
    }
}
