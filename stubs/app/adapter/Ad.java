// Stands in for the ad SDK's loaded-ad object; the stand-in AdManager never makes one.
package app.adapter;

public class Ad {

    private int type;

    public int getType() {
        return type;
    }
}
