// Stand-in for Braintree's PayPalAccountNonce (billing): a type only; PayPal answers cancelled, so none is made.
package com.braintreepayments.api.models;

public abstract class PayPalAccountNonce extends PaymentMethodNonce {

    protected PayPalAccountNonce(String nonce) {
        super(nonce);
    }

    public abstract String getEmail();

    public abstract String getFirstName();

    public abstract String getLastName();

    public abstract String getPhone();

    public abstract String getBillingAddress();

    public abstract String getShippingAddress();
}
