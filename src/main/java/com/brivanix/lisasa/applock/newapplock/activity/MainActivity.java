/*
 * Hosts the app lock's home screen: a four-tab pager of app, photo, video and fingerprint
 * fragments, plus a navigation drawer of tools, dialogs and badges. onCreate builds the pager and
 * drawer, registers an update-result receiver and a screen on/off receiver, prompts for missing
 * permissions or a security question, and does the start-up ad bookkeeping. mResetFlag,
 * mLeavingApp and the delayed mRunnable work together across onStart and onStop. They decide
 * whether the application's lockPending flag is cleared, and whether the activity finishes itself
 * about a second after it stops. Both receivers registered in onCreate are unregistered in
 * onDestroy, and all three dialogs are dismissed there.
 */
package com.brivanix.lisasa.applock.newapplock.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.lisasa.applock.newapplock.AppLockApplication;
import com.brivanix.lisasa.applock.newapplock.activity.base.LockActivity;
import com.brivanix.lisasa.applock.newapplock.activity.intruder.IntruderSelfieActivity;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.StartUpActivity;
import com.brivanix.lisasa.applock.newapplock.entity.check.CheckUpdateEntity;
import com.brivanix.lisasa.applock.newapplock.fragment.AppsFragment;
import com.brivanix.lisasa.applock.newapplock.fragment.FingerprintFragment;
import com.brivanix.lisasa.applock.newapplock.fragment.PhotosFragment;
import com.brivanix.lisasa.applock.newapplock.fragment.VideosFragment;
import com.best.applock.R;
import com.litesuits.common.assist.Check;
import com.umeng.analytics.game.UMGameAgent;

import app.adapter.AppInfoHelper;
import app.adapter.AppInstallChecker;
import app.adapter.AppLockHelper;
import app.adapter.AdManager;
import app.adapter.Analytics;
import app.adapter.BadgeManager;
import app.adapter.CacheManager;
import app.adapter.CustomDialog;
import android.support.v7.app.ActionBarDrawerToggle;
import app.adapter.EventTracker;
import com.bumptech.glide.Glide;
import app.adapter.PushThemeManager;
import app.adapter.RomUtils;
import app.adapter.TabPagerAdapter;
import app.adapter.UpdateChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Is its own drawer listener and its own pager listener. setupNavigation and setupViewPager
 * register this instance with each.
 */
