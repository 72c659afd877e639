// Stand-in for Braintree's ConfigurationListener (billing).
package com.braintreepayments.api.interfaces;

import com.braintreepayments.api.models.Configuration;

public interface ConfigurationListener {

    void onConfigurationFetched(Configuration configuration);
}
