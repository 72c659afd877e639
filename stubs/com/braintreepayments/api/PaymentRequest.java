// Stand-in for Braintree's Drop-in PaymentRequest (billing): opens the stand-in BraintreePaymentActivity.
package com.braintreepayments.api;

import android.content.Context;
import android.content.Intent;

/**
 * Every setter ignores its argument, unlike Braintree's, which keeps it for the Drop-in screen, so
 * getIntent carries no extras.
 */
public class PaymentRequest {

    public PaymentRequest clientToken(String clientToken) {
        return this;
    }

    public PaymentRequest primaryDescription(String primaryDescription) {
        return this;
    }

    public PaymentRequest secondaryDescription(String secondaryDescription) {
        return this;
    }

    public PaymentRequest disablePayPal() {
        return this;
    }

    public PaymentRequest disableVenmo() {
        return this;
    }

    public PaymentRequest collectDeviceData(boolean collectDeviceData) {
        return this;
    }

    public PaymentRequest currencyCode(String currencyCode) {
        return this;
    }

    public PaymentRequest androidPayShippingAddressRequired(boolean shippingAddressRequired) {
        return this;
    }

    public PaymentRequest actionBarLogo(int drawableResId) {
        return this;
    }

    public PaymentRequest submitButtonText(String submitButtonText) {
        return this;
    }

    public PaymentRequest amount(String amount) {
        return this;
    }

    public PaymentRequest actionBarTitle(String title) {
        return this;
    }

    public Intent getIntent(Context context) {
        return new Intent(context, BraintreePaymentActivity.class);
    }
}