public class MainActivity extends LockActivity implements NavigationView.OnNavigationItemSelectedListener, ViewPager.OnPageChangeListener {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.viewpager)
    ViewPager mViewpager;
    @Bind(R.id.tabs)
    TabLayout mTabs;
    @Bind(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @Bind(R.id.nav_view)
    NavigationView mNavView;

    private TabPagerAdapter mPagerAdapter;
    private List<Fragment> mFragments;
    private List<String> mTitles;
    /**
     * The order must match the fragment and title order in setupViewPager: index 0 is apps, 1
     * photos, 2 videos and 3 fingerprint. createTabView looks up its icon by the same tab
     * position.
     */
    private int[] mTabIcons = {
            R.drawable.ic_apps_selector,
            R.drawable.ic_photos_selector,
            R.drawable.ic_videos_selector,
            R.drawable.ic_fingetrprint_selector
    };
    /**
     * Each badge anchor is the view with id msg inside one drawer item's action view, found in
     * setupNavigation. updateNavBadges skips any anchor that is still null.
     */
    private View mCameraMsgView;
    private View mDisguiseMsgView;
    private View mSettingMsgView;
    private View mCheckUpdateMsgView;
    private View mExtraMsgView;
    /**
     * Set by the first back press and cleared by a runnable 3000 ms later. A second back press
     * inside that window exits.
     */
    private boolean mExitPending = false;
    /**
     * Stays null until the first onStart calls buildDeviceInfo. It is then used as the body of
     * feedback emails.
     */
    private String mFeedbackInfo = null;
    ImageView mNavHeaderView;

    @Bind(R.id.ad_view)
    FrameLayout mAdView;

    private CustomDialog mDialog;
    private CustomDialog mPermissionDialog;
    private CustomDialog mSecurityDialog;

    /**
     * Handles the local broadcasts sent after an update check. Failure and no-network results show
     * a toast, clear the checking flag and hide the fourth badge. A success reads the cached check
     * result to decide whether a newer version exists.
     */
    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action strings compared here must match the IntentFilter actions added in
            // onCreate. Any other action falls through with no effect.
            if ("check_update_fail".equals(action)) {
                EventTracker.getInstance(context).logEvent("主界面", "广播", "检查更新失败--未知");
                Toast.makeText(context, R.string.check_update_fail, Toast.LENGTH_SHORT).show();
                AppLockHelper.setCheckingUpdate(context, false);
                BadgeManager.getInstance(context).hideBadgeFour();
            } else if ("no_network".equals(action)) {
                EventTracker.getInstance(context).logEvent("主界面", "广播", "检查更新失败--没有连接网络");
                Toast.makeText(context, R.string.no_net_work, Toast.LENGTH_SHORT).show();
                AppLockHelper.setCheckingUpdate(context, false);
                BadgeManager.getInstance(context).hideBadgeFour();
            } else if ("check_update_success".equals(action)) {
                // The result is read from the cache under the key check_update, the same key
                // onCreate reads. A missing entry is handled below as a failed check.
                CheckUpdateEntity checkUpdateEntity = (CheckUpdateEntity) CacheManager.getInstance(context).getAsObject("check_update");
                if (checkUpdateEntity != null) {
                    // The cached version code is compared with the installed one. For example, a
                    // cached 25 against an installed 24 counts as an update; a cached 24 against
                    // 24 shows the latest-version toast instead.
                    if (checkUpdateEntity.getVersioncode() > AppInfoHelper.getVersionCode(context)) {
                        // The update prompt record is saved at most once; later successes find it
                        // and skip the save.
                        if (!AppInfoHelper.hasPromptRecord(context, getPackageName(), "update")) {
                            AppInfoHelper.savePromptRecord(context, getPackageName(), "update");
                        }
                        // The flag stays true while a newer version is known. onCreate applies the
                        // same rule at start-up.
                        AppLockHelper.setCheckingUpdate(context, true);
                        EventTracker.getInstance(context).logEvent("主界面", "广播", "检查更新成功--google play");
                    } else {
                        AppLockHelper.setCheckingUpdate(context, false);
                        BadgeManager.getInstance(context).hideBadgeFour();
                        EventTracker.getInstance(context).logEvent("主界面", "广播", "检查更新成功--已经最新版");
                        Toast.makeText(context, R.string.lasted_version, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    AppLockHelper.setCheckingUpdate(context, false);
                    BadgeManager.getInstance(context).hideBadgeFour();
                    Toast.makeText(context, R.string.check_update_fail, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
  /**
   * Starts true and is set false in onCreate when the launch intent's from extra equals
   * StartUpActivity's simple name. It is also set false by the permission dialogs before they open
   * system settings. While false, onStart clears the application's lockPending flag.
   */
  private boolean mResetFlag = true;
    /**
     * Set true before this screen deliberately opens system settings, and back to false in each
     * onStart. While true, mRunnable does not finish the activity and onStop leaves mResetFlag
     * alone.
     */
    private boolean mLeavingApp = false;
    /**
     * Created when the activity object is created. It posts mRunnable and cancels it from onStart,
     * onStop and mScreenReceiver.
     */
    private Handler mHandler = new Handler();
    /**
     * Any screen-off or screen-on broadcast cancels a pending mRunnable. Turning the screen off
     * within a second of onStop therefore does not finish the activity.
     */
    private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) ||
                    intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                mHandler.removeCallbacks(mRunnable);
            }
        }
    };
    /**
     * Posted 1000 ms after onStop. It finishes the activity only if
     * AppLockApplication.isLastActivityStopping is still true and the user is not in a settings
     * screen opened from here.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // onStart removes this runnable, so coming back within the second keeps the activity
            // alive.
            if (AppLockApplication.isLastActivityStopping && !mLeavingApp) {
                System.out.println("MainActivity.onStop------------>销毁");
                finish();
            }
        }
    };

    /**
     * The steps run in this order: bind views, build the pager and drawer, register receivers, run
     * the permission and security prompts, set the update flag, then do the ad bookkeeping.
     * setupNavigation must run before onStart, because updateNavBadges relies on the badge anchors
     * it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Header view 0 is the drawer's only header in this layout. Glide loads its background
        // image into it.
        mNavHeaderView = (ImageView) mNavView.getHeaderView(0).findViewById(R.id.iv_nav_header);
        Glide.with(this).load(R.drawable.side_nav_bar).into(mNavHeaderView);

        setupViewPager();
        setupNavigation();

        // The three actions match the branches in mUpdateReceiver. Registering through
        // LocalBroadcastManager means only broadcasts sent inside this app through the same
        // manager arrive.
        IntentFilter intentFilter = new IntentFilter("check_update_fail");
        intentFilter.addAction("check_update_success");
        intentFilter.addAction("no_network");
        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateReceiver, intentFilter);

        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Priority 1000 is the highest value the platform lets normal apps use for ordered
        // broadcasts.
        screenFilter.setPriority(1000);
        // Registered with the activity context and unregistered in onDestroy. A second
        // registration without that would leak the receiver.
        registerReceiver(mScreenReceiver, screenFilter);
        boolean hasUsageAccess = AppInfoHelper.hasUsageAccess(this);
        // On Lollipop and later, without usage access, a dialog leading to the usage-access
        // settings is shown. This happens only if some activity can handle that settings action,
        // so devices without that screen see no dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !hasUsageAccess) {
            EventTracker.getInstance(this).logEvent("主界面", "START", "android5.1需要访问应用记录权限");
            if (AppInfoHelper.isIntentResolvable(mActivity, Settings.ACTION_USAGE_ACCESS_SETTINGS)) {
                Dialog dialog = AppInfoHelper.createUsageAccessDialog(this, null);
                if (dialog != null) {
                    dialog.show();
                }
            }
        }
        // Its boolean result is ignored here. The call matters only for the permission dialog it
        // may show.
        checkOverlayPermission();
        CheckUpdateEntity checkUpdateEntity = null;
        try {
            checkUpdateEntity = (CheckUpdateEntity) CacheManager.getInstance(this).getAsObject("check_update");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The checking flag is turned on either when nothing is cached (null, or the read threw
        // and was caught above) or when the cached version code is higher than the installed one.
        if (checkUpdateEntity == null || checkUpdateEntity.getVersioncode() > AppInfoHelper.getVersionCode(this)) {
            AppLockHelper.setCheckingUpdate(this, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            AppInfoHelper.init(this);
        }
        //有未Check的安全问题，提醒用户设置
        if (System.currentTimeMillis() - AppLockHelper.getFirstLaunchTime(this) > 24 * 3600 * 1000 && !hasSecurityQuestion() && System.currentTimeMillis() - AppLockHelper.getLastPromptTime(this) > 24 * 3600 * 1000) {
            // Shown only when all three hold: more than 24 hours (86,400,000 ms, which fits in an
            // int) since first launch, no complete security question, and more than 24 hours since
            // the last prompt. For example, first launch 30 h ago and last prompt 10 h ago means
            // no dialog. Saving the time right after showing the dialog spaces prompts at least a
            // day apart.
            showSecurityQuestionDialog();
            AppLockHelper.setLastPromptTime(this, System.currentTimeMillis());
        }

        // notice home show
        if (getIntent() != null && TextUtils.equals(getIntent().getStringExtra("from"), StartUpActivity.class.getSimpleName())) {
            // Arriving from StartUpActivity skips the start-up ad block below and keeps onStart
            // from re-arming the lock.
            mResetFlag = false;
        } else {
            mResetFlag = true;
            // A load is requested for argument 0 only when it is not ready. The show counters just
            // below are logged and markAdShown(0) is called in both cases.
            if (AdManager.getInstance(getApplicationContext()).isAdReady(0)) {
                EventTracker.getInstance(getApplicationContext()).logEvent("广告", "主页面全屏", "准备成功");
                UMGameAgent.onEvent(getApplicationContext(), "主页面全屏", "准备成功");
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告准备好", "主页面全屏");
            } else {
                AdManager.getInstance(getApplicationContext()).loadAd(0);
                EventTracker.getInstance(getApplicationContext()).logEvent("广告", "主页面全屏", "准备失败");
                UMGameAgent.onEvent(getApplicationContext(), "主页面全屏", "准备失败");
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告没准备好", "主页面全屏");
            }
            AdManager.getInstance(getApplicationContext()).markAdShown(0);
            EventTracker.getInstance(getApplicationContext()).logEvent("广告", "主页面全屏", "show");
            UMGameAgent.onEvent(getApplicationContext(), "主页面全屏", "show");
            Analytics.getInstance(getApplicationContext()).logEvent("广告", "show", "主页面全屏");
        }
        // This is set here and read by mRunnable after onStop. This activity sets it only in
        // onCreate.
        AppLockApplication.isLastActivityStopping = true;
        Analytics.getInstance(this).logEvent("主界面", "显示");
        Analytics.getInstance(this).logEvent("自定义真活跃", "启动主界面");
    }

    /**
     * Relies on the NavigationView's first child being its NavigationMenuView. If there is no
     * child, nothing is changed.
     */
    private void disableMenuScrollBar(NavigationView navigationView) {
        if (navigationView != null) {
            NavigationMenuView menuView = (NavigationMenuView) navigationView.getChildAt(0);
            if (menuView != null) {
                menuView.setVerticalScrollBarEnabled(false);
            }
        }
    }

    /**
     * Called with true just before opening overlay settings, and with false in onStart. It
     * controls both mRunnable and the reset logic in onStop.
     */
    public void setLeavingApp(boolean leavingApp) {
        mLeavingApp = leavingApp;
    }

    /**
     * Called from the permission dialogs so the next onStart clears lockPending instead of leaving
     * the lock armed.
     */
    public void setResetFlag(boolean resetFlag) {
        mResetFlag = resetFlag;
    }
    /**
     * Each flag is false until its tab first shows a native ad. The value is passed to
     * showNativeAd, which therefore sees false only on that first showing.
     */
    private boolean mPhotosLoaded = false;
    private boolean mVideosLoaded = false;

    /**
     * Clearing lockPending must happen before super.onStart(). That way, LockActivity's onStart
     * already sees the cleared value when mResetFlag is false.
     */
    @Override
    protected void onStart() {
        System.out.println("MainActivity------------1>"+((AppLockApplication)getApplication()).lockPending);
        if (!mResetFlag) {
            ((AppLockApplication) getApplication()).lockPending = false;
            System.out.println("MainActivity.onStart-----------");
        }
        System.out.println("MainActivity------------2>"+((AppLockApplication)getApplication()).lockPending);
        super.onStart();
        // Rebuilt on each start so the feedback text follows the current locale and app version.
        buildDeviceInfo();
        updateNavBadges();
        // A launch intent carrying from_dialog with the value new_dialog opens the photos tab at
        // index 1. The extra stays on the intent, so every later onStart switches to that tab
        // again.
        if (getIntent().hasExtra("from_dialog") && "new_dialog".equals(getIntent().getStringExtra("from_dialog")) && mViewpager != null) {
            mViewpager.setCurrentItem(1);
        }
        // The theme pushes run on a background thread. The preload flag is cleared at once on the
        // main thread, not after the thread finishes, so a failed push is not retried on a later
        // start.
        if (AppLockHelper.needsPreload(this)) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    PushThemeManager.getInstance(getApplicationContext()).pushTheme(getApplicationContext(), false, 9);
                    PushThemeManager.getInstance(getApplicationContext()).pushTheme(getApplicationContext(), true, 3);

                }
            }.start();
            AppLockHelper.setNeedsPreload(this, false);
        }
        setLeavingApp(false);
        if (!AppInfoHelper.hasUsageAccess(this))
            Analytics.getInstance(mActivity).logEvent("主界面", "权限", "应用记录权限_未获取");
        else
            Analytics.getInstance(mActivity).logEvent("主界面", "权限", "应用记录权限_已获取");
        // Cancels a finish posted by an onStop less than a second ago.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Each pause spawns a thread that splits the stored locked-package string on semicolons and
     * counts the entries AppInfoHelper reports as locked. For example, a;b;c with a and c locked
     * logs 2.
     */
    @Override
    protected void onPause() {
        super.onPause();
        new Thread() {
            @Override
            public void run() {
                super.run();
                int count = 0;
                for (String pkg : AppLockHelper.getLockedPackages(getApplicationContext()).split(";")) {
                    if (AppInfoHelper.isPackageLocked(getApplicationContext(), pkg)) {
                        count++;
                    }
                }
                Analytics.getInstance(getApplicationContext()).logValue("数据收集", "加锁应用_pause", count);
            }
        }.start();
    }

    /**
     * When a package is pending and the user did not leave for settings, mResetFlag is set true so
     * the next onStart does not clear lockPending. A finish check is then scheduled one second
     * later.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!Check.isEmpty(AppLockHelper.getPendingPackage(this)) && !mLeavingApp) {
            mResetFlag = true;
        }
        System.out.println("是否是顶层-------------->" + AppLockApplication.isLastActivityStopping);
        mHandler.postDelayed(mRunnable, 1000);
    }

    /**
     * Each badge is shown or hidden from its stored enable flag. An anchor that was never found
     * leaves its badge untouched.
     */
    private void updateNavBadges() {
        if (mCameraMsgView != null) {
            if (AppLockHelper.isBadgeOneEnabled(this)) {
                BadgeManager.getInstance(this).showBadgeOne(this, mCameraMsgView);
            } else {
                BadgeManager.getInstance(this).hideBadgeOne();
            }
        }

        if (mDisguiseMsgView != null) {
            if (AppLockHelper.isBadgeTwoEnabled(this)) {
                BadgeManager.getInstance(this).showBadgeTwo(this, mDisguiseMsgView);
            } else {
                BadgeManager.getInstance(this).hideBadgeTwo();
            }
        }

        if (mSettingMsgView != null) {
            if (AppLockHelper.isBadgeThreeEnabled(this)) {
                BadgeManager.getInstance(this).showBadgeThree(this, mSettingMsgView);
            } else {
                BadgeManager.getInstance(this).hideBadgeThree();
            }
        }

        if (mCheckUpdateMsgView != null) {
            if (AppLockHelper.isBadgeFourEnabled(this)) {
                BadgeManager.getInstance(this).showBadgeFour(this, mCheckUpdateMsgView);
            } else {
                BadgeManager.getInstance(this).hideBadgeFour();
            }
        }
        if (mExtraMsgView != null) {
            if (AppLockHelper.isBadgeEightEnabled(this)) {
                BadgeManager.getInstance(this).showBadgeEight(this, mExtraMsgView);
            } else {
                BadgeManager.getInstance(this).hideBadgeEight();
            }
        }
    }

    /**
     * Covers devices that reach neither vendor branch in checkOverlayPermission and run API 23 or
     * later. Any earlier permission dialog is dismissed first so two never stack.
     */
    private void showOverlayPermissionDialog() {
        if (mPermissionDialog != null) {
            mPermissionDialog.dismiss();
        }
        mPermissionDialog = new CustomDialog.Builder(this)
                .setTitle(R.string.permission_title)
                .setMessage(R.string.permission_can_draw_overlay)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        try {
                            // Both flags are set before startActivity. Returning from settings
                            // then clears lockPending, and the one-second finish check does not
                            // close this screen. The dialog is dismissed even if no settings
                            // activity exists.
                            setResetFlag(false);
                            setLeavingApp(true);
                            startActivity(intent);
                        } catch (SecurityException | ActivityNotFoundException e) {
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

    }

    /**
     * Shown when RomUtils.isMiui() is true and overlay permission is missing. Unlike the Meizu
     * dialog, it sets mResetFlag before mLeavingApp. Its confirm button does not dismiss the
     * dialog, so it stays up until the user cancels or onDestroy runs.
     */
    private void showXiaomiPermissionDialog() {
        if (mPermissionDialog != null) {
            mPermissionDialog.dismiss();
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.permission_title)
                .setMessage(String.format(getString(R.string.permission_message_xiaomi), getString(R.string.app_name)))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // These flags keep the app lock from re-arming, and the activity from
                        // finishing, while the user is in the settings screen.
                        setResetFlag(false);
                        setLeavingApp(true);
                        AppInfoHelper.openOverlaySettings(mActivity);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        mPermissionDialog = builder.create();
        mPermissionDialog.show();
        mPermissionDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.gray_normal));
        mPermissionDialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        TextView textView = (TextView) mPermissionDialog.findViewById(android.R.id.message);
        textView.setTextColor(getResources().getColor(R.color.gray_deep));
    }

    /**
     * Same flow as showXiaomiPermissionDialog, used when Build.MANUFACTURER equals Meizu exactly,
     * with a different message string. The button and message colours are set after show(),
     * because the buttons and message view are looked up from the shown dialog.
     */
    private void showMeizuPermissionDialog() {
        if (mPermissionDialog != null) {
            mPermissionDialog.dismiss();
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.permission_title)
                .setMessage(String.format(getString(R.string.permission_message_meizhu), getString(R.string.app_name)))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setLeavingApp(true);
                        setResetFlag(false);
                        AppInfoHelper.openOverlaySettings(mActivity);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        mPermissionDialog = builder.create();
        mPermissionDialog.show();
        mPermissionDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.gray_normal));
        mPermissionDialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        TextView textView = (TextView) mPermissionDialog.findViewById(android.R.id.message);
        textView.setTextColor(getResources().getColor(R.color.gray_deep));
    }

    /**
     * The confirm button opens QuestionActivity for a result without dismissing this dialog. The
     * cancel button only dismisses it.
     */
    private void showSecurityQuestionDialog() {
        if (mSecurityDialog != null) {
            mSecurityDialog.dismiss();
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.security_question)
                .setMessage(getString(R.string.security_question_message))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startQuestionActivity();

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        mSecurityDialog = builder.create();
        mSecurityDialog.show();
        mSecurityDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.gray_normal));
        mSecurityDialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        TextView textView = (TextView) mSecurityDialog.findViewById(android.R.id.message);
        textView.setTextColor(getResources().getColor(R.color.gray_deep));
    }

    /**
     * Both a non-empty answer and a question id other than -1 are required. Either one
     * missing counts as "no question".
     */
    public boolean hasSecurityQuestion() {
        return !Check.isEmpty(AppLockHelper.getSecurityAnswer(this)) && AppLockHelper.getSecurityQuestionIndex(this) != -1;
    }

    /**
     * 检查SYSTEM_ALERT_WINDOW权限
     *
     * @return true 权限存在
     */
    public boolean checkOverlayPermission() {
        // The branches are checked in order and the first match decides. On a device matching a
        // vendor branch, Settings.canDrawOverlays is never consulted, even on API 23 or later.
        // Below API 23 with neither vendor match, the method returns true without any check.
        if (RomUtils.isMiui()) {
            if (!AppInstallChecker.hasOverlayPermission(this)) {
                showXiaomiPermissionDialog();
                Analytics.getInstance(mActivity).logEvent("主界面", "权限", "小米悬浮权限");
                return false;
            }
        } else if ("Meizu".equals(Build.MANUFACTURER)) {
            if (!AppInstallChecker.hasOverlayPermission(this)) {
                showMeizuPermissionDialog();
                Analytics.getInstance(mActivity).logEvent("主界面", "权限", "魅族悬浮权限");
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                showOverlayPermissionDialog();
                Analytics.getInstance(mActivity).logEvent("主界面", "权限", "其他设备悬浮权限");
                return false;
            }
        }
        return true;
    }

    /**
     * The text starts with three blank lines so the user types above it. It then lists app name,
     * version, model, country, language and OS release, one per line.
     */
    private void buildDeviceInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("\n\n\n").append("------------------------------").append("\n")
                .append("Please keep the following information").append("\n")
                .append("------------------------------").append("\n");
        sb.append("App:").append(getString(R.string.app_name)).append("\n");
        sb.append("App Version:").append(AppInfoHelper.getAppVersionName(this, getPackageName())).append("\n");
        sb.append("Model:").append(Build.MODEL).append("\n");
        sb.append("Region:").append(getResources().getConfiguration().locale.getCountry()).append("\n");
        sb.append("Language:").append(getResources().getConfiguration().locale.getLanguage()).append("\n");
        sb.append("OS Version:").append(Build.VERSION.RELEASE + "");
        mFeedbackInfo = sb.toString();
    }

    /**
     * Fragments and titles are added in the same index order as mTabIcons, and onPageSelected
     * casts fragments by that index. Reordering any one list means changing the others and those
     * casts too.
     */
    private void setupViewPager() {
        mFragments = new ArrayList<>();
        mFragments.add(new AppsFragment());
        mFragments.add(new PhotosFragment());
        mFragments.add(new VideosFragment());
        mFragments.add(new FingerprintFragment());
        mTitles = new ArrayList<>();
        mTitles.add(getString(R.string.apps));
        mTitles.add(getString(R.string.photos));
        mTitles.add(getString(R.string.videos));
        mTitles.add(getString(R.string.fingerprint));
        mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mViewpager.setAdapter(mPagerAdapter);
        mTabs.setupWithViewPager(mViewpager);
        setupTabViews();
        // With a limit of 3 and four pages, every fragment stays alive whichever tab is selected.
        mViewpager.setOffscreenPageLimit(3);
        mViewpager.setCurrentItem(1);
        mViewpager.setCurrentItem(0);
        // The listener is added after the two setCurrentItem calls, so those selections do not
        // reach onPageSelected and log nothing during setup.
        mViewpager.addOnPageChangeListener(this);
    }

    /**
     * Assumes exactly four tabs exist, created by setupWithViewPager from the four-page adapter.
     * With fewer tabs, getTabAt returns null and this throws.
     */
    private void setupTabViews() {
        mTabs.getTabAt(0).setCustomView(createTabView(0));
        mTabs.getTabAt(1).setCustomView(createTabView(1));
        mTabs.getTabAt(2).setCustomView(createTabView(2));
        mTabs.getTabAt(3).setCustomView(createTabView(3));
    }

    /**
     * Inflates item_tab without a parent and fills it with the title and icon for the given
     * position. A position outside 0 to 3 throws on the icon lookup.
     */
    public View createTabView(int position) {
        View tabView = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
        TextView tv = (TextView) tabView.findViewById(R.id.txt_title);
        tv.setText(mTitles.get(position));
        // The title is set but hidden, so each tab shows only its icon.
        tv.setVisibility(View.GONE);
        ImageView img = (ImageView) tabView.findViewById(R.id.img_title);
        img.setImageResource(mTabIcons[position]);
        return tabView;
    }

    /**
     * The toolbar becomes the action bar with a drawer toggle. The four badge anchors are then
     * found, so updateNavBadges in onStart has them ready.
     */
    private void setupNavigation() {
        mToolbar.setTitle(R.string.apps);
        setSupportActionBar(mToolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        toggle.syncState();
        mNavView.setNavigationItemSelectedListener(this);
        // Each item named here must have an action view containing a view with id msg. Otherwise
        // findViewById is called on null and onCreate fails.
        mCameraMsgView = MenuItemCompat.getActionView(mNavView.getMenu().findItem(R.id.nav_camera)).findViewById(R.id.msg);
        mDisguiseMsgView = MenuItemCompat.getActionView(mNavView.getMenu().findItem(R.id.nav_disguise)).findViewById(R.id.msg);
        mSettingMsgView = MenuItemCompat.getActionView(mNavView.getMenu().findItem(R.id.nav_setting)).findViewById(R.id.msg);
        mCheckUpdateMsgView = MenuItemCompat.getActionView(mNavView.getMenu().findItem(R.id.nav_check_update)).findViewById(R.id.msg);
        disableMenuScrollBar(mNavView);
    }

    /**
     * Builds an intent for items that open a screen or an email. The rating, update-check and
     * about items act directly and leave the intent null. Always returns true.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent = null;
        switch (id) {
            case R.id.nav_camera:
                intent = new Intent(MainActivity.this, IntruderSelfieActivity.class);
                EventTracker.getInstance(mActivity).logEvent("主界面", "点击", "入侵者偷拍");
                break;
            case R.id.nav_theme:
                intent = new Intent(MainActivity.this, ThemeActivity.class);
                EventTracker.getInstance(mActivity).logEvent("主界面", "点击", "主题");
                break;
            case R.id.nav_disguise:
                intent = new Intent(MainActivity.this, DisguiseActivity.class);
                EventTracker.getInstance(mActivity).logEvent("主界面", "点击", "伪装锁");
                break;
            case R.id.nav_setting:
                intent = new Intent(MainActivity.this, SettingActivity.class);
                EventTracker.getInstance(mActivity).logEvent("主界面", "点击", "设置");
                break;
            case R.id.nav_like:
                showRatingDialog();
                EventTracker.getInstance(mActivity).logEvent("主界面", "点击", "5星评价");
                break;
            case R.id.nav_feedback:
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:feedback@mail.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
                intent.putExtra(Intent.EXTRA_TEXT, mFeedbackInfo);
                EventTracker.getInstance(mActivity).logEvent("主界面", "点击", "反馈");
                break;
            case R.id.nav_check_update:
                UpdateChecker.getInstance(this).checkUpdate(this, true);
                EventTracker.getInstance(mActivity).logEvent("主界面", "点击", "检查更新");
                break;
            case R.id.nav_about:
                showAboutDialog();
                EventTracker.getInstance(mActivity).logEvent("主界面", "点击", "关于");
                break;
            case R.id.nav_download:
                intent = new Intent(MainActivity.this, InstagramDownloadActivity.class);
                Analytics.getInstance(mActivity).logEvent("主界面", "点击");
                break;

        }
        // The drawer starts closing and the intent is started 200 ms later. A null intent is
        // skipped, and any exception from startActivity (for example, no app handling
        // ACTION_SENDTO) is printed and swallowed.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        final Intent finalIntent = intent;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finalIntent != null) {
                    try {
                        startActivity(finalIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 200);
        return true;
    }

    /**
     * Flagged as coming from settings, and started for a result with SettingActivity's request
     * code. This activity shows no onActivityResult, so the result is not handled here.
     */
    private void startQuestionActivity() {
        Intent intent = new Intent(MainActivity.this, QuestionActivity.class);
        intent.putExtra(SettingActivity.EXTRA_FROM_SETTING_ACTIVITY, true);
        startActivityForResult(intent, SettingActivity.REQUEST_SECURITY_QUESTION);
    }

    /**
     * Shares mDialog with the about dialog, so opening one dismisses the other.
     */
    private void showRatingDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setLayout(R.layout.five_dialog_layout);
        mDialog = builder.create();
        mDialog.show();
        final ImageView starImage = (ImageView) mDialog.findViewById(R.id.iv_star);
        final SeekBar seekBar = (SeekBar) mDialog.findViewById(R.id.sb);
        final TextView dislikeText = (TextView) mDialog.findViewById(R.id.tv_dislike);
        final TextView likeText = (TextView) mDialog.findViewById(R.id.tv_like);
        // The seek bar's tag holds the current star bucket, 0 to 5, so the image changes only when
        // the bucket changes. For example, progress 30 gives bucket 2 and star_two. Progress
        // values of exactly 5, 20, 40, 60 and 80 match no branch and leave the image as it was.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress < 5 && !"0".equals(seekBar.getTag())) {
                    System.out.println("0");
                    starImage.setImageResource(R.drawable.star_zero);
                    seekBar.setTag("0");
                } else if (5 < progress && progress < 20 && !"1".equals(seekBar.getTag())) {
                    System.out.println("1");
                    starImage.setImageResource(R.drawable.star_one);
                    seekBar.setTag("1");
                } else if (20 < progress && progress < 40 && !"2".equals(seekBar.getTag())) {
                    System.out.println("2");
                    starImage.setImageResource(R.drawable.star_two);
                    seekBar.setTag("2");
                } else if (40 < progress && progress < 60 && !"3".equals(seekBar.getTag())) {
                    System.out.println("3");
                    starImage.setImageResource(R.drawable.star_three);
                    seekBar.setTag("3");
                } else if (60 < progress && progress < 80 && !"4".equals(seekBar.getTag())) {
                    System.out.println("4");
                    starImage.setImageResource(R.drawable.star_four);
                    seekBar.setTag("4");
                } else if (80 < progress && !"5".equals(seekBar.getTag())) {
                    System.out.println("5");
                    starImage.setImageResource(R.drawable.star_five);
                    seekBar.setTag("5");
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            // The label on release follows the same 60 threshold as the click handler. Below 60 it
            // reads as feedback, otherwise as rating.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() < 60) {
                    likeText.setText(R.string.feedback);
                } else {
                    likeText.setText(R.string.five_reting);
                }
            }
        });
        dislikeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        likeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress is read at click time. Below 60, a feedback email with the device info
                // is sent. At 60 or more, only a five_star prompt record is saved and an event is
                // logged.
                if (seekBar.getProgress() < 60) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:feedback@mail.example"));
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
                    intent.putExtra(Intent.EXTRA_TEXT, mFeedbackInfo);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // When no mail app exists, a prompt record is saved instead. As with
                        // five_star, it is saved at most once.
                        String record = "5星--反馈";
                        if (!AppInfoHelper.hasPromptRecord(MainActivity.this, getPackageName(), record)) {
                            AppInfoHelper.savePromptRecord(MainActivity.this, getPackageName(), record);
                        }
                    }
                    EventTracker.getInstance(mActivity).logEvent("主界面", "点击", "5星--反馈");
                } else {
                    String record = "five_star";
                    if (!AppInfoHelper.hasPromptRecord(MainActivity.this, getPackageName(), record)) {
                        AppInfoHelper.savePromptRecord(MainActivity.this, getPackageName(), record);
                    }
                    EventTracker.getInstance(mActivity).logEvent("主界面", "点击", "5星--google play");
                }
                mDialog.dismiss();
            }
        });
    }

    /**
     * The message is HTML made from the app label and version plus a privacy link.
     * LinkMovementMethod makes the link clickable once the dialog is shown.
     */
    private void showAboutDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.about)
                .setMessage(Html.fromHtml(AppInfoHelper.getAppLabel(this, getPackageName()) + "(" + AppInfoHelper.getAppVersionName(this, getPackageName()) + ")<br/><br/><a href='https://policy.example/privacy.html'>Privacy Policy</a>"));
        mDialog = builder.create();
        mDialog.show();
        TextView textView = (TextView) mDialog.findViewById(android.R.id.message);
        textView.setTextColor(getResources().getColor(R.color.gray_deep));
        textView.setLinksClickable(true);
        textView.setLinkTextColor(getResources().getColor(R.color.colorPrimary));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A press with the drawer open closes it. Otherwise, the first press arms mExitPending and
     * shows a toast, and a second press within 3000 ms runs the normal back action.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            EventTracker.getInstance(mActivity).logEvent("主界面", "点击", "back--关闭侧滑");
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (mExitPending) {
                EventTracker.getInstance(mActivity).logEvent("主界面", "点击", "双击退出");
                super.onBackPressed();
            } else {
                mExitPending = true;
                Toast.makeText(this, R.string.click_again_back, Toast.LENGTH_SHORT).show();
                // A fresh Handler is used, so this reset is never cancelled. A press after exit
                // has already begun still clears the flag later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mExitPending = false;
                    }
                }, 3000);
            }
        }
    }

    /**
     * Dismissing all three dialogs keeps their windows from outliving the activity. Each receiver
     * is unregistered through the same manager it was registered with in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mPermissionDialog != null) {
            mPermissionDialog.dismiss();
        }
        if (mSecurityDialog != null) {
            mSecurityDialog.dismiss();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateReceiver);
        unregisterReceiver(mScreenReceiver);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Each tab sets the toolbar title and logs show events. For the apps tab,
     * AppsFragment.scheduleUpdate(0) is called, then readiness for argument 3 is checked, with
     * getAdView(150) as a fallback. The fingerprint tab only sets the title.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            mToolbar.setTitle(R.string.apps);
            EventTracker.getInstance(this).logEvent("广告", "Apps界面native", "show");
            UMGameAgent.onEvent(getApplicationContext(), "Apps界面native", "show");
            Analytics.getInstance(getApplicationContext()).logEvent("广告", "show", "Apps界面native");
            ((AppsFragment) mFragments.get(position)).scheduleUpdate(0);
            // This branch only logs which source is available. Unlike the photo and video tabs, it
            // does not call showNativeAd on its fragment.
            if (AdManager.getInstance(this).isAdReady(3)) {
                EventTracker.getInstance(getApplicationContext()).logEvent("广告", "Apps界面native", "准备成功");
                UMGameAgent.onEvent(getApplicationContext(), "Apps界面native", "准备成功");
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告准备好", "Apps界面native");
            } else if (AdManager.getInstance(getApplicationContext()).getAdView(150) != null) {
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告准备好_推荐", "Apps界面native");
            } else {
                EventTracker.getInstance(getApplicationContext()).logEvent("广告", "Apps界面native", "准备失败");
                UMGameAgent.onEvent(getApplicationContext(), "Apps界面native", "准备失败");
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告没准备好", "Apps界面native");
            }
        } else if (position == 1) {
            mToolbar.setTitle(R.string.photos);
            // A load is requested only when the ad for argument 4 is not ready. The readiness
            // check is then repeated, and only a finished load reaches the first branch.
            if (!AdManager.getInstance(getApplicationContext()).isAdReady(4)) {
                AdManager.getInstance(getApplicationContext()).loadAd(4);
            }
            EventTracker.getInstance(getApplicationContext()).logEvent("广告", "Photos界面native", "show");
            UMGameAgent.onEvent(getApplicationContext(), "Photos界面native", "show");
            Analytics.getInstance(getApplicationContext()).logEvent("广告", "show", "Photos界面native");
            if (AdManager.getInstance(getApplicationContext()).isAdReady(4)) {
                ((PhotosFragment) mFragments.get(position)).showNativeAd(mPhotosLoaded);
                // After the first showing, later selections of this tab pass true to showNativeAd.
                mPhotosLoaded = true;
                EventTracker.getInstance(getApplicationContext()).logEvent("广告", "Photos界面native", "准备成功");
                UMGameAgent.onEvent(getApplicationContext(), "Photos界面native", "准备成功");
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告准备好", "Photos界面native");
            } else if (AdManager.getInstance(getApplicationContext()).getAdView(150) != null) {
                ((PhotosFragment) mFragments.get(position)).showNativeAd(mPhotosLoaded);
                mPhotosLoaded = true;
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告准备好_推荐", "Photos界面native");
            } else {
                EventTracker.getInstance(getApplicationContext()).logEvent("广告", "Photos界面native", "准备失败");
                UMGameAgent.onEvent(getApplicationContext(), "Photos界面native", "准备失败");
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告没准备好", "Photos界面native");
            }
        } else if (position == 2) {
            mToolbar.setTitle(R.string.videos);
            // The video tab uses argument 3, the same value the apps tab checks. It otherwise
            // repeats the photo tab's pattern, with mVideosLoaded as the first-showing flag.
            if (!AdManager.getInstance(getApplicationContext()).isAdReady(3)) {
                AdManager.getInstance(getApplicationContext()).loadAd(3);
            }
            EventTracker.getInstance(getApplicationContext()).logEvent("广告", "Videos界面native", "show");
            UMGameAgent.onEvent(getApplicationContext(), "Videos界面native", "show");
            Analytics.getInstance(getApplicationContext()).logEvent("广告", "show", "Videos界面native");
            if (AdManager.getInstance(getApplicationContext()).isAdReady(3)) {
                ((VideosFragment) mFragments.get(position)).showNativeAd(mVideosLoaded);
                mVideosLoaded = true;
                EventTracker.getInstance(getApplicationContext()).logEvent("广告", "Videos界面native", "准备成功");
                UMGameAgent.onEvent(getApplicationContext(), "Videos界面native", "准备成功");
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告准备好", "Videos界面native");
            } else if (AdManager.getInstance(getApplicationContext()).getAdView(150) != null) {
                ((VideosFragment) mFragments.get(position)).showNativeAd(mVideosLoaded);
                mVideosLoaded = true;
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告准备好_推荐", "Videos界面native");
            } else {
                EventTracker.getInstance(getApplicationContext()).logEvent("广告", "Videos界面native", "准备失败");
                UMGameAgent.onEvent(getApplicationContext(), "Videos界面native", "准备失败");
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告没准备好", "Videos界面native");
            }
        } else if (position == 3) {
            mToolbar.setTitle(R.string.fingerprint);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
