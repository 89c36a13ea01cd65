/*
 * Span that paints its text one fixed color; overriding updateDrawState without calling super
 * drops ClickableSpan's default underline, and a click does nothing.
 */
package com.torrora.android.sdk.fragment;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class ColorLinkSpan extends ClickableSpan {
    final AccountSwitchDialog dialog;
    ColorLinkSpan(AccountSwitchDialog dialog){
        this.dialog=dialog;
    }

    @Override
    public void onClick(View widget) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#ef3f0e"));
    }
}
