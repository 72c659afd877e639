// Stand-in for Braintree's BraintreeErrorListener (billing).
package com.braintreepayments.api.interfaces;

public interface BraintreeErrorListener {

    void onError(Exception error);
}
