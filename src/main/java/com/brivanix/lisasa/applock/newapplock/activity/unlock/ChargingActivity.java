/*
 * Shows a full-screen charging panel over the keyguard with clock, date, RAM, storage and battery
 * rings, an estimated time label, a smart-charging switch and an ad container. onCreate binds
 * views, fills RAM and storage stats once and registers one receiver. That receiver refreshes the
 * stats on every minute tick and recomputes the battery figures on each battery broadcast, and
 * onDestroy unregisters it. onResume syncs the switch with the stored setting, guarded by
 * initialCheck so the sync is not reported as a user change, then fills the ad container and posts
 * a delayed flip that onPause cancels. Sliding the layout away or pressing Home finishes the
 * activity.
 */
package com.brivanix.lisasa.applock.newapplock.activity.unlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.lisasa.applock.newapplock.AppLockApplication;
import com.brivanix.lisasa.applock.newapplock.activity.base.UnlockActivity;
import com.brivanix.lisasa.applock.newapplock.utils.SDCardUtil;
import com.brivanix.lisasa.applock.newapplock.view.ColorfulRingProgressView;
import com.brivanix.lisasa.applock.newapplock.view.screenlock.SildingFinishLayout;
import com.best.applock.R;

import app.adapter.Analytics;
import app.adapter.AdManager;
import app.adapter.AppInfoHelper;
import app.adapter.AppLockHelper;
import app.adapter.LockScreenUtils;
import app.adapter.Rotate3dAnimation;
import app.adapter.TimeUtil;

import java.util.ArrayList;

public class ChargingActivity extends UnlockActivity implements CompoundButton.OnCheckedChangeListener {

    @Bind(R.id.tv_time)
    TextView mTvTime;
    @Bind(R.id.tv_data)
    TextView mTvData;
    @Bind(R.id.tv_left_time)
    TextView mTvLeftTime;
    @Bind(R.id.crpv_ram)
    ColorfulRingProgressView mCrpvRam;
    @Bind(R.id.tv_ram)
    TextView mTvRam;
    @Bind(R.id.crpv_electricity)
    ColorfulRingProgressView mCrpvElectricity;
    @Bind(R.id.tv_electricity)
    TextView mTvElectricity;
    @Bind(R.id.crpv_storage)
    ColorfulRingProgressView mCrpvStorage;
    @Bind(R.id.tv_storge)
    TextView mTvStorge;

