// Stands in for the Crashlytics kit object handed to Fabric.with; it does nothing.
package com.crashlytics.android;

public class Crashlytics {
}
