// Stands in for the Facebook Audience Network interstitial activity (only tested with instanceof; never started).
package com.facebook.ads;

import android.app.Activity;

public class InterstitialAdActivity extends Activity {
}
