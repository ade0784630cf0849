// Stands in for the Google Mobile Ads activity (only tested with instanceof; never started).
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
