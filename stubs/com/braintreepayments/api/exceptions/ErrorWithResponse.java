// Stand-in for Braintree's ErrorWithResponse (billing): a type only; the stand-in reports no errors.
package com.braintreepayments.api.exceptions;

public abstract class ErrorWithResponse extends Exception {

    public abstract BraintreeError errorFor(String field);
}
