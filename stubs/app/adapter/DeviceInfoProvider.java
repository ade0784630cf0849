// Stands in for the ad SDK's device description: manufacturer, model and API level.
package app.adapter;

import android.content.Context;
import android.os.Build;

public class DeviceInfoProvider {

    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " API " + Build.VERSION.SDK_INT;
    }
}
