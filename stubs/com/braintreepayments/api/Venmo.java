// Stand-in for Braintree's Venmo (billing): Venmo is not installed and authorization answers cancelled.
package com.braintreepayments.api;

import android.content.Context;

public class Venmo {

    static final int REQUEST_CODE = 2;

    public static boolean isVenmoInstalled(Context context) {
        return false;
    }

    public static void authorizeAccount(BraintreeFragment fragment) {
        fragment.cancel(REQUEST_CODE);
    }
}
