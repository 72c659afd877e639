// Stand-in for Braintree's BraintreeError (billing): a type only; the stand-in reports no errors.
package com.braintreepayments.api.exceptions;

public abstract class BraintreeError {

    public abstract BraintreeError errorFor(String field);

    public abstract String getMessage();
}
