package com.android.vending.billing;

/** Lets tests switch the billing stand-in's purchase screen to paid. */
public final class PaidSwitch {
    public static void set(boolean paid) {
        InAppBillingService.paid = paid;
    }
}
