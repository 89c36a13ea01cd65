/*
 * Resolves style QGTransparent by its exact mixed-case name, once, at class initialization.
 */
package com.torrora.android.sdk.resource;

public final class StyleRes {

    public static final int qgTransparent = ResourceLookup.getIdentifier("QGTransparent", "style");
}
