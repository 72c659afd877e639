// Stand-in for Fabric (crash reporting set-up): accepts the kits and does nothing else.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static void with(Context context, Crashlytics... kits) {
    }
}
