/*
 * Shows a prompt suggesting fingerprint unlock for locked apps. Ticking the checkbox saves a
 * setting that hides the prompt, and the close icon simply finishes. "Try now" first checks the
 * overlay permission, showing a device-specific permission dialog when it is missing. Otherwise it
 * attaches a full-screen ScreenLockFrame in preview mode to the window manager and, after a delay,
 * listens on the pager's left view for a preview unlock. That unlock turns fingerprint unlock on
 * and finishes the activity, and onDestroy then dismisses the overlay.
 */
package com.brivanix.lisasa.applock.newapplock.activity.unlock;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.lisasa.applock.newapplock.activity.base.UnlockActivity;
import com.best.applock.R;

import app.adapter.CustomDialog;
import app.adapter.AppInfoHelper;
import app.adapter.AppInstallChecker;
import app.adapter.Analytics;
import app.adapter.AppLockHelper;
import app.adapter.FingerprintView;
import com.bumptech.glide.Glide;
import app.adapter.RomUtils;
import app.adapter.ScreenLockFrame;

public class FingerprintDialogActivity extends UnlockActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    @Bind(R.id.cb_tip)
    CheckBox mCbTip;
    @Bind(R.id.ll_cb)
    LinearLayout mLlCb;
    @Bind(R.id.tv_try_now)
    TextView mTvTryNow;
    @Bind(R.id.activity_fingerprint_dialog)
    LinearLayout mActivityFingerprintDialog;
    @Bind(R.id.iv_top)
    ImageView mIvTop;
    @Bind(R.id.iv_close)
    ImageView mIvClose;

    /**
     * Created on the first successful "try now" tap and reused on later taps; stays null when the
     * user never gets past the permission check.
     */
    private ScreenLockFrame overlayView;
    /**
     * Holds at most one permission dialog; each show method dismisses the previous one before
     * replacing it.
     */
    private CustomDialog permissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_dialog);
        // Must follow setContentView, since the fields are looked up in the inflated layout;
        // before this call they are all null.
        ButterKnife.bind(this);
        Glide.with(this).load(R.drawable.fingerprint_dialog_top).into(mIvTop);
        mIvClose.setOnClickListener(this);
        mCbTip.setOnCheckedChangeListener(this);
        mTvTryNow.setOnClickListener(this);
        Analytics.getInstance(this).logEvent("指纹锁建议弹窗", "显示");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The preference is written on every toggle, so unticking immediately restores showing the
        // prompt.
        AppLockHelper.setFingerprintDialogHidden(this, isChecked);
        if (isChecked) {
            Analytics.getInstance(this).logEvent("指纹锁建议弹窗", "点击", "不再显示");
        } else {
            Analytics.getInstance(this).logEvent("指纹锁建议弹窗", "点击", "再显示");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            Analytics.getInstance(getApplicationContext()).logEvent("指纹锁建议弹窗", "点击", "关闭");
            finish();
        } else if (v.getId() == R.id.tv_try_now) {
            Analytics.getInstance(getApplicationContext()).logEvent("指纹锁建议弹窗", "点击", "设置");
            // When the permission is missing, checkOverlayPermission has already opened a dialog.
            // The user must tap "try now" again after granting it.
            if (!checkOverlayPermission()) {
                Analytics.getInstance(getApplicationContext()).logEvent("指纹锁建议弹窗", "点击", "需要权限");
                return;
            }
            if (overlayView == null) {
                overlayView = createOverlayView();
            }
            if (overlayView != null) {
                // Detaches and re-adds the same frame, so repeated taps never leave it attached
                // twice.
                addOverlayToWindow();
                overlayView.setPreview(true);
                overlayView.setVisibility(View.VISIBLE);
                // Page 1 is shown; its left neighbour is the fingerprint view looked up below.
                overlayView.getScreenViewpager().setCurrentItem(1);
                // Waits 1000 ms before reading the pager's left view. If that view is still null
                // then, no listener is set and this tap does nothing further.
                overlayView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FingerprintView left = overlayView.getScreenViewpager().getLeftView();
                        if (left == null)
                            return;
                        // A successful preview unlock saves the enabled flag before finish(), and
                        // finish leads to onDestroy removing the overlay.
                        left.setRemoveToWindowListener(new FingerprintView.OnUnlockListener() {
                            @Override
                            public void onPreviewUnlocked() {
                                Analytics.getInstance(getApplicationContext()).logEvent("指纹锁建议弹窗", "设置成功");
                                AppLockHelper.setFingerprintUnlockEnabled(getApplicationContext(), true);
                                finish();
                            }
                        });
                    }
                }, 1000);

            }
        }
    }

    /**
     * Empty on purpose: the back key is ignored, so only the close icon or a successful preview
     * unlock leave this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only needed when "try now" created a frame; otherwise nothing was attached.
        if (overlayView != null) {
            overlayView.dismiss();
        }
    }

    public ScreenLockFrame createOverlayView() {
        ScreenLockFrame frame = new ScreenLockFrame(this);
        frame.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        return frame;
    }

    /**
     * Attaches overlayView as its own window and depends on the field being set first. Exceptions
     * from removing or adding are printed and swallowed, so onClick carries on even if the window
     * was not added.
     */
    public void addOverlayToWindow() {
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Detach first so the overlay is never attached twice
        if (overlayView != null) {
            try {
                // Removing a view that is not attached throws, as on the first call; that
                // exception is caught and ignored.
                windowManager.removeViewImmediate(overlayView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Uses a full-screen system window type, which is why the overlay permission has to pass
        // first. The flags let it lay out over the whole screen and dismiss the keyguard.
        WindowManager.LayoutParams param = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSPARENT);
        // The overlay window is held in portrait and centred regardless of the activity's
        // orientation.
        param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        param.gravity = Gravity.CENTER;

        try {
            windowManager.addView(overlayView, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the overlay may be added. Xiaomi and Meizu devices are checked with
     * AppInstallChecker.hasOverlayPermission on every SDK level. Other devices are checked with
     * Settings.canDrawOverlays only from API 23; below that, this branch always passes.
     */
    public boolean checkOverlayPermission() {
        if (RomUtils.isMiui()) {
            if (!AppInstallChecker.hasOverlayPermission(this)) {
                showXiaomiPermissionDialog();
                Analytics.getInstance(mActivity).logEvent("指纹锁建议弹窗", "权限", "小米悬浮权限");
                return false;
            }
        } else if ("Meizu".equals(Build.MANUFACTURER)) {
            if (!AppInstallChecker.hasOverlayPermission(this)) {
                showMeizuPermissionDialog();
                Analytics.getInstance(mActivity).logEvent("指纹锁建议弹窗", "权限", "魅族悬浮权限");
                return false;
            }
        } else {
            // The SDK test short-circuits first, so canDrawOverlays, which exists only from API
            // 23, is never called on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                showOverlayPermissionDialog();
                Analytics.getInstance(mActivity).logEvent("指纹锁建议弹窗", "权限", "其他设备悬浮权限");
                return false;
            }
        }
        return true;
    }

    /**
     * Generic permission dialog for other devices. Confirm opens the system "draw over other apps"
     * screen for this package; a SecurityException or missing screen is ignored, and the dialog
     * closes either way.
     */
    private void showOverlayPermissionDialog() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        permissionDialog = new CustomDialog.Builder(this)
                .setTitle(R.string.permission_title)
                .setMessage(R.string.permission_can_draw_overlay)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        // Starts the settings screen as a new task, taking the user outside this
                        // activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The URI points the settings screen at this app's own entry, e.g.
                        // "package:" followed by getPackageName().
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        try {
                            startActivity(intent);
                        } catch (SecurityException e) {
                        } catch (ActivityNotFoundException ex) {
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Xiaomi variant: the message resource is formatted with the app name, and confirm hands off
     * to AppInfoHelper.openOverlaySettings instead of building an intent here.
     */
    private void showXiaomiPermissionDialog() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.permission_title)
                .setMessage(String.format(getString(R.string.permission_message_xiaomi), getString(R.string.app_name)))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppInfoHelper.openOverlaySettings(mActivity);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // The dialog is created and shown before its buttons and message view are coloured, so the
        // styling is applied to the displayed views.
        permissionDialog = builder.create();
        permissionDialog.show();
        permissionDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.gray_normal));
        permissionDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        TextView tv = (TextView) permissionDialog.findViewById(android.R.id.message);
        tv.setTextColor(getResources().getColor(R.color.gray_deep));
    }

    /**
     * Same flow as the Xiaomi dialog, differing only in the message resource used for Meizu
     * devices.
     */
    private void showMeizuPermissionDialog() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.permission_title)
                .setMessage(String.format(getString(R.string.permission_message_meizhu), getString(R.string.app_name)))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppInfoHelper.openOverlaySettings(mActivity);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        permissionDialog = builder.create();
        permissionDialog.show();
        permissionDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.gray_normal));
        permissionDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        TextView tv = (TextView) permissionDialog.findViewById(android.R.id.message);
        tv.setTextColor(getResources().getColor(R.color.gray_deep));
    }

}
