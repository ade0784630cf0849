/*
 * Sends a broadcast with the action "com.best.applockdialog" through LocalBroadcastManager, so it
 * stays inside this app's process. Only receivers registered with the same manager get it.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Tells AlarmService that the screen came on or was unlocked, so it restarts its dialog timers.
 */
public class AppState {
    public static void refresh(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.best.applockdialog"));
    }
}
