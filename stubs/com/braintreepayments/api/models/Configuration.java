// Stand-in for Braintree's Configuration (billing): a type only; the stand-in fetches no configuration.
package com.braintreepayments.api.models;

public abstract class Configuration {

    public abstract VenmoConfiguration getPayWithVenmo();
}
