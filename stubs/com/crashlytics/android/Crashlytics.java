// Stand-in for the Crashlytics kit (crash reporting): reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
