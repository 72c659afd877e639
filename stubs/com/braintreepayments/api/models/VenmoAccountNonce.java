// Stand-in for Braintree's VenmoAccountNonce (billing).
package com.braintreepayments.api.models;

/**
 * Unlike Braintree's, the username is not parcelled.
 */
public class VenmoAccountNonce extends PaymentMethodNonce {

    private final String username;

    public VenmoAccountNonce(String nonce, String username) {
        super(nonce);
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
