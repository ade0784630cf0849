// Stands in for the Facebook Audience Network activity (only tested with instanceof; never started).
package com.facebook.ads;

import android.app.Activity;

public class AudienceNetworkActivity extends Activity {
}
