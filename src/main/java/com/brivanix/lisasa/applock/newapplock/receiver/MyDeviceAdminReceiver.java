package com.brivanix.lisasa.applock.newapplock.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin of the app; while it is active the app cannot be uninstalled.
 */
public class MyDeviceAdminReceiver extends DeviceAdminReceiver {
}
