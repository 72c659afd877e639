// Stand-in for Braintree's BraintreeFragment (billing): PayPal and Venmo answer cancelled to the host's BraintreeCancelListener.
package com.braintreepayments.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;

public class BraintreeFragment {

    private final Activity activity;

    private BraintreeFragment(Activity activity) {
        this.activity = activity;
    }

    public static BraintreeFragment newInstance(Activity activity, String authorization) throws InvalidArgumentException {
        if (TextUtils.isEmpty(authorization)) {
            throw new InvalidArgumentException("Authorization is empty");
        }
        return new BraintreeFragment(activity);
    }

    /** Reports a cancelled request to the host after the call returns, as the real flow would. */
    void cancel(final int requestCode) {
        if (activity instanceof BraintreeCancelListener) {
            new Handler(Looper.getMainLooper()).post(() -> ((BraintreeCancelListener) activity).onCancel(requestCode));
        }
    }
}