    @Bind(R.id.adView)
    FrameLayout mAdView;
    @Bind(R.id.sildingFinishLayout)
    SildingFinishLayout mSildingFinishLayout;
    @Bind(R.id.sw_smart_charging)
    SwitchCompat mSwSmartCharging;
    /**
     * level and batteryScale hold the EXTRA_LEVEL and EXTRA_SCALE of the latest battery broadcast,
     * and batteryPercent is computed from them. Before the first broadcast all three are 0.
     */
    private int level;
    private int ramPercent;
    private int batteryScale;
    private int batteryPercent;
    private int storagePercent;
    private long availableRam;
    private long totalRam;
    private long usedRam;
    private Rotate3dAnimation rotateAnimation;
    /**
     * Holds the flip posted by onResume so onPause can remove that same Runnable. It stays null
     * until the ad container first gets a child.
     */
    private Runnable mRunnable;
    /**
     * True while onResume's setChecked is due to call back. That callback only stores the value,
     * with no toast and no analytics event.
     */
    private boolean initialCheck = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below, or requestWindowFeature
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_charging);
        // Runs the generated ChargingActivity$$ViewBinder. Every @Bind field is null until this
        // line, so the listener setup and updateStats must come after it.
        ButterKnife.bind(this);

        mSwSmartCharging.setOnCheckedChangeListener(this);
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                finish();
            }
        });
        mSwSmartCharging.setClickable(true);
        // Fills clock, date, RAM and storage at once, because the receiver only refreshes them on
        // the next minute tick.
        updateStats(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state right after registering instead of waiting for a change.
        registerReceiver(chargingReceiver, filter);

        Analytics.getInstance(this).logEvent("锁屏应用","充电锁屏",getPackageName());
        // 6 is the ad slot of the charging screen
        if(!AdManager.getInstance(getApplicationContext()).isAdReady(6)){
            AdManager.getInstance(getApplicationContext()).loadAd(6);
        }
        // onResume recomputes this flag before its setChecked, so the value set here is replaced
        // before the switch is synced.
        initialCheck = true;

    }

    /**
     * Recomputes the clock text, RAM use and storage share and pushes each to its text and ring.
     * For RAM, with totalRam 4000 and availableRam 1000, usedRam is 3000 and ramPercent is
     * 3000*100/4000 = 75. The storage figure is the free share: stats totalling 1000 with 400 used
     * give totalSize 1001, availableSize 601 and 60100/1001.0 = 60.04, shown as 60. An empty stats
     * list gives 1 free of 1, shown as 100.
     */
    private void updateStats(Context context) {
        mTvTime.setText(TimeUtil.formatTime(System.currentTimeMillis()));
        mTvData.setText(TimeUtil.formatDate(context, System.currentTimeMillis(), true));

        //ram
        availableRam = AppInfoHelper.getAvailableRam(context);
        totalRam = AppInfoHelper.getTotalRam(context);

        usedRam = totalRam - availableRam;
        ramPercent = (int) ((usedRam * 100) / totalRam);
        mTvRam.setText(ramPercent + "%");
        mCrpvRam.setPercent(ramPercent);

        ArrayList<SDCardUtil.SDCardStat> stats = SDCardUtil.getStats(this);
        // starts at 1 so the division below never divides by zero
        long totalSize = 1;
        long usedSize = 0;
        for (SDCardUtil.SDCardStat stat : stats) {
            totalSize += stat.totalSize;
            usedSize += stat.usedSize;
        }
        long availableSize = totalSize - usedSize;
        // The division is done in double and truncated by the int cast, so fractional percents
        // round down.
        storagePercent = (int) ((availableSize * 100) / (totalSize * 1.0));

        mTvStorge.setText(storagePercent + "%");
        mCrpvStorage.setPercent(storagePercent);
    }

    /**
     * Runs on the main thread, so it can set views directly. A minute tick redraws the stats, and
     * a battery broadcast redraws the battery ring and the time estimate.
     */
    private final BroadcastReceiver chargingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_TIME_TICK)) {
                updateStats(context);
            } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // Missing extras fall back to level 0 and scale 1, which keeps the divisions below
                // from dividing by zero and yields 0%.
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
                float batteryLevelPercent = ((level * 1.0F) / batteryScale) * 1.0F;
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                // Only BATTERY_PLUGGED_USB counts here. Any other plugged value, including -1 when
                // the extra is absent, takes the 800 base.
                boolean isCharging = plugged == BatteryManager.BATTERY_PLUGGED_USB;
                // Integer division truncates: level 57 of scale 100 gives 57, and level 2 of scale
                // 3 gives 66.
                batteryPercent = (level * 100) / batteryScale;
                mTvElectricity.setText(batteryPercent + "%");
                mCrpvElectricity.setPercent(batteryPercent);

                // Estimated remaining time in hours, with a shorter base while plugged in over USB
                float remaining = (1.0F - batteryLevelPercent) * 1320.0F / 800 * 1.0F * 1.2F;
                if (isCharging) {
                    remaining = (1.0F - batteryLevelPercent) * 1320.0F / 350 * 1.0F * 1.2F;
                }
                String hours = String.valueOf((int) remaining);
                String minutes = String.valueOf((int) ((remaining - ((int) remaining)) * 60F));
                // Single digits are left-padded with a zero so both fields are two characters
                // wide, while values of 10 or more stay as they are.
                if (hours.length() == 1) {
                    hours = "0" + hours;
                }
                if (minutes.length() == 1) {
                    minutes = "0" + minutes;
                }
                mTvLeftTime.setText(String.format(getString(R.string.charging_left), hours, minutes));
            }

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home finishes the screen, Back is swallowed by returning true so it cannot dismiss the
        // panel, and every other key goes to the superclass.
        boolean consumed = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                finish();
                break;
            case KeyEvent.KEYCODE_BACK:
                break;
            default:
                consumed = super.onKeyDown(keyCode, event);
                break;
        }
        return consumed;
    }

    @Override
    protected void onStart() {
        // lockPending is false only while super.onStart runs and is set back to true once it
        // returns.
        LockScreenUtils.hideLockScreenByService(this);
        ((AppLockApplication)getApplication()).lockPending = false;
        super.onStart();
        ((AppLockApplication)getApplication()).lockPending = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setChecked calls onCheckedChanged only when the stored value differs from the switch's
        // current state, so only then is there an initial callback to skip.
        initialCheck = mSwSmartCharging.isChecked() != AppLockHelper.isSmartChargingEnabled(this);
        mSwSmartCharging.setChecked(AppLockHelper.isSmartChargingEnabled(this));
        // Requests slot 6 again on every resume, even when onCreate already loaded it.
        AdManager.getInstance(getApplicationContext()).loadAd(6);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        // Drops the view added by a previous resume, so the container holds at most the one view
        // added below.
        mAdView.removeAllViews();

        mAdView.setVisibility(View.VISIBLE);
        Analytics.getInstance(getApplicationContext()).logEvent("广告","show","充电页面native");
        // The slot 6 view is used when that slot is ready, and otherwise the view from slot 150 is
        // tried. Either call may return null, which leaves the container empty.
        if(AdManager.getInstance(getApplicationContext()).isAdReady(6)){
            View adView = AdManager.getInstance(getApplicationContext()).getAdView(6);
            if(adView != null) {
                mAdView.addView(adView, layoutParams);
                Analytics.getInstance(getApplicationContext()).logEvent("广告","广告准备好","充电页面native");
            }
        }else{
            View recommendView = AdManager.getInstance(getApplicationContext()).getAdView(150);
            if(recommendView != null) {
                mAdView.addView(recommendView, layoutParams);
                Analytics.getInstance(getApplicationContext()).logEvent("广告","广告没准备好_推荐","充电页面native");
            }
        }
        // The flip is posted only when a view was added. An empty container is hidden with GONE,
        // overriding the VISIBLE set above.
        if(mAdView.getChildCount() > 0) {
            mHandler.postDelayed(mRunnable = new Runnable() {
                @Override
                public void run() {
                    // Re-checks the container before animating. The pivot is half its current
                    // size, so a 1080 by 600 container turns around 540, 300.
                    if(mAdView != null && mAdView.getChildCount()>0) {
                        float centerX = mAdView.getWidth() / 2.0f;
                        float centerY = mAdView.getHeight() / 2.0f;
                        // Built with 180 and 360 around that center, the animation runs 1000 ms at
                        // constant speed and does not keep its end state.
                        rotateAnimation = new Rotate3dAnimation(ChargingActivity.this, 180,360,centerX, centerY,0, false, false);
                        rotateAnimation.setDuration(1000);
                        rotateAnimation.setFillAfter(false);
                        rotateAnimation.setInterpolator(new LinearInterpolator());
                        mAdView.startAnimation(rotateAnimation);
                        mAdView.setVisibility(View.VISIBLE);
                    }
                }
            }, 500);
        }else{
            Analytics.getInstance(getApplicationContext()).logEvent("广告","广告没准备好","充电页面native");
            mAdView.setVisibility(View.GONE);
        }

    }

    /**
     * Created with no Looper argument during field init, so it posts to the thread that builds the
     * activity. Only postDelayed and removeCallbacks use it.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // The flip posted by onResume is posted again by the next onResume.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in onCreate, so the receiver stays live from creation to
        // destruction, including while paused.
        unregisterReceiver(chargingReceiver);
    }



    /**
     * Stores the new value on every change, including the one set from onResume. Only the user's
     * changes also log and show a toast.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppLockHelper.setSmartChargingEnabled(this, isChecked);
        // The first callback after onResume's sync clears the flag, so later toggles by the user
        // take the else branch.
        if(initialCheck){
            initialCheck = false;
        }else {
            if(!initialCheck){
                Analytics.getInstance(this).logEvent("充电锁屏界面","充电锁屏开关_"+(isChecked?"开":"关"));
                Toast.makeText(this, isChecked ? R.string.smart_charging_on : R.string.smart_charging_off, Toast.LENGTH_SHORT).show();
            }
        }

    }
}
