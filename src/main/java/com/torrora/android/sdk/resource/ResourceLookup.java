/*
 * Passes a resource name and type unchanged to QuickGameSDKImpl.getInstance().getResourceId; it is
 * package-private, so only classes in this package can call it.
 */
package com.torrora.android.sdk.resource;

import com.torrora.android.sdk.QuickGameSDKImpl;

public final class ResourceLookup {
    static int getIdentifier(String name, String type) {
        return QuickGameSDKImpl.getInstance().getResourceId(name, type);
    }
}
