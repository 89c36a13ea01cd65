package com.torrora.android.sdk.model;

/**
 * How the current user logged in: 11 auto login, 12 e-mail (binding or reset), 13 account or third
 * party, 14 guest.
 */
public class LoginState {

    private final int type;

    public LoginState(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
