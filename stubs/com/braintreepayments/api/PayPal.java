// Stand-in for Braintree's PayPal (billing): every request answers cancelled.
package com.braintreepayments.api;

import com.braintreepayments.api.models.PayPalRequest;

public class PayPal {

    static final int REQUEST_CODE = 1;

    public static void requestBillingAgreement(BraintreeFragment fragment, PayPalRequest request) {
        // Braintree's opens the PayPal flow; this never does.
        fragment.cancel(REQUEST_CODE);
    }

    public static void requestOneTimePayment(BraintreeFragment fragment, PayPalRequest request) {
        fragment.cancel(REQUEST_CODE);
    }
}
