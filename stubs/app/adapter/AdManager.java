// Stands in for the app's ad manager over the ad SDKs: no ad ever loads, nothing is ready, no ad view.
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdManager {

    public static int trackerConfigResId;
    public static boolean trackerEnabled;
    public static String deviceInfo;
    public static Analytics analytics;

    private static final AdManager INSTANCE = new AdManager();
    private final GameConfigs gameConfigs = new GameConfigs();

    public static AdManager getInstance(Context context) {
        return INSTANCE;
    }

    public void init() {
    }

    public GameConfigs getGameConfigs() {
        return gameConfigs;
    }

    public boolean isAdReady(int slot) {
        return false;
    }

    public void loadAd(int slot) {
        Log.d("AdManager", "loadAd " + slot + ": no ad service");
    }

    public View getAdView(int slot) {
        return null;
    }

    public void markAdShown(int slot) {
    }

    public void setCount(int count) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void setAdListener(AdListener listener) {
    }
}
