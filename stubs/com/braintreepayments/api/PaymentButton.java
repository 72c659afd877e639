// Stand-in for Braintree's PaymentButton (billing): the app only declares a field of this type.
package com.braintreepayments.api;

public class PaymentButton {
}
