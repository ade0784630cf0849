/*
 * Screen-theme page that either holds a touch-blocking loading overlay while ad slot 1 loads or,
 * if slot 1 is already ready, marks it shown at once. On the waiting path mRunnable hides the
 * overlay after a configured delay and then marks slot 1 shown. The pending runnable follows the
 * lifecycle: onStop cancels it, and onRestart posts it again while the overlay is still visible.
 * Each resume loads slot 5 and places its view in mAdView. Outcomes are logged through
 * EventTracker and Analytics, and for slot 1 also through UMGameAgent.
 */
package com.brivanix.lisasa.applock.newapplock.activity.unlock;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.lisasa.applock.newapplock.activity.base.UnlockActivity;
import com.best.applock.R;
import com.umeng.analytics.game.UMGameAgent;

import app.adapter.AdManager;
import app.adapter.Analytics;
import app.adapter.EventTracker;
import app.adapter.GameConfigs;

public class InstallScreenThemeActivity extends UnlockActivity {
    /**
     * The four view fields are filled by the generated ViewBinder during ButterKnife.bind in
     * onCreate and are null before that.
     */
    @Bind(R.id.iv_back)
    ImageView mIvBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.ad_view)
    FrameLayout mAdView;
    @Bind(R.id.fl_loading)
    FrameLayout mFlLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_screen_theme);
        // Binding has to come before initTitleBar and the mFlLoading calls below, because those
        // fields are null until bound.
        ButterKnife.bind(this);
        initTitleBar();
        // isAdReady(1) picks the path: if it is not ready, show the overlay and wait; if it is
        // ready, mark it shown now.
        if (!AdManager.getInstance(getApplicationContext()).isAdReady(1)) {
            // The loading overlay swallows all touches while it is shown
            mFlLoading.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            mFlLoading.setVisibility(View.VISIBLE);
            GameConfigs gameConfigs = AdManager.getInstance(this).getGameConfigs();
            // mHandler and mRunnable are field initializers, so they already exist here even
            // though they are declared at the end of the class. delayMillis is how long the
            // overlay stays up.
            mHandler.postDelayed(mRunnable, gameConfigs.pageConfig.delayMillis);
            // The load request is not awaited. mRunnable only checks isAdReady(1) when the delay
            // ends, whether or not loading has finished.
            AdManager.getInstance(getApplicationContext()).loadAd(1);
            EventTracker.getInstance(getApplicationContext()).logEvent("广告", "屏幕锁主题页面全屏", "重新请求");
            UMGameAgent.onEvent(getApplicationContext(), "屏幕锁主题页面全屏", "重新请求");
            Analytics.getInstance(getApplicationContext()).logEvent("广告", "重新请求", "屏幕锁主题页面全屏1");
        } else {
            mFlLoading.setVisibility(View.GONE);
            EventTracker.getInstance(getApplicationContext()).logEvent("广告", "屏幕锁主题页面全屏", "show-直接显示");
            UMGameAgent.onEvent(getApplicationContext(), "屏幕锁主题页面全屏", "show-直接显示");
            Analytics.getInstance(getApplicationContext()).logEvent("广告", "show", "屏幕锁主题页面全屏1");
            // Readiness is queried again and logged with suffix 1, matching the suffix 2 that
            // mRunnable logs on the delayed path.
            if (AdManager.getInstance(getApplicationContext()).isAdReady(1)) {
                EventTracker.getInstance(getApplicationContext()).logEvent("广告", "屏幕锁主题页面全屏", "准备成功1");
                UMGameAgent.onEvent(getApplicationContext(), "屏幕锁主题页面全屏", "准备成功1");
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告准备好", "屏幕锁主题页面全屏1");
            } else {
                EventTracker.getInstance(getApplicationContext()).logEvent("广告", "屏幕锁主题页面全屏", "准备失败1");
                UMGameAgent.onEvent(getApplicationContext(), "屏幕锁主题页面全屏", "准备失败1");
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告没准备好", "屏幕锁主题页面全屏1");
            }
            // On this path slot 1 is marked shown here, and mRunnable is never posted.
            AdManager.getInstance(getApplicationContext()).markAdShown(1);
        }
        Analytics.getInstance(this).logEvent("屏幕锁主题页面", "显示");
    }

    @Override
    protected void onPause() {
        // AdManager is notified before the superclass. onResume uses the same order.
        AdManager.getInstance(getApplicationContext()).onPause();
        super.onPause();

    }

    @Override
    protected void onResume() {
        AdManager.getInstance(getApplicationContext()).onResume();
        super.onResume();
        // Full width, wrapped height, centered in the container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // getAdView(5) is called right after loadAd(5). It may return null if nothing has loaded
        // yet, and then the container is left empty.
        AdManager.getInstance(getApplicationContext()).loadAd(5);
        View view = AdManager.getInstance(getApplicationContext()).getAdView(5);
        // This clears the view added by an earlier resume, so repeated resumes never stack ad
        // views.
        mAdView.removeAllViews();
        if (view != null) {
            mAdView.addView(view, layoutParams);
        }
        EventTracker.getInstance(getApplicationContext()).logEvent("广告", "屏幕锁主题页面native banner", "show");
        Analytics.getInstance(getApplicationContext()).logEvent("广告", "show", "屏幕锁主题页面native_banner");
        // Visibility follows isAdReady(5), not whether a view was added above.
        if (AdManager.getInstance(getApplication()).isAdReady(5)) {
            EventTracker.getInstance(getApplicationContext()).logEvent("广告", "屏幕锁主题页面native banner", "准备成功");
            Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告准备好", "屏幕锁主题页面native_banner");
            mAdView.setVisibility(View.VISIBLE);
        } else {
            EventTracker.getInstance(getApplicationContext()).logEvent("广告", "屏幕锁主题页面native banner", "准备失败");
            Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告没准备好", "屏幕锁主题页面native_banner");
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving before the delay ends cancels the pending markAdShown(1), so it never runs while
        // the page is stopped. onRestart starts the wait again.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back before the wait ended: the overlay is still up, so the wait runs again.
        if (mFlLoading.getVisibility() == View.VISIBLE) {
            // The full delay is posted again, not the time that was left. For example, with a
            // delay of 3000 ms and a stop after 2000 ms, the overlay stays up for another 3000 ms
            // after restart.
            mHandler.postDelayed(mRunnable, AdManager.getInstance(this).getGameConfigs().pageConfig.delayMillis);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The back icon goes through onBackPressed, the same route as the hardware back key.
     */
    private void initTitleBar() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTvTitle.setText(R.string.screen_theme);
    }

    /**
     * Handler() binds to the looper of the thread that creates the activity, the main thread, so
     * mRunnable runs where mFlLoading may be touched.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Hiding the overlay lets touches reach the page again.
            mFlLoading.setVisibility(View.GONE);
            EventTracker.getInstance(getApplicationContext()).logEvent("广告", "屏幕锁主题页面全屏", "show-2次请求显示");
            UMGameAgent.onEvent(getApplicationContext(), "屏幕锁主题页面全屏", "show-2次请求显示");
            Analytics.getInstance(getApplicationContext()).logEvent("广告", "show", "屏幕锁主题页面全屏2");
            if (AdManager.getInstance(getApplicationContext()).isAdReady(1)) {
                EventTracker.getInstance(getApplicationContext()).logEvent("广告", "屏幕锁主题页面全屏", "准备成功2");
                UMGameAgent.onEvent(getApplicationContext(), "屏幕锁主题页面全屏", "准备成功2");
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告准备好", "屏幕锁主题页面全屏2");
            } else {
                EventTracker.getInstance(getApplicationContext()).logEvent("广告", "屏幕锁主题页面全屏", "准备失败2");
                UMGameAgent.onEvent(getApplicationContext(), "屏幕锁主题页面全屏", "准备失败2");
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告没准备好", "屏幕锁主题页面全屏2");
            }
            // Slot 1 is marked shown whether or not it was ready.
            AdManager.getInstance(getApplicationContext()).markAdShown(1);
        }
    };
}
