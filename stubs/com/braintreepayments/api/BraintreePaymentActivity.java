// Stand-in for Braintree's Drop-in payment screen (billing): answers unpaid unless test code sets paidNonce.
package com.braintreepayments.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.braintreepayments.api.models.PaymentMethodNonce;

public class BraintreePaymentActivity extends Activity {

    /** The nonce to pay with; null (the default) answers unpaid. Only test code sets it. */
    public static PaymentMethodNonce paidNonce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (paidNonce == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("com.braintreepayments.api.dropin.EXTRA_PAYMENT_METHOD_NONCE", paidNonce));
        }
        finish();
    }
}
