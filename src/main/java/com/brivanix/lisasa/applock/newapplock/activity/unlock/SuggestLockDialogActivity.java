/*
 * Shows the named app's icon and label in a dialog with lock and cancel buttons, and records the
 * time it was shown for that package before anything else. Lock appends the package to the stored
 * locked-package string, and either button closes the dialog.
 */
package com.brivanix.lisasa.applock.newapplock.activity.unlock;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.lisasa.applock.newapplock.activity.base.UnlockActivity;
import com.best.applock.R;

import app.adapter.AdManager;
import app.adapter.AppInfoHelper;
import app.adapter.AppLockHelper;

/**
 * Asks whether to lock the app in extra packageName; asked at most once a day per app.
 */
public class SuggestLockDialogActivity extends UnlockActivity implements View.OnClickListener {
    private String mPackageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_lock_dialog);
        mPackageName = getIntent().getStringExtra("packageName");
        // Stamped on creation rather than on a button press, so closing the dialog in any way
        // still counts as having asked.
        AppLockHelper.setLastSuggestTime(this, mPackageName, System.currentTimeMillis());
        ((ImageView) findViewById(R.id.iv_icon)).setImageDrawable(AppInfoHelper.getAppIcon(this, mPackageName));
        ((TextView) findViewById(R.id.tv_message)).setText(
                getString(R.string.suggest_lock_message, AppInfoHelper.getAppLabel(this, mPackageName)));
        // The service preloads slot 2 before opening this dialog.
        View ad = AdManager.getInstance(this).getAdView(2);
        // With no ad view the box simply stays empty.
        if (ad != null) {
            // A view can have only one parent, so the shared ad view is detached from wherever it
            // was last shown before it is added here.
            if (ad.getParent() != null) {
                ((ViewGroup) ad.getParent()).removeView(ad);
            }
            ((FrameLayout) findViewById(R.id.fl_ad)).addView(ad);
        }
        findViewById(R.id.tv_lock).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_lock) {
            // The list is one string with each package name followed by ";", so "a.b;" plus "c.d"
            // gives "a.b;c.d;".
            AppLockHelper.setLockedPackages(this, AppLockHelper.getLockedPackages(this) + mPackageName + ";");
        }
        finish();
    }
}
