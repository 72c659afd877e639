/*
 * Reacts to connectivity broadcasts: losing the network clears HomeActivity.con, and regaining it
 * reloads the user keys through Utilities.
 */
package com.zalrodor.kava.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.utils.Utilities;

public class CheckConnectivity extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, android.content.Intent intent) {
        // A broadcast without this extra counts as connected, because the default is false, so it
        // goes to the reload branch.
        boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        if (noConnectivity) {
            HomeActivity.con = null;
        } else {
            // Keys are reloaded only when the broadcast reports connectivity and
            // Utilities.isConnected(context) returns true.
            if (Utilities.isConnected(context)) {
                Utilities.getUserKeys(context);
            }
        }
    }
}
