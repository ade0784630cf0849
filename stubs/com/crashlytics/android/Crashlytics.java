// Stands in for the Crashlytics kit object handed to CrashReporter.init; it does nothing.
package com.crashlytics.android;

public class Crashlytics {
}
