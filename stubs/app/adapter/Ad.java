// Stands in for the ad SDK's loaded-ad object; the stand-in AdManager never makes one.
package app.adapter;

public class Ad {

    public int getType() {
        return 0;
    }
}
