// Stands in for the ad SDK's listener; the stand-in AdManager never calls it.
package app.adapter;

public class AdListener {

    public void onAdLoaded(Ad ad, int count) {
    }

    public void onAdFailed(Ad ad, int count, String message) {
    }

    public void onAdClicked(Ad ad, int count) {
    }
}
