// Stand-in for Braintree's PayPalRequest (billing).
package com.braintreepayments.api.models;

public class PayPalRequest {

    public PayPalRequest() {
    }

    /**
     * Braintree's keeps the amount; this ignores it.
     */
    public PayPalRequest(String amount) {
    }

    public PayPalRequest localeCode(String localeCode) {
        return this;
    }

    public PayPalRequest billingAgreementDescription(String description) {
        return this;
    }
}
