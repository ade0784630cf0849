/*
 * Watches which app is in the foreground and, when a package from AppLockHelper's locked list
 * comes to the front, asks LockScreenUtils to start the lock screen. It also draws several overlay
 * windows (lockView, shakeLockView, packageLockView, screenViewpager) and treats start intents as
 * commands. Foreground changes arrive by one of three routes: accessibility window events when the
 * accessibility service is enabled, a 200 ms Timer that posts message 1 to mHandler on API 22 and
 * up, or alarm-driven "polling_action" intents from PollingUtil on older versions. All three
 * routes end in onForegroundChanged, and onStartCommand picks the route again on every start.
 * Static fields such as foregroundPackage and forceRecheck are shared with other classes, and
 * pendingRemovals holds recently unlocked packages so they are not locked again until their delay
 * ends. Clearable notifications from other apps are also captured, stored, cancelled and replaced
 * by one fixed notification of this app.
 */
package com.brivanix.lisasa.applock.newapplock.service;

import android.accessibilityservice.AccessibilityService;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.brivanix.lisasa.applock.newapplock.AppLockApplication;
import com.brivanix.lisasa.applock.newapplock.activity.InstagramDownloadActivity;
import com.brivanix.lisasa.applock.newapplock.activity.MainActivity;
import com.brivanix.lisasa.applock.newapplock.activity.ThemeActivity;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.NotificationBarProtectionActivity;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.OnePixActivity;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.SuggestLockDialogActivity;
import com.brivanix.lisasa.applock.newapplock.entity.notification.NotificationEntity;
import com.brivanix.lisasa.applock.newapplock.receiver.LockScreenStateReceiver;
import com.brivanix.lisasa.applock.newapplock.view.LockScreenView;
import com.best.applock.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.litesuits.common.assist.Check;
import com.litesuits.common.service.NotificationService;
import com.umeng.analytics.game.UMGameAgent;

import app.adapter.HelpToggleEvent;
import app.adapter.PushThemeManager;
import app.adapter.NotificationController;
import app.adapter.MediaObserver;
import app.adapter.CacheManager;
import app.adapter.EventTracker;
import app.adapter.AppInstallChecker;
import app.adapter.MessageHelper;
import app.adapter.Analytics;
import app.adapter.FlashlightController;
import app.adapter.LockScreenUtils;
import app.adapter.NotificationUtils;
import app.adapter.PollingUtil;
import app.adapter.AppLockHelper;
import app.adapter.TimeUtil;
import app.adapter.VersionUtil;
import app.adapter.FloatingLockView;
import app.adapter.LockScreenSimpleView;
import app.adapter.TouchHelpOverlayView;
import app.adapter.FloatingTouchIcon;
import app.adapter.ScreenLockFrame;
import app.adapter.AdManager;
import app.adapter.ServiceAlarmHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

/**
 * The same instance serves as an accessibility service and as a started service, so state set by
 * accessibility events and by onStartCommand lives in one object.
 */
public class LockScreenService extends AccessibilityService {

    /**
     * Last package accepted by onForegroundChanged. A repeat of the same package returns early
     * unless forceRecheck is set. onCreate sets it to this app's package, and clearLockState sets
     * it to null so the next foreground app is always checked again.
     */
    public static String foregroundPackage;
    /**
     * When true, onForegroundChanged processes a package even if it equals foregroundPackage. It
     * is reset to false as soon as one change gets past the duplicate check.
     */
    public static boolean forceRecheck;
    /**
     * True while the fixed notification from showNotificationLock is posted. actionReceiver reads
     * it so a show request does not repost an existing notification.
     */
    public static boolean notificationLockShown = false;
    /**
     * Activity class recorded together with foregroundPackage. The OverlayActivity check in
     * onForegroundChanged compares against it.
     */
    public static String foregroundActivity;
    /**
     * Most recent non-empty package passed to lockView.setLockedApp. Requests with an empty
     * package name leave it unchanged.
     */
    public static String lastLockedPackage;
    /**
     * Only packages in this list can raise the suggest-lock dialog (message 222) in
     * onForegroundChanged. Other unlocked apps never trigger it.
     */
    public static final List<String> highRiskPackages = new ArrayList<String>();

    static {
        highRiskPackages.add("com.whatsapp");
        highRiskPackages.add("com.facebook.katana");
        highRiskPackages.add("com.facebook.orca");
        highRiskPackages.add("com.android.setting");
        highRiskPackages.add("com.android.gallery3d");
        highRiskPackages.add("com.sec.android.gallery3d");
        highRiskPackages.add("com.android.vending");
    }

    /**
     * Window type used when screenViewpager is attached. It starts from updateWindowTypes and is
     * switched in onStartCommand when the overlay permission no longer matches the current type.
     */
    private int overlayWindowType;

    /**
     * Full lock overlay created lazily by createLockView. It stays attached to the window manager
     * and is shown or hidden by changing its visibility.
     */
    private LockScreenView lockView;

    private LockScreenSimpleView shakeLockView;
    private ScreenLockFrame screenViewpager;
    private FloatingLockView packageLockView;
    private FloatingTouchIcon instagramView;
    private TouchHelpOverlayView instagramHelpView;

    private BroadcastReceiver screenStateReceiver = new LockScreenStateReceiver();

    private FlashlightController flashLight;
    private MediaObserver mediaObserver;

    private PackageManager packageManager;
    /**
     * Set only in updateWindowTypes, and always to TYPE_TOAST. It is the window type of lockView
     * and packageLockView.
     */
    private int windowType;
    private YoYo.YoYoString animator;

    /**
     * Compared against the processState value read by reflection in the process-list fallback of
     * checkTopApp.
     */
    private int expectedProcessState = 2;
    /**
     * Looked up once in onCreate on API 21 and up. If the lookup fails it stays null, and
     * checkTopApp then skips the process-list fallback.
     */
    private Field processStateField;

    /**
     * -1 means not computed yet. The first lock display sets it to 320 dp in pixels, for example
     * density 3.0 gives 960, and later displays reuse that value.
     */
    private int lockWidthPx = -1;
    /**
     * Maps a package to its pending RemovePackageTask. While a package is a key,
     * onForegroundChanged does not lock it. Entries leave when the task runs or when
     * clearLockState empties the table.
     */
    private Hashtable<String, Runnable> pendingRemovals = new Hashtable<String, Runnable>();

    private NotificationService notificationService;

