package com.torrora.android.sdk.utils;

import com.torrora.android.sdk.QuickGameSDKImpl;

/**
 * The string shown when a request fails without a message of its own.
 */
public final class ResourceKeys {

    public static final int genericError = QuickGameSDKImpl.getInstance().getResourceId("default_error_message", "string");
}
