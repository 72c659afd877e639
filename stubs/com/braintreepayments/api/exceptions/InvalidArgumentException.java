// Stand-in for Braintree's InvalidArgumentException (billing): an authorization the stand-in refuses.
package com.braintreepayments.api.exceptions;

public class InvalidArgumentException extends Exception {

    public InvalidArgumentException(String message) {
        super(message);
    }
}
