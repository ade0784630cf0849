/*
 * Applies a theme chosen by id, or triggers a theme push, depending on which of three custom
 * actions arrives. The app-lock and lock-screen actions share one flow: read themeId, apply it,
 * and show a success or failure toast.
 */
package com.brivanix.lisasa.applock.newapplock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.best.applock.R;
import com.litesuits.common.assist.Check;

import app.adapter.MessageHelper;
import app.adapter.LockScreenUtils;
import app.adapter.ServiceTaskHelper;
import app.adapter.PushThemeManager;

public class ThemeApkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // TextUtils.equals accepts a null action, which matches none of the branches, so such an
        // intent does nothing.
        if (TextUtils.equals(intent.getAction(), "com.best.applock.theme.apk")) {
            String themeId = intent.getStringExtra("themeId");
            // A missing or empty themeId gives the same failure toast as a failed apply.
            if (!Check.isEmpty(themeId) && ServiceTaskHelper.applyTheme(context, themeId)) {
                // Only the app-lock branch notifies here; in the lock-screen branch below,
                // applyThemeById notifies by itself.
                MessageHelper.onThemeApplied(context);
                Toast.makeText(context, R.string.apply_successfully, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.error_apply_failed, Toast.LENGTH_SHORT).show();
            }
        } else if (TextUtils.equals(intent.getAction(), "com.best.applock.push.theme")) {
            // The push branch passes true and 3 to pushTheme and shows no toast.
            PushThemeManager.getInstance(context).pushTheme(context, true, 3);
        } else if (TextUtils.equals(intent.getAction(), "com.best.applock.lock.theme.apk")) {
            String themeId = intent.getStringExtra("themeId");
            if (!Check.isEmpty(themeId) && LockScreenUtils.applyThemeById(context, themeId)) {
                Toast.makeText(context, R.string.apply_successfully, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.error_apply_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
