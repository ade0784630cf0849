// Stands in for the ads plugin recommend activity (only tested with instanceof; never started).
package com.bestgo.adsplugin.ads.activity;

import android.app.Activity;

public class RecommendAdActivity extends Activity {
}
