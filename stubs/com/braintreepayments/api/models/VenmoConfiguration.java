// Stand-in for Braintree's VenmoConfiguration (billing): Venmo is never enabled.
package com.braintreepayments.api.models;

import android.content.ContentResolver;
import android.content.Context;

public class VenmoConfiguration {

    public boolean isEnabled(Context context) {
        return false;
    }

    public boolean isVenmoWhitelisted(ContentResolver contentResolver) {
        return false;
    }
}
