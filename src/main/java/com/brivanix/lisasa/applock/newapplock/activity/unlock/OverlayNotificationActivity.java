package com.brivanix.lisasa.applock.newapplock.activity.unlock;

import android.app.Activity;

/**
 * Named only in the lock exemptions of AppLockApplication; nothing starts it.
 */
public class OverlayNotificationActivity extends Activity {
}