    /**
     * Receives the local "application_passed" broadcast and opens a relock-free window for that
     * package. Example: a relock setting of 5 posts the removal task after
     * TimeUnit.MINUTES.toMillis(5) = 300000 ms.
     */
    private BroadcastReceiver packagePassedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getStringExtra("com.best.applockextra_package_name");
            // Empty names and this app's own package never get a window.
            if (!Check.isEmpty(packageName)
                    && !packageName.equals(LockScreenService.this.getPackageName())) {
                int delay = AppLockHelper.getRelockMinutes(context);
                // A value of zero or less schedules nothing, so the package can be locked again on
                // its next foreground change.
                if (delay > 0) {
                    // Any older task for the same package is cancelled first, so the window
                    // restarts from the latest unlock. Without this, the earlier task would end
                    // the window too soon.
                    if (pendingRemovals.containsKey(packageName)) {
                        mHandler.removeCallbacks(pendingRemovals.get(packageName));
                    }
                    RemovePackageTask task = new RemovePackageTask(packageName);
                    pendingRemovals.put(packageName, task);
                    mHandler.postDelayed(task, TimeUnit.MINUTES.toMillis(delay));
                }
            }
        }
    };

    /**
     * Handles the buttons of the notification toolbar and the show/hide requests for the
     * notification lock. The two notification-lock actions are handled first, regardless of the
     * toolbar setting.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.best.applockshow_notification_lock_action".equals(action)) {
                if (!notificationLockShown) {
                    showNotificationLock();
                }
                return;
            }

            if ("com.best.applockhide_notification_lock_action".equals(action)) {
                hideNotificationLock();
                return;
            }

            // When the toolbar is turned off, only the hide action has an effect (it cancels the
            // toolbar notification). Every other toolbar action is dropped here.
            if (!AppLockHelper.isNotificationToolbarEnabled(context)) {
                if ("com.best.applockhide_notification_action".equals(action) && notificationHelper != null) {
                    notificationHelper.cancelNotification();
                }
                return;
            }

            if ("com.best.applockshow_notification_action".equals(action)) {
                // The controller is created on first use, and the old notification is cancelled
                // before the themed one is posted.
                if (notificationHelper == null) {
                    notificationHelper = new NotificationController(context);
                }
                notificationHelper.cancelNotification();
                notificationHelper.showNotification(AppLockHelper.getNotificationTheme(context));
            } else if ("com.best.applocklock_state_change_notification_action".equals(action)) {
                // With locking on, the service is restarted with show_lock_screen for this app's
                // own activity and an empty package name. The empty name keeps packageLockView
                // hidden, because the cover needs a non-empty name. With locking off, the action
                // turns locking on instead.
                if (AppLockHelper.isLockEnabled(context)) {
                    Intent intentLock = new Intent(context, LockScreenService.class);
                    intentLock.putExtra("show_lock_screen", true)
                            .putExtra("locked activity name", context.getPackageName())
                            .putExtra("locked package name", "")
                            .putExtra("from_show_lock_screen", NotificationController.class.getSimpleName());
                    context.startService(intentLock);
                } else {
                    AppLockHelper.setLockEnabled(context, true);
                    context.startService(new Intent(context, LockScreenService.class));
                    if (notificationHelper != null) {
                        notificationHelper.updateLockState(context);
                    }
                }
                NotificationController.collapseStatusBar(context);
            } else if ("com.best.applockflash_light_action".equals(action)) {
                if (notificationHelper != null) {
                    // updateFlashLight receives the state before the toggle below, that is, the
                    // torch's current state rather than the state it is about to enter.
                    notificationHelper.updateFlashLight(context, flashLight.isOpen());
                }
                if (flashLight.isOpen()) {
                    flashLight.turnOffFlashLight();
                } else {
                    flashLight.turnOnFlashLight();
                }
                NotificationController.collapseStatusBar(context);
            } else if ("com.best.applocktheme_notification_action".equals(action)) {
                if (notificationHelper != null) {
                    notificationHelper.updateTheme(AppLockHelper.getNotificationTheme(context));
                }
            } else if ("com.best.applockunlock_notification_action".equals(action)) {
                if (notificationHelper != null) {
                    notificationHelper.updateLockState(context);
                }
                if (!AppLockHelper.isLockEnabled(context)) {
                    Toast.makeText(context, R.string.service_unenable_tip, Toast.LENGTH_SHORT).show();
                }
            } else if ("com.best.applockapp_theme_notificaiton_action".equals(action)) {
                Intent main = new Intent(context, ThemeActivity.class);
                main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(main);
                NotificationController.collapseStatusBar(context);

            } else if ("com.best.applockmain_notification_action".equals(action)) {
                Intent main = new Intent(context, MainActivity.class);
                main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(main);
                NotificationController.collapseStatusBar(context);

            }
        }
    };
    private NotificationController notificationHelper;

    /**
     * Callbacks from the litesuits NotificationService started in onCreate. Only posted
     * notifications are acted on.
     */
    private NotificationService.NotificationListener notificationListener = new NotificationService.NotificationListener() {
        @Override
        public void onNotificationRemoved(StatusBarNotification sbn) {

        }

        @Override
        public int onServiceStartCommand(NotificationService service, Intent intent, int flags, int startId) {
            // Keeps the service reference that the cancel steps in onNotificationPosted need.
            // Until this callback runs, notificationService is null and those cancels are skipped.
            notificationService = service;
            return 0;
        }

        @Override
        public void onNotificationPosted(final StatusBarNotification statusBarNotification) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // A result of 0 means FLAG_NO_CLEAR is not set, so only notifications the user
                    // could swipe away are intercepted. Ongoing ones are left alone.
                    int noClear = statusBarNotification.getNotification().flags & Notification.FLAG_NO_CLEAR;
                    String pkg = statusBarNotification.getPackageName();
                    System.out.println(pkg+"--------------"+noClear);
                    if (noClear == 0
                            && !statusBarNotification.getPackageName().equals(getPackageName())) { // 非自己程序的可清除通知
                        // Notifications from the downloads provider, the system UI and the
                        // "android" package are never intercepted.
                        if (!statusBarNotification.getPackageName().equals("com.android.providers.downloads")
                                &&!statusBarNotification.getPackageName().equals("com.android.systemui")
                                &&!statusBarNotification.getPackageName().equals("android")) {
                            // 干掉通知内容
                            if (notificationService != null) {
                                // API 21 and up cancels by key; API 18 to 20 cancels by package,
                                // tag and id.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    notificationService.cancelNotification(statusBarNotification.getKey());
                                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                                    notificationService.cancelNotification(statusBarNotification.getPackageName(), statusBarNotification.getTag(), statusBarNotification.getId());
                            }

                            // 设DB, 显示到自己的通知中
                            String title = "", subText = "", text = "";
                            // Example: package "p" with notification id 7 gives "p_7". Repeated
                            // posts with the same package and id therefore replace the same
                            // pendingIntentMap entry.
                            String _id = statusBarNotification.getPackageName() + "_" + statusBarNotification.getId();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                final Bundle extras = statusBarNotification.getNotification().extras;
                                // Objects.toString with a null default yields null when an extra
                                // is missing. Below KITKAT no extras are read and the three fields
                                // stay empty strings.
                                title = Objects.toString(extras.getCharSequence(Notification.EXTRA_TITLE), null);
                                subText = Objects.toString(extras.getCharSequence(Notification.EXTRA_SUB_TEXT), null);
                                text = Objects.toString(extras.getCharSequence(Notification.EXTRA_TEXT), null);
                            }
                            final NotificationEntity entity = new NotificationEntity();
                            entity.setDate(System.currentTimeMillis());
                            entity.setPackageName(pkg);
                            entity.setSubTitle(subText);
                            entity.setText(text);
                            entity.setTitle(title);
                            entity.set_id(_id);

                            // The original tap action is kept under the same _id as the stored
                            // entity, so it can be looked up later by that id.
                            AppLockApplication.pendingIntentMap.put(_id, statusBarNotification.getNotification().contentIntent);

                            // 子线程，避免卡顿
                            AppLockApplication.getIoExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    NotificationUtils.save(getApplicationContext(), entity);
                                }
                            });

                            // Posts or reposts the single fixed notification that stands in for
                            // all intercepted ones.
                            showNotificationLock();

                            // 再干掉一遍
                            if (notificationService != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    notificationService.cancelNotification(statusBarNotification.getKey());
                                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                                    notificationService.cancelNotification(statusBarNotification.getPackageName(), statusBarNotification.getTag(), statusBarNotification.getId());
                            }


                        }
                    }
                }
            } catch (Exception e) {
                // Any failure is only printed. In that case the original notification may stay in
                // the shade.
                e.printStackTrace();
            }
        }
    };


    /**
     * Runs on the thread that created the service. Code 1 comes from the poll Timer's background
     * thread and runs checkTopApp here, but only while locking is enabled. Code 222 comes from
     * onForegroundChanged and opens SuggestLockDialogActivity for the package in msg.obj.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (AppLockHelper.isLockEnabled(getApplicationContext())) {
                    checkTopApp();
                }
            } else if (msg.what == 222) {
                String packageName = (String) msg.obj;
                EventTracker.getInstance(LockScreenService.this).logEvent("建议加锁APP界面", "显示");
                Analytics.getInstance(LockScreenService.this).logEvent("建议加锁APP界面", "显示");
                // Ad slot 2 is loaded ahead of time only when it is not ready yet.
                if (!AdManager.getInstance(getApplicationContext()).isAdReady(2)) {
                    AdManager.getInstance(getApplicationContext()).loadAd(2);
                }
                Intent it = new Intent(LockScreenService.this,SuggestLockDialogActivity.class);
                it.putExtra("packageName", packageName);
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
                // MULTIPLE_TASK lets each suggestion open in its own task.
                it.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
            }
        }
    };

    /**
     * Guards startPolling so repeated calls keep a single Timer. stopPolling resets it.
     */
    private boolean pollingStarted;

    /**
     * Setup order: screen receiver, window types, reflective field, the three receivers, optional
     * foreground notification, notification listener, media observers, home packages, restart
     * alarm, then foregroundPackage and EventBus.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        flashLight = new FlashlightController(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenStateReceiver, filter);

        filter.setPriority(1000);

        updateWindowTypes();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // processState is a hidden field of RunningAppProcessInfo. Reflection is the only
                // way to read it here, and failure just leaves the fallback disabled.
                processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        packageManager = this.getPackageManager();

        registerPassedReceiver();
        registerActionReceiver();
        registerTimeReceiver();
        MessageHelper.setToolbarEnabled(this, AppLockHelper.isNotificationToolbarEnabled(this));
        if (AppInstallChecker.isForegroundServiceEnabled(this)) {
            showForegroundNotification();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                NotificationService.startNotificationService(this, notificationListener);
                // The start is recorded only if startNotificationService did not throw.
                AppInstallChecker.markNotificationServiceStarted(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The observer receives mHandler, so its callbacks are delivered on this service's
        // handler.
        mediaObserver = new MediaObserver(this, mHandler);
        registerMediaObservers();
        loadHomePackages();
        // Asks ServiceAlarmHelper to schedule a restart of this service class, with the argument
        // 10.
        ServiceAlarmHelper.scheduleRestart(getApplicationContext(), LockScreenService.class, 10);
        // Seeding with this app's package means the first event from any other app counts as a
        // change and is checked.
        foregroundPackage = getPackageName();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Collects every package that answers the HOME intent. onForegroundChanged uses the set to
     * clear lockView.unlocked when the user returns to a launcher. The HashSet absorbs duplicate
     * launchers from the same package.
     */
    private void loadHomePackages() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        PackageManager pm = getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentActivities(home, 0);
        if (resolveInfo != null) {
            for (ResolveInfo info : resolveInfo) {
                homePackages.add(info.activityInfo.packageName);
            }
        }
    }

    private void registerMediaObservers() {
        Uri uriImages = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri uriVideos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Observers for images and videos are registered with notifyForDescendants false, so only
        // changes reported for those exact URIs reach the observer.
        if (mediaObserver != null && getContentResolver() != null && uriImages !=null && uriVideos != null) {
            getContentResolver().registerContentObserver(uriImages, false, mediaObserver);
            getContentResolver().registerContentObserver(uriVideos, false, mediaObserver);
        }
    }

    private void unregisterMediaObservers() {
        if (mediaObserver != null) {
            // One unregister call removes the observer from both URIs it was registered for.
            getContentResolver().unregisterContentObserver(mediaObserver);
        }
    }

    //通知
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void showNotificationLock() {

        // Builds the fixed notification from a custom layout. Tapping it opens
        // NotificationBarProtectionActivity through request code 101.
        RemoteViews content = new RemoteViews(getPackageName(), R.layout.lock_notification_layout);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setContent(content);
        Intent notificationIntent = new Intent(this, NotificationBarProtectionActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 101, notificationIntent, 0);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setAutoCancel(false);

        Notification notification = builder.build();

        // DEFAULT_VIBRATE and FLAG_NO_CLEAR are ORed into the built notification, so it vibrates
        // on each post and cannot be swiped away.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.flags |= Notification.FLAG_NO_CLEAR;

        // The id is the hash of the string "NotificationEntity", so hideNotificationLock cancels
        // the same entry. Cancelling before notify makes every intercepted notification repost it
        // instead of updating it silently.
        notificationManager.cancel(NotificationEntity.class.getSimpleName().hashCode());
        notificationManager.notify(NotificationEntity.class.getSimpleName().hashCode(), notification);

        notificationLockShown = true;
    }

    public void hideNotificationLock() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels by the same fixed id used in showNotificationLock.
        notificationManager.cancel(NotificationEntity.class.getSimpleName().hashCode());
        notificationLockShown = false;
    }

    private void updateWindowTypes() {
        // windowType is not affected by the permission check below.
        windowType = WindowManager.LayoutParams.TYPE_TOAST;
        // The toast type is used only when VersionUtil reports it usable and the overlay
        // permission is missing. Otherwise TYPE_SYSTEM_ERROR is chosen.
        if (VersionUtil.isToastWindowAvailable() && !AppInstallChecker.hasOverlayPermission(this)) {
            overlayWindowType = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            overlayWindowType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
    }

    //前台服务
    private void showForegroundNotification() {
        Intent notificationIntent = new Intent(this, LockScreenService.class);
        // Request code 0 with flags 0. The intent targets this service class through
        // PendingIntent.getActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle("Foreground Service")
                .setContentText("Foreground Service Started.")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(null)
                .build();

        notification.contentIntent = pendingIntent;
        // 勿滑动清除
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        // 启动前台服务
        startForeground(1, notification);
    }

    @Override
    public void onDestroy() {
        // Tears down what onCreate set up. It also calls startService for this class again right
        // after unregistering.
        super.onDestroy();
        if (screenStateReceiver != null) {
            unregisterReceiver(screenStateReceiver);
        }
        stopPolling();
        unregisterPassedReceiver();
        unregisterActionReceiver();
        startService(new Intent(this, LockScreenService.class));
        if (AppInstallChecker.isForegroundServiceEnabled(this)) {
            // stopForeground is called only under the same condition that started the foreground
            // notification in onCreate.
            stopForeground(true);
        }
        unregisterMediaObservers();
        unregisterTimeReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            NotificationService.stopNotificationService(this);
        }
        // The floating icon and help overlay are window views, so they are removed here or they
        // would stay on screen after the service ends.
        if (instagramView != null) {
            instagramView.dismiss();
        }
        if (instagramHelpView != null) {
            instagramHelpView.hideFromWindow();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Unregisters first so calling this twice never leaves two registrations of the same receiver.
     */
    public void registerActionReceiver() {
        unregisterActionReceiver();
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("com.best.applockflash_light_action");
        actionFilter.addAction("com.best.applockhide_notification_action");
        actionFilter.addAction("com.best.applockshow_notification_action");
        actionFilter.addAction("com.best.applocktheme_notification_action");
        actionFilter.addAction("com.best.applockunlock_notification_action");
        actionFilter.addAction("com.best.applocklock_state_change_notification_action");
        actionFilter.addAction("com.best.applockapp_theme_notificaiton_action");
        actionFilter.addAction("com.best.applockmain_notification_action");
        actionFilter.addAction("com.best.applockshow_notification_lock_action");
        actionFilter.addAction("com.best.applockhide_notification_lock_action");
        registerReceiver(actionReceiver, actionFilter);
    }

    public void unregisterActionReceiver() {
        if (actionReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, which is the usual case on the first call from
                // registerActionReceiver.
                unregisterReceiver(actionReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public void registerPassedReceiver() {
        unregisterPassedReceiver();
        // Registered with LocalBroadcastManager, so only broadcasts sent through the local manager
        // of this process reach packagePassedReceiver.
        IntentFilter filter = new IntentFilter("com.best.applockapplication_passed");
        LocalBroadcastManager.getInstance(this).registerReceiver(packagePassedReceiver, filter);
    }

    public void unregisterPassedReceiver() {
        if (packagePassedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(packagePassedReceiver);
        }
    }

    public void registerTimeReceiver() {
        IntentFilter filter = new IntentFilter();
        // ACTION_TIME_TICK arrives once a minute and only to receivers registered in code, which
        // is why this one is registered here.
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeReceiver, filter);
    }

    public void unregisterTimeReceiver() {
        unregisterReceiver(timeReceiver);
    }

    /**
     * Each tick compares the current minute with three scheduled minutes from TimeUtil, and only
     * the first match runs. The first two getters return seconds and are divided by 60; the third
     * returns milliseconds and is divided by 60000. Example: 120 seconds and 120000 ms both give
     * minute 2, which matches a clock reading of 120000 to 179999 ms.
     */
    private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (System.currentTimeMillis() / 60000 == TimeUtil.getThemeUpdateTimeSeconds() / 60) {
                PushThemeManager.getInstance(getApplicationContext()).updateThemeList(getApplicationContext());
                PushThemeManager.getInstance(getApplicationContext()).refreshThemes(getApplicationContext());
            } else if (System.currentTimeMillis() / 60000 == TimeUtil.getThemePushTimeSeconds() / 60) {
                PushThemeManager.getInstance(getApplicationContext()).pushTheme(getApplicationContext(), true, 3);
            } else if (System.currentTimeMillis() / 60000 == TimeUtil.getPushExpireTimeMillis() / 60000) {
                // 删除过期推广的cache信息
                CacheManager.getInstance(context).remove("push_lock_screen_theme_key");
            }
        }
    };

    /**
     * The extras checked here are command flags. A null intent comes from a sticky restart, and
     * every handler below tolerates it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("show_lock_screen_tip", false)) {
            if (shakeLockView != null) {
                shakeLockView.showTipTemporarily();
            }
        }
        // Without accessibility, API 22 and up polls with the in-process Timer and older versions
        // use alarm-driven polling intents. With accessibility on, both kinds of polling are
        // stopped and window events drive detection.
        if (!AppInstallChecker.isAccessibilityEnabled(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                startPolling();

                handleNewIntent(intent);
            } else {
                handleLegacyIntent(intent);
            }
        } else {
            stopPolling();

            handleIntent(intent);

            PollingUtil.stopPollingService(this, LockScreenService.class, "polling_action");
        }
        // show_screen_viewpager shows the full-screen screenViewpager overlay and optionally shows
        // an ad on it.
        if (intent != null && intent.hasExtra("show_screen_viewpager") && intent.getBooleanExtra("show_screen_viewpager", false)) {
            boolean isAdShow = intent.getBooleanExtra("ad_show", false);
            // If the attached window type no longer fits the overlay permission, the view is
            // detached and added again with the other type. createScreenViewpager keeps the
            // existing instance, so the same view is reattached.
            if (AppLockHelper.isFingerprintUnlockEnabled(this)) {
                if (overlayWindowType == WindowManager.LayoutParams.TYPE_TOAST && AppInstallChecker.hasOverlayPermission(this)) {
                    removeScreenViewpager();
                    overlayWindowType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                    createScreenViewpager();
                    addScreenViewpager();
                } else if (overlayWindowType == WindowManager.LayoutParams.TYPE_SYSTEM_ERROR && !AppInstallChecker.hasOverlayPermission(this)) {
                    removeScreenViewpager();
                    overlayWindowType = WindowManager.LayoutParams.TYPE_TOAST;
                    createScreenViewpager();
                    addScreenViewpager();
                }
            } else {
                // Without fingerprint unlock, a switch happens only in one direction, from
                // TYPE_SYSTEM_ERROR to TYPE_TOAST, when the permission has been lost.
                if (overlayWindowType == WindowManager.LayoutParams.TYPE_SYSTEM_ERROR && !AppInstallChecker.hasOverlayPermission(this)) {
                    removeScreenViewpager();
                    overlayWindowType = WindowManager.LayoutParams.TYPE_TOAST;
                    createScreenViewpager();
                    addScreenViewpager();
                }
            }

            // First use: the overlay is created and attached with the current overlayWindowType.
            if (screenViewpager == null) {
                createScreenViewpager();
                addScreenViewpager();
            }
            if (screenViewpager != null) {
                screenViewpager.getScreenViewpager().setCurrentItem(1);
                screenViewpager.setVisibility(View.VISIBLE);
                AdManager.getInstance(getApplicationContext()).loadAd(1);
                if (isAdShow) {
                    if (AppLockHelper.isFingerprintUnlockEnabled(this)) {

                        Analytics.getInstance(getApplicationContext()).logEvent("锁屏应用", "使用指纹锁", getPackageName());
                    } else {
                        Analytics.getInstance(getApplicationContext()).logEvent("锁屏应用", "使用滑动锁", getPackageName());
                    }
                    // The center view may not exist yet on first display. The ad is retried once
                    // after 1000 ms, and every reference is checked again first.
                    if (screenViewpager.getScreenViewpager().getCenterView() == null) {
                        screenViewpager.getScreenViewpager().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (screenViewpager != null && screenViewpager.getScreenViewpager() != null
                                        && screenViewpager.getScreenViewpager().getCenterView() != null) {
                                    screenViewpager.getScreenViewpager().getCenterView().showAd();
                                }
                            }
                        }, 1000);
                    } else {
                        screenViewpager.getScreenViewpager().getCenterView().showAd();
                    }
                }
                // Failures starting OnePixActivity are only printed, so the overlay still shows.
                Intent onePixIntent = new Intent(this, OnePixActivity.class);
                onePixIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    this.startActivity(onePixIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (intent != null && intent.hasExtra("hide_screen_viewpager") && intent.getBooleanExtra("hide_screen_viewpager", false)) {
            if (screenViewpager != null) {
                screenViewpager.setVisibility(View.GONE);
            }
            // Besides hiding the overlay, a local "finish_activity" broadcast is sent to whichever
            // receivers listen for it.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("finish_activity"));

        }
        // START_STICKY makes the system recreate the service with a null intent.
        // handleLegacyIntent answers that by restarting alarm polling; the other handlers ignore
        // it.
        return START_STICKY;
    }

    private TimerTask pollTask;
    private Timer pollTimer;

    /**
     * The first tick comes after 200 ms and then every 200 ms on the Timer thread, and each tick
     * posts message 1. While pollingStarted is true the call does nothing, so a new period needs
     * stopPolling first.
     */
    private void startPolling() {
        try {
            if (!pollingStarted) {
                // Leftover task and timer are cancelled before replacements are made, so an older
                // Timer thread cannot keep posting.
                if (pollTask != null) {
                    pollTask.cancel();
                    pollTask = null;
                }
                if (pollTimer != null) {
                    pollTimer.cancel();
                }

                pollTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        mHandler.sendMessage(message);
                    }
                };
                pollTimer = new Timer();
                pollTimer.schedule(pollTask, 200, 200);
                pollingStarted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing harmful when no Timer is running, and always leaves pollingStarted false so the
     * next startPolling creates a fresh Timer.
     */
    private void stopPolling() {
        try {
            if (pollTask != null) {
                pollTask.cancel();
                pollTask = null;
            }
            if (pollTimer != null) {
                pollTimer.cancel();
                pollTimer = null;
            }
            pollingStarted = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Command handler used while the accessibility service is enabled. Unlike handleNewIntent, it
     * passes an empty activity name to the shake view, starts OnePixActivity only on API 23 and
     * up, and never touches polling.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) return;
        if (intent.hasExtra("show_lock_screen")) {
            if (intent.getBooleanExtra("show_lock_screen", false)) {
                String packageName = intent.getStringExtra("locked package name");
                String activityName = intent.getStringExtra("locked activity name");
                String from = intent.getStringExtra("from_show_lock_screen");

                // A from value of "shake" selects the simple lock view. Any other value, including
                // null, uses the full lockView.
                if (TextUtils.equals(from, "shake")) {
                    if (shakeLockView == null) {
                        shakeLockView = createShakeLockView(intent);
                    }
                    if (shakeLockView != null) {
                        shakeLockView.setTag(R.id.show_lock_view_from, from);
                        shakeLockView.setTargetPackage(getPackageName(), "");
                        shakeLockView.setVisibility(View.VISIBLE);

                        Analytics.getInstance(getApplicationContext()).logEvent("锁屏应用", "静止锁", getPackageName());
                        System.out.println("锁屏应用_静止锁_" + getPackageName());
                        EventTracker.getInstance(getApplicationContext()).logEvent("广告", "简单解锁页面");
                    }
                } else {
                    if (lockView == null) {
                        lockView = createLockView(intent);
                    }

                    // The whole set-up runs only when lockView is not already visible. A repeated
                    // request therefore does not reload the ad or restart the animation.
                    if (lockView != null && lockView.getVisibility() != View.VISIBLE) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // 6.0以上在屏幕最顶层放一个透明Activity
                            Intent onePixIntent = new Intent(this, OnePixActivity.class);
                            onePixIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(onePixIntent);
                        }
                        Analytics.getInstance(getApplicationContext()).logEvent("锁屏应用", "应用锁", packageName);
                        // 加载内容
                        FrameLayout container = (FrameLayout) lockView.findViewById(R.id.template_container);
                        if (lockWidthPx == -1) {
                            float density = getResources().getDisplayMetrics().density;
                            lockWidthPx = (int) (320f * density);
                        }
                        container.setVisibility(View.VISIBLE);
                        // The container is emptied before the ad is added, so views from a
                        // previous display never pile up.
                        container.removeAllViews();
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER;

                        AdManager.getInstance(getApplicationContext()).loadAd(0);
                        View ad = AdManager.getInstance(getApplicationContext()).getAdView(0);

                        if (ad != null) {
                            container.addView(ad, params);
                        }
                        System.out.println("锁屏应用_应用锁_" + packageName);
                        EventTracker.getInstance(getApplicationContext()).logEvent("广告", "应用锁页面native", "show");
                        UMGameAgent.onEvent(getApplicationContext(),"应用锁页面native","show");
                        Analytics.getInstance(getApplicationContext()).logEvent("广告","show","应用锁页面native");
                        // Readiness is checked after getAdView, so the events record whether slot
                        // 0 was ready at display time.
                        if (AdManager.getInstance(getApplicationContext()).isAdReady(0)) {
                            EventTracker.getInstance(getApplicationContext()).logEvent("广告", "应用锁页面native", "准备成功");
                            UMGameAgent.onEvent(getApplicationContext(),"应用锁页面native","准备成功");
                            Analytics.getInstance(getApplicationContext()).logEvent("广告","广告准备好","应用锁页面native");
                        } else {
                            EventTracker.getInstance(getApplicationContext()).logEvent("广告", "应用锁页面native", "准备失败");
                            UMGameAgent.onEvent(getApplicationContext(),"应用锁页面native","准备失败");
                            Analytics.getInstance(getApplicationContext()).logEvent("广告","广告没准备好","应用锁页面native");
                        }


                        // A running fade from an earlier display is stopped before a new one
                        // starts on the same container.
                        if (animator != null) {
                            animator.stop(true);
                        }
                        animator = YoYo.with(Techniques.FadeInUp)
                                .duration(1000)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .playOn(container);

                        EventTracker.getInstance(getApplicationContext()).logEvent("广告", "解锁页面");

                        // The own-package request from actionReceiver passes an empty name, and it
                        // leaves lastLockedPackage unchanged.
                        if (!Check.isEmpty(packageName)) {
                            lastLockedPackage = packageName;
                        }
                        lockView.setLockedApp(packageName, activityName);
                        lockView.setVisibility(View.VISIBLE);
                        lockView.setTag(R.id.show_lock_view_from, from);
                    }
                    // The cover view appears only over other apps' packages and only when the
                    // cover mode is not 0. It runs even when lockView was already visible, so the
                    // covered package name stays current.
                    if (!Check.isEmpty(packageName) && !packageName.equals(getPackageName())
                            && AppLockHelper.getLockCoverMode(this) != 0) {
                        if (packageLockView == null) {
                            packageLockView = createPackageLockView();
                        }
                        if (packageLockView != null) {
                            packageLockView.setLockPackageName(packageName);
                            packageLockView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                // show_lock_screen false hides the cover and then the lock view. Each is hidden
                // only if currently shown.
                if (packageLockView != null && packageLockView.isShown()) {
                    packageLockView.setVisibility(View.GONE);
                }

                if (lockView != null && lockView.isShown()) {
                    LockScreenUtils.hideLockScreenView(lockView);
                }

            }
        } else if (intent.hasExtra("reset_relock_timeout")) {
            // clearLockState ends every relock window, so each locked app is locked again on its
            // next foreground change.
            if (intent.getBooleanExtra("reset_relock_timeout", false)) {
                clearLockState();
            }
        } else if (intent.hasExtra("stop_service")) {
            clearLockState();
        }
    }

    /**
     * Handler used below API 22 when accessibility is off, where alarms re-deliver
     * "polling_action" intents. A null intent, such as a sticky restart, resets polling with
     * interval 100.
     */
    private void handleLegacyIntent(Intent intent) {
        if (intent == null) {
            PollingUtil.stopPollingService(this, LockScreenService.class, "polling_action");
            PollingUtil.startPollingService(this, 100, LockScreenService.class, "polling_action");
        } else if ("polling_action".equals(intent.getAction())) {
            // intent_state "intent_state_star" schedules the next alarm 200 ms ahead, and any
            // other non-empty state stops polling. An empty state schedules nothing, but the check
            // below still runs.
            if (!Check.isEmpty(intent.getStringExtra("intent_state"))) {
                if ("intent_state_star".equals(intent.getStringExtra("intent_state"))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        PollingUtil.scheduleExactPolling(this, LockScreenService.class,
                                System.currentTimeMillis() + 200L,
                                "polling_action", 100);
                    } else {
                        PollingUtil.schedulePolling(this, LockScreenService.class,
                                System.currentTimeMillis() + 200L,
                                "polling_action");
                    }
                } else {
                    PollingUtil.stopPollingService(this, LockScreenService.class, "polling_action");
                }
            }
            // Every polling intent does one foreground check while locking is enabled.
            if (AppLockHelper.isLockEnabled(this)) {
                checkTopApp();
            }
        } else if (intent.hasExtra("show_lock_screen")) {
            if (intent.getBooleanExtra("show_lock_screen", false)) {
                String packageName = intent.getStringExtra("locked package name");
                String activityName = intent.getStringExtra("locked activity name");
                String from = intent.getStringExtra("from_show_lock_screen");

                if (TextUtils.equals(from, "shake")) {
                    if (shakeLockView == null) {
                        shakeLockView = createShakeLockView(intent);
                    }
                    if (shakeLockView != null) {
                        shakeLockView.setTag(R.id.show_lock_view_from, from);
                        // Unlike handleIntent, this passes the real activity name to the shake
                        // view.
                        shakeLockView.setTargetPackage(getPackageName(), activityName);
                        shakeLockView.setVisibility(View.VISIBLE);

                        Analytics.getInstance(getApplicationContext()).logEvent("锁屏应用", "静止锁", getPackageName());
                        System.out.println("锁屏应用_静止锁_" + getPackageName());
                        EventTracker.getInstance(getApplicationContext()).logEvent("广告", "简单解锁页面");
                    }
                } else {
                    if (lockView == null) {
                        lockView = createLockView(intent);
                    }

                    if (lockView != null && lockView.getVisibility() != View.VISIBLE) {
                        Analytics.getInstance(getApplicationContext()).logEvent("锁屏应用", "应用锁", packageName);

                        // 加载内容
                        FrameLayout container = (FrameLayout) lockView.findViewById(R.id.template_container);
                        if (lockWidthPx == -1) {
                            float density = getResources().getDisplayMetrics().density;
                            lockWidthPx = (int) (320f * density);
                        }
                        container.setVisibility(View.VISIBLE);
                        container.removeAllViews();
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER;

                        AdManager.getInstance(getApplicationContext()).loadAd(0);
                        View ad = AdManager.getInstance(getApplicationContext()).getAdView(0);

                        if (ad != null) {
                            container.addView(ad, params);
                        }

                        System.out.println("锁屏应用_应用锁_" + packageName);

                        EventTracker.getInstance(getApplicationContext()).logEvent("广告", "应用锁页面native", "show");
                        UMGameAgent.onEvent(getApplicationContext(),"应用锁页面native","show");
                        Analytics.getInstance(getApplicationContext()).logEvent("广告","show","应用锁页面native");
                        if (AdManager.getInstance(getApplicationContext()).isAdReady(0)) {
                            EventTracker.getInstance(getApplicationContext()).logEvent("广告", "应用锁页面native", "准备成功");
                            UMGameAgent.onEvent(getApplicationContext(),"应用锁页面native","准备成功");
                            Analytics.getInstance(getApplicationContext()).logEvent("广告","广告准备好","应用锁页面native");
                        } else {
                            EventTracker.getInstance(getApplicationContext()).logEvent("广告", "应用锁页面native", "准备失败");
                            UMGameAgent.onEvent(getApplicationContext(),"应用锁页面native","准备失败");
                            Analytics.getInstance(getApplicationContext()).logEvent("广告","广告没准备好","应用锁页面native");
                        }

                        if (animator != null) {
                            animator.stop(true);
                        }
                        animator = YoYo.with(Techniques.FadeInUp)
                                .duration(1000)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .playOn(container);

                        EventTracker.getInstance(getApplicationContext()).logEvent("广告", "解锁页面");
                        if (!Check.isEmpty(packageName)) {
                            lastLockedPackage = packageName;
                        }
                        lockView.setLockedApp(packageName, activityName);
                        lockView.setVisibility(View.VISIBLE);
                        lockView.setTag(R.id.show_lock_view_from, from);
                    }
                    if (!Check.isEmpty(packageName) && !packageName.equals(getPackageName())
                            && AppLockHelper.getLockCoverMode(this) != 0) {
                        if (packageLockView == null) {
                            packageLockView = createPackageLockView();
                        }
                        if (packageLockView != null) {
                            packageLockView.setLockPackageName(packageName);
                            packageLockView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                if (packageLockView != null && packageLockView.isShown()) {
                    packageLockView.setVisibility(View.GONE);
                }

                if (lockView != null && lockView.isShown()) {
                    LockScreenUtils.hideLockScreenView(lockView);
                }

            }
        } else if (intent.hasExtra("reset_relock_timeout")) {
            if (intent.getBooleanExtra("reset_relock_timeout", false)) {
                clearLockState();
            }
        } else if (intent.hasExtra("stop_service")) {
            // stop_service also cancels the polling alarm, so no further polling intents arrive.
            clearLockState();
            PollingUtil.stopPollingService(this, LockScreenService.class, "polling_action");
        } else {
            // Any unrecognised command restarts alarm polling with interval 100.
            PollingUtil.stopPollingService(this, LockScreenService.class, "polling_action");
            PollingUtil.startPollingService(this, 100, LockScreenService.class, "polling_action");
        }
    }

    /**
     * Handler for API 22 and up when accessibility is off. It always starts OnePixActivity before
     * showing lockView, and stop_service also stops the Timer.
     */
    private void handleNewIntent(Intent intent) {
        if (intent == null) return;
        if (intent.hasExtra("show_lock_screen")) {
            if (intent.getBooleanExtra("show_lock_screen", false)) {
                String packageName = intent.getStringExtra("locked package name");
                String activityName = intent.getStringExtra("locked activity name");
                String from = intent.getStringExtra("from_show_lock_screen");

                if (TextUtils.equals(from, "shake")) {
                    if (shakeLockView == null) {
                        shakeLockView = createShakeLockView(intent);
                    }
                    if (shakeLockView != null) {
                        shakeLockView.setTag(R.id.show_lock_view_from, from);
                        shakeLockView.setTargetPackage(getPackageName(), activityName);
                        shakeLockView.setVisibility(View.VISIBLE);

                        Analytics.getInstance(getApplicationContext()).logEvent("锁屏应用", "静止锁", getPackageName());
                        System.out.println("锁屏应用_静止锁_" + getPackageName());
                        EventTracker.getInstance(getApplicationContext()).logEvent("广告", "简单解锁页面");
                    }
                } else {
                    if (lockView == null) {
                        lockView = createLockView(intent);
                    }

                    if (lockView != null && lockView.getVisibility() != View.VISIBLE) {

                        // 在屏幕最顶层放一个透明Activity
                        Intent onePixIntent = new Intent(this, OnePixActivity.class);
                        onePixIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(onePixIntent);
                        Analytics.getInstance(getApplicationContext()).logEvent("锁屏应用", "应用锁", packageName);

                        // 加载内容
                        FrameLayout container = (FrameLayout) lockView.findViewById(R.id.template_container);
                        if (lockWidthPx == -1) {
                            float density = getResources().getDisplayMetrics().density;
                            lockWidthPx = (int) (320f * density);
                        }
                        container.setVisibility(View.VISIBLE);
                        container.removeAllViews();
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER;

                        AdManager.getInstance(getApplicationContext()).loadAd(0);
                        View ad = AdManager.getInstance(getApplicationContext()).getAdView(0);

                        if (ad != null) {
                            container.addView(ad, params);
                        }

                        EventTracker.getInstance(getApplicationContext()).logEvent("广告", "应用锁页面native", "show");
                        UMGameAgent.onEvent(getApplicationContext(),"应用锁页面native","show");
                        Analytics.getInstance(getApplicationContext()).logEvent("广告","show","应用锁页面native");
                        if (AdManager.getInstance(getApplicationContext()).isAdReady(0)) {
                            EventTracker.getInstance(getApplicationContext()).logEvent("广告", "应用锁页面native", "准备成功");
                            UMGameAgent.onEvent(getApplicationContext(),"应用锁页面native","准备成功");
                            Analytics.getInstance(getApplicationContext()).logEvent("广告","广告准备好","应用锁页面native");
                        } else {
                            EventTracker.getInstance(getApplicationContext()).logEvent("广告", "应用锁页面native", "准备失败");
                            UMGameAgent.onEvent(getApplicationContext(),"应用锁页面native","准备失败");
                            Analytics.getInstance(getApplicationContext()).logEvent("广告","广告没准备好","应用锁页面native");

                        }

                        if (animator != null) {
                            animator.stop(true);
                        }
                        animator = YoYo.with(Techniques.FadeInUp)
                                .duration(1000)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .playOn(container);

                        EventTracker.getInstance(getApplicationContext()).logEvent("广告", "解锁页面");
                        if (!Check.isEmpty(packageName)) {
                            lastLockedPackage = packageName;
                        }
                        lockView.setLockedApp(packageName, activityName);
                        lockView.setVisibility(View.VISIBLE);
                        lockView.setTag(R.id.show_lock_view_from, from);
                    }
                    if (!Check.isEmpty(packageName) && !packageName.equals(getPackageName())
                            && AppLockHelper.getLockCoverMode(this) != 0) {
                        if (packageLockView == null) {
                            packageLockView = createPackageLockView();
                        }
                        if (packageLockView != null) {
                            packageLockView.setLockPackageName(packageName);
                            packageLockView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                if (packageLockView != null && packageLockView.isShown()) {
                    packageLockView.setVisibility(View.GONE);
                }

                if (lockView != null && lockView.isShown()) {
                    LockScreenUtils.hideLockScreenView(lockView);
                }

            }
        } else if (intent.hasExtra("reset_relock_timeout")) {
            if (intent.getBooleanExtra("reset_relock_timeout", false)) {
                clearLockState();
            }
        } else if (intent.hasExtra("stop_service")) {
            clearLockState();
            stopPolling();
        } else {
            // Unrecognised commands make sure the Timer is running. startPolling does nothing if
            // it already is.
            startPolling();
        }
    }

    /**
     * Finds the current top app and passes it to onForegroundChanged. On API 21 and up it reads
     * usage events from the last 30000 ms. If there are no events at all, it falls back to the
     * process list read through reflection. Older versions use getRunningTasks(1).
     */
    private void checkTopApp() {
        String packageName = null;
        String activityName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            final UsageEvents usageEvents = usageStatsManager.queryEvents(time - 30000, time);
            // The TreeMap orders MOVE_TO_FOREGROUND events by timestamp, so lastKey is the newest.
            // Example: A at now-5000 and B at now-1000 gives B. With two events at the same
            // timestamp, the later one wins.
            final SortedMap<Long, UsageEvents.Event> mySortedMap = new TreeMap<Long, UsageEvents.Event>();
            if (usageEvents != null && usageEvents.hasNextEvent()) {
                do {
                    final UsageEvents.Event event = new UsageEvents.Event();
                    usageEvents.getNextEvent(event);
                    if (UsageEvents.Event.MOVE_TO_FOREGROUND == event.getEventType()) {
                        mySortedMap.put(event.getTimeStamp(), event);
                    }
                } while (usageEvents.hasNextEvent());
                // If events exist but none are MOVE_TO_FOREGROUND, both names stay null, no
                // fallback runs and nothing is reported.
                if (!mySortedMap.isEmpty()) {
                    final UsageEvents.Event event = mySortedMap.get(mySortedMap.lastKey());
                    if (event != null) {
                        packageName = event.getPackageName();
                        activityName = event.getClassName();
                    }
                }
            } else {
                try {
                    if (processStateField != null) {
                        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                        if (processes != null) {
                            for (ActivityManager.RunningAppProcessInfo process : processes) {
                                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                    // A process counts only if it has foreground importance and
                                    // its reflected processState equals expectedProcessState. The
                                    // first match ends the scan.
                                    if (processStateField.getInt(process) == expectedProcessState) {
                                        packageName = process.processName;
                                        // The fallback only knows a process name, so the activity
                                        // name is set to an empty string rather than null, which
                                        // lets the null check below pass.
                                        activityName = "";
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                packageName = runningTaskInfos.get(0).topActivity.getPackageName();
                activityName = runningTaskInfos.get(0).topActivity.getClassName();
            }
        }
        // Nothing is reported unless both names were found.
        if (activityName != null && packageName != null)
            onForegroundChanged(packageName, activityName);
    }

    private HashSet<String> homePackages = new HashSet<String>();

    /**
     * Decides per foreground change whether to lock, show helpers or hide the lock screen. It is
     * synchronized on the service, so concurrent callers run one at a time over the shared fields.
     * The order of the checks matters: own app, overlay guard, duplicate filter, uninstall lock,
     * relock window, locked list, suggestion, and hiding otherwise.
     */
    private void onForegroundChanged(String packageName, String activityName) {
        synchronized (this) {
            // Example: "a;b" becomes ["a","b"]. An empty setting gives [""], which never equals a
            // real package name.
            String[] lockPackages = AppLockHelper.getLockedPackages(this).split(";");
            if (packageName.equals(getPackageName())) {
                // Entering this app from elsewhere while the application's lockPending flag is set
                // starts the lock screen, except for activities in the unlock package.
                if (!TextUtils.equals(packageName, foregroundPackage)
                        && ((AppLockApplication) getApplication()).lockPending
                        && !Check.isEmpty(activityName)
                        && !activityName.contains("com.brivanix.lisasa.applock.newapplock.activity.unlock")) {
                    System.out.println("LockScreenService.needShowLockScreen------------->");
                    LockScreenUtils.startLockScreen(this, packageName, activityName);
                }
                // OnePixActivity is not recorded as the foreground, so the transparent helper
                // activity does not replace the real foreground app.
                if (activityName.contains("com.brivanix.lisasa.applock.newapplock.activity.unlock.OnePixActivity")) {
                    if (instagramView != null) {
                        instagramView.setVisibility(View.GONE);
                    }
                } else {
                    foregroundActivity = activityName;
                    foregroundPackage = packageName;
                    if (instagramView != null) {
                        instagramView.setVisibility(View.GONE);
                    }
                }
                return;
            }

            // While this app's OverlayActivity is the recorded foreground, changes to other
            // packages are ignored entirely.
            if (getPackageName().equals(foregroundPackage)
                    && "com.brivanix.lisasa.applock.newapplock.activity.unlock.OverlayActivity".equals(foregroundActivity)) {
                    if (instagramView != null) {
                        instagramView.setVisibility(View.GONE);
                    }
                return;
            }

            // Repeated reports of the same package are dropped unless forceRecheck asks for a
            // fresh check. Polling every 200 ms relies on this.
            if (packageName.equals(foregroundPackage) && !forceRecheck) {
                return;
            }
            // Returning to a launcher clears lockView.unlocked.
            if (homePackages.contains(packageName) && lockView != null && lockView.unlocked) {
                lockView.unlocked = false;
            }

            forceRecheck = false;
            foregroundPackage = packageName;
            foregroundActivity = activityName;

            // With uninstall lock enabled, the system uninstaller activity is locked whatever its
            // package is.
            if (AppLockHelper.isUninstallLockEnabled(this)
                    && activityName.equals("com.android.packageinstaller.UninstallerActivity")) {
                showLockFor(packageName, activityName);
                if (instagramView != null) {
                    instagramView.setVisibility(View.GONE);
                }
                return;
            }

            // The floating icon appears only while this one package is in front, is created on
            // first use, and is hidden for every other package.
            if ("com.instagram.android".equals(packageName)) {
                if (instagramView == null) {
                    instagramView = new FloatingTouchIcon(this);
                    instagramView.show();
                }
                if (instagramView.getVisibility() != View.VISIBLE) {
                    instagramView.setVisibility(View.VISIBLE);
                }
            } else {
                if (instagramView != null) {
                    instagramView.setVisibility(View.GONE);
                }
            }

            // 在重新加锁的等待时间内不加锁
            if (AppLockHelper.getRelockMinutes(this) > 0 && pendingRemovals.containsKey(packageName)) {
                if (AppLockHelper.isRelockToastEnabled(this)) {
                    int delay = AppLockHelper.getRelockMinutes(this);
                    if (delay == 1000) {
                        Toast.makeText(this, getString(R.string.no_lock), Toast.LENGTH_SHORT).show();
                    } else if (delay > 0) {
                        Toast.makeText(this, String.format(getString(R.string.new_lock_time), delay), Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }

            // An exact match against the locked list starts the lock screen and ends processing.
            for (int i = 0; i < lockPackages.length; i++) {
                if (lockPackages[i].equals(packageName)) {
                    showLockFor(packageName, activityName);
                    return;
                }
            }
            long lockInstallTime = System.currentTimeMillis() - AppLockHelper.getFirstLaunchTime(this);
            // Suggestions start only after 172800000 ms (48 hours) from first launch, and for a
            // given package only if more than 86400000 ms (24 hours) have passed since its last
            // suggest time.
            if (lockInstallTime > 172800000L
                    && AppLockHelper.isSuggestLockingNotificationEnabled(this)) {
                if (!Check.isEmpty(packageName)) {
                    long lastSuggestTime = AppLockHelper.getLastSuggestTime(this, packageName);
                    if (System.currentTimeMillis() - lastSuggestTime > 86400000L) {
                        for (String packageStr : highRiskPackages) { // 只显示在白名单里的应用
                            if (packageStr.equals(packageName)) {

                                // Posted through mHandler so the dialog starts from the handler's
                                // thread after this synchronized block ends.
                                Message message = mHandler.obtainMessage();
                                message.what = 222;
                                message.obj = packageName;
                                mHandler.sendMessage(message);
                            }
                        }
                    }
                }
            }
            // Every path that reaches here is an unlocked app, so any lock screen still shown is
            // asked to close.
            LockScreenUtils.hideLockScreenByService(this);
        }
    }

    private void showLockFor(String packageName, String activityName) {
        LockScreenUtils.startLockScreen(this, packageName, activityName);
    }

    /**
     * Posted with a delay by packagePassedReceiver. Removing the key ends the relock window for
     * that package.
     */
    class RemovePackageTask implements Runnable {
        private String mPackageName;

        public RemovePackageTask(String packageName) {
            this.mPackageName = packageName;
        }

        @Override
        public void run() {
            pendingRemovals.remove(mPackageName);
        }
    }

    /**
     * Attached to the window manager at once but kept GONE until a show request. If addView
     * throws, the error is only printed and the view is still returned.
     */
    private LockScreenView createLockView(Intent intent) {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                windowType,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSPARENT);
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.gravity = Gravity.CENTER;
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        LockScreenView lockScreenView = new LockScreenView(this);
        // Starting out GONE lets the visibility check in the handlers run the full set-up on the
        // first display.
        lockScreenView.setVisibility(View.GONE);
        lockScreenView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        try {
            windowManager.addView(lockScreenView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lockScreenView;
    }

    /**
     * Creates the overlay only when none exists. It does not attach it; addScreenViewpager does
     * that.
     */
    private void createScreenViewpager() {
        if (screenViewpager == null) {
            screenViewpager = new ScreenLockFrame(this);
            screenViewpager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    private void addScreenViewpager() {
        if (screenViewpager != null) {
            // Uses overlayWindowType with FLAG_DISMISS_KEYGUARD and FLAG_DIM_BEHIND, so the
            // overlay can appear over the keyguard with the content behind it dimmed.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    overlayWindowType,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                    PixelFormat.TRANSPARENT);
            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            params.gravity = Gravity.CENTER;
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            try {
                windowManager.addView(screenViewpager, params);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void removeScreenViewpager() {
        try {
            if (screenViewpager != null) {
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // The view is detached synchronously but the field is kept, so callers can attach
                // the same instance again.
                windowManager.removeViewImmediate(screenViewpager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always uses TYPE_SYSTEM_ERROR, ignoring windowType and the overlay permission. Unlike
     * lockView, it is not set to GONE on creation.
     */
    private LockScreenSimpleView createShakeLockView(Intent intent) {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSPARENT);
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.gravity = Gravity.CENTER;
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        LockScreenSimpleView shakeLockView = new LockScreenSimpleView(this);
        shakeLockView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        try {
            windowManager.addView(shakeLockView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shakeLockView;
    }

    private FloatingLockView createPackageLockView() {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                windowType,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSPARENT);
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.gravity = Gravity.CENTER;
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        FloatingLockView lockScreenView = new FloatingLockView(this);
        lockScreenView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        try {
            windowManager.addView(lockScreenView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lockScreenView;
    }

    /**
     * Empties pendingRemovals without cancelling the posted tasks. Those tasks later remove keys
     * that are already gone, which has no effect. It also nulls foregroundPackage so the next app
     * is checked.
     */
    private void clearLockState() {
        pendingRemovals.clear();

        foregroundPackage = null;
        if (shakeLockView != null) {
            shakeLockView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
    }

    /**
     * Only window-state changes count, and only those from a package other than the current
     * foreground and this app. A systemui event passes only if its class name is empty or ends in
     * "Activity"; other packages always pass.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event != null && event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            if (!Check.isEmpty(event.getPackageName())
                    && !event.getPackageName().equals(foregroundPackage)
                    && !event.getPackageName().equals(getPackageName())) {
                if (Check.isEmpty(event.getClassName())
                        || !event.getPackageName().equals("com.android.systemui")
                        || event.getClassName().toString().endsWith("Activity")) {
                    if (AppLockHelper.isLockEnabled(this)) {
                        // A missing class name is passed as an empty string, so
                        // onForegroundChanged never receives null.
                        onForegroundChanged(event.getPackageName().toString(),
                                Check.isEmpty(event.getClassName()) ? "" : event.getClassName().toString());
                    }
                }
            }
        }
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Starts this service again as a started service when the accessibility binding ends,
        // before the default unbind handling.
        startService(new Intent(this, LockScreenService.class));
        return super.onUnbind(intent);
    }

    /**
     * Delivered on the main thread by EventBus. A help-toggle event with hide swaps the floating
     * icon in and the help overlay out, and without hide it does the reverse. Any other event
     * opens InstagramDownloadActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInstagramViewEvent(HelpToggleEvent event) {
        if (event.isHelpToggle()) {
            if (event.isHideHelp()) {
                instagramView.reset();
                if (instagramView != null
                        && instagramView.getVisibility() != View.VISIBLE) {
                    instagramView.animateIn();
                } else if (instagramView == null) {
                    instagramView = new FloatingTouchIcon(this);
                    instagramView.show();
                    instagramView.setVisibility(View.VISIBLE);
                }
                if (instagramHelpView != null && instagramHelpView.getVisibility() != View.GONE) {
                    instagramHelpView.animateOut();
                }
                Analytics.getInstance(getApplicationContext()).logEvent("Instagram_按钮", "隐藏帮助");
            } else {
                if (instagramView != null
                        && instagramView.getVisibility() != View.GONE) {
                    // The icon is animated out, or, if it does not exist yet, created hidden so
                    // later toggles can animate it in.
                    instagramView.animateOut();
                } else if (instagramView == null) {
                    instagramView = new FloatingTouchIcon(this);
                    instagramView.show();
                    instagramView.setVisibility(View.GONE);
                }
                if (instagramHelpView != null && instagramHelpView.getVisibility() != View.VISIBLE) {
                    instagramHelpView.animateIn();
                } else if (instagramHelpView == null) {
                    instagramHelpView = new TouchHelpOverlayView(this);
                    instagramHelpView.showInWindow();
                    instagramHelpView.setVisibility(View.VISIBLE);
                }
                Analytics.getInstance(getApplicationContext()).logEvent("Instagram_按钮", "显示帮助");

            }
        } else {
            Intent instagramIntent = new Intent(this, InstagramDownloadActivity.class);
            instagramIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(instagramIntent);
            Analytics.getInstance(getApplicationContext()).logEvent("Instagram_按钮", "跳转下载界面");
        }
    }
}
