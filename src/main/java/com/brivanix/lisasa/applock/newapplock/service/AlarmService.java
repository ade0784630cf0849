/*
 * Keeps timed prompts running through one Handler and arms an hourly theme-refresh alarm. Messages
 * 121 and 122 each re-post themselves 10 minutes later, 123 runs once, and a message whose what
 * equals SafeDataManager.refreshMessage launches the daily report. An app-local dialog broadcast
 * re-posts 121 and either 122 or 123 with 20-second delays. The theme broadcast, which the
 * AlarmManager alarm sends, checks installed and uninstalled themes and refreshes the pushed theme
 * list. 121 and 122 skip their prompts while LockScreenStateReceiver.isScreenOff is true.
 */
package com.brivanix.lisasa.applock.newapplock.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.brivanix.lisasa.applock.newapplock.activity.unlock.FingerprintDialogActivity;
import com.brivanix.lisasa.applock.newapplock.entity.theme.ThemeEntity;
import com.brivanix.lisasa.applock.newapplock.receiver.LockScreenStateReceiver;

import app.adapter.AppLockHelper;
import app.adapter.CacheManager;
import app.common.Prefs;
import app.adapter.AdManager;
import app.adapter.SafeDataManager;
import app.adapter.ServiceTaskHelper;
import app.adapter.PushThemeManager;
import app.adapter.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmService extends Service {
    private AlarmManager alarmManager;
    private PendingIntent mPendingIntent;
    private List<ThemeEntity> themeEntities = new ArrayList<>();
    /**
     * The no-argument Handler binds to the thread that creates the service, the main thread, so
     * every prompt and re-post runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == SafeDataManager.refreshMessage) {
                System.out.println("AlarmService.handleMessage----------COLLECT_REPORT_WHAT");
                // An ad is requested with argument 2 before the report opens.
                AdManager.getInstance(getApplicationContext()).loadAd(2);
                SafeDataManager.launchDailySafeReport(AlarmService.this);
            } else if (message.what == 121) {
                // From 10 o'clock on, offer the fingerprint dialog while the screen is on; re-check every 10 minutes
                if (10 <= Calendar.getInstance().get(Calendar.HOUR_OF_DAY) && Prefs.shouldShowFingerprintDialog(AlarmService.this) && !LockScreenStateReceiver.isScreenOff) {
                    Prefs.setFingerprintDialogTime(AlarmService.this, TimeUtil.getDayStart());
                    Intent intent = new Intent(AlarmService.this, FingerprintDialogActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AlarmService.this.startActivity(intent);
                }
                // Removing pending 121s before re-posting keeps one copy queued; e.g. a check at
                // 10:05 queues the next at 10:15 whether or not the dialog showed.
                mHandler.removeMessages(121);
                mHandler.sendEmptyMessageDelayed(121, 600000L);
            } else if (message.what == 122) {
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                System.out.println("AlarmService.handleMessage----------SHOW_DAILY_SAFETY_WHAT");
                // From 21 o'clock on, show the daily safety report at most once per day, if it is switched on
                if (21 <= hour && AppLockHelper.isDailyReportEnabled(AlarmService.this) && TimeUtil.getDayStart() - Prefs.getLastDailySafetyDay(AlarmService.this) > 0L && !LockScreenStateReceiver.isScreenOff) {
                    AdManager.getInstance(getApplicationContext()).loadAd(2);
                    // Example: if the stored day equals today's day start, the difference is 0 and
                    // nothing shows, while the next day's start makes it positive. The day is
                    // stored before refreshAll, so a second 122 that day is skipped.
                    Prefs.setLastDailySafetyDay(AlarmService.this, TimeUtil.getDayStart());
                    // Inside handleMessage, this is the Handler, not the service, so refreshAll is
                    // given this same Handler.
                    SafeDataManager.refreshAll(AlarmService.this, this);
                }
                mHandler.removeMessages(122);
                mHandler.sendEmptyMessageDelayed(122, 600000L);
            } else if (message.what == 123) {
                // 123 does not re-post itself, so it runs once per post.
                SafeDataManager.launchDailySafeHome(AlarmService.this);
            }
        }
    };
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reached both by the alarm's system broadcast and through LocalBroadcastManager,
            // since the same receiver is registered with both.
            if (TextUtils.equals("com.best.applockpush_theme", intent.getAction())) {
                ServiceTaskHelper.checkInstalledThemes(getApplicationContext());
                ServiceTaskHelper.checkUninstalledThemes(getApplicationContext());
                PushThemeManager.getInstance(getApplicationContext()).refreshThemes(getApplicationContext());
                PushThemeManager.getInstance(getApplicationContext()).updateThemeList(getApplicationContext());
            } else if (TextUtils.equals("com.best.applockdialog", intent.getAction())) {
                // Clearing pending 121 and 122 first moves both checks to 20 seconds from now
                // instead of queuing duplicates. On the first day 123 is posted in place of 122,
                // and 122 is not re-posted, so the 10-minute report loop resumes only when 122 is
                // posted again.
                mHandler.removeMessages(121);
                mHandler.removeMessages(122);
                mHandler.sendEmptyMessageDelayed(121, 20000L);
                if (Prefs.isFirstDay(context)) {
                    mHandler.sendEmptyMessageDelayed(123, 20000L);
                } else {
                    mHandler.sendEmptyMessageDelayed(122, 20000L);
                }
                System.out.println("AlarmService.handleMessage----------ACTION_USER_PRESENT");
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.best.applockpush_theme");
        filter.addAction("com.best.applockdialog");
        // The receiver is registered twice: locally for both actions, and system-wide for the
        // theme action only, which is the one the alarm's broadcast PendingIntent can reach.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        registerReceiver(receiver, new IntentFilter("com.best.applockpush_theme"));
        // First day: the home screen after 3 minutes and the report check after 1 hour; otherwise
        // the report check after 1 minute. The fingerprint check starts after 1 minute either way.
        if (Prefs.isFirstDay(this)) {
            mHandler.sendEmptyMessageDelayed(123, 180000L);
            mHandler.sendEmptyMessageDelayed(122, 3600000L);
        } else {
            mHandler.sendEmptyMessageDelayed(122, 60000L);
        }
        mHandler.sendEmptyMessageDelayed(121, 60000L);
        System.out.println("AlarmService.onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All three timed messages are removed, so none runs after destruction.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        // Both registrations from onCreate are undone, the local one and the system-wide one.
        unregisterReceiver(receiver);
        mHandler.removeMessages(121);
        mHandler.removeMessages(122);
        mHandler.removeMessages(123);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start, including a sticky restart with a null intent, which this method
        // does not read.
        themeEntities = (ArrayList) CacheManager.getInstance(this).getAsObject("uninstall_theme_entity_v2");
        scheduleThemePush();
        // START_STICKY: the service is restarted after being killed, with a null intent.
        return START_STICKY;
    }

    // Fires the theme push broadcast every hour
    private void scheduleThemePush() {
        // An existing alarm is cancelled before it is re-armed, and the PendingIntent is built
        // once and reused on later starts.
        if (mPendingIntent != null && alarmManager != null) {
            alarmManager.cancel(mPendingIntent);
        }
        if (mPendingIntent == null) {
            createPendingIntent();
        }
        // "alarm" is the service name behind Context.ALARM_SERVICE.
        alarmManager = (AlarmManager) getSystemService("alarm");
        // A trigger time of 0 is already past, so the first broadcast fires right away, then every
        // hour.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 0L, AlarmManager.INTERVAL_HOUR, mPendingIntent);
    }

    public void createPendingIntent() {
        Intent intent = new Intent();
        intent.setAction("com.best.applockpush_theme");
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent, which cancel() above
        // can match.
        mPendingIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
