/*
 * Lists the current notifications that NotificationUtils reports, lets the user clear them all
 * with a row-by-row slide-out, and then shows a completion screen with two ad containers. After
 * binding views, initViews picks one of two modes. With the "first" extra it shows a tip image
 * that fades away on tap. Otherwise it handles full-screen ad slot 1, sets up the list and starts
 * LoadNotificationsTask. The task refills the shared notifications list, which the adapter, the
 * clean animation and the header color all read. The resumed and notificationsLoaded flags make
 * sure the header color is applied once the page is both visible and loaded, whichever happens
 * last.
 */
package com.brivanix.lisasa.applock.newapplock.activity.unlock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.lisasa.applock.newapplock.AppLockApplication;
import com.brivanix.lisasa.applock.newapplock.activity.base.UnlockActivity;
import com.brivanix.lisasa.applock.newapplock.entity.notification.NotificationEntity;
import com.best.applock.R;
import com.litesuits.common.assist.Check;

import app.adapter.AnimatedAdapter;
import app.adapter.Analytics;
import app.adapter.AdManager;
import app.adapter.GameConfigs;
import com.bumptech.glide.Glide;
import app.adapter.NotificationAdapter;
import app.adapter.NotificationUtils;
import app.adapter.OvershootItemAnimator;
import app.adapter.Rotate3dAnimation;

import java.util.ArrayList;
import java.util.List;

public class NotificationBarProtectionActivity extends UnlockActivity implements View.OnClickListener {
    /**
     * Passed to the adapter and always refilled in place (clear, then addAll or clear alone),
     * followed by notifyDataSetChanged, so this one instance stays what the adapter was given.
     */
    List<NotificationEntity> notifications = new ArrayList<>();

    /**
     * Bound to the thread that creates the activity. It handles no messages of its own and only
     * serves to post mRunnable with a delay; onDestroy removes that post.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Runs after the configured delay when ad slot 1 was not ready at start. It hides the loading
     * overlay, logs whether the slot became ready in the meantime, and marks the slot shown either
     * way.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mFlLoading.setVisibility(View.GONE);
            Analytics.getInstance(getApplicationContext()).logEvent("广告", "show", "通知栏管理页面全屏2");
            if(AdManager.getInstance(getApplicationContext()).isAdReady(1)){
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告准备好", "通知栏管理页面全屏2");
            }else {
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告没准备好", "通知栏管理页面全屏2");
            }
            AdManager.getInstance(getApplicationContext()).markAdShown(1);
        }
    };
    private NotificationAdapter adapter;
    /**
     * resumed follows onResume/onPause. notificationsLoaded becomes true in onPostExecute, even
     * for an empty result.
     */
    private boolean resumed, notificationsLoaded;

    @Bind(R.id.iv_back)
    ImageView mIvBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.ll_title)
    LinearLayout mLlTitle;
    @Bind(R.id.ll_clean_finish)
    LinearLayout mLlCleanFinish;
    @Bind(R.id.rv)
    RecyclerView mRv;
    @Bind(R.id.tv_clean_all)
    TextView mTvCleanAll;
    @Bind(R.id.activity_notification_bar_protection)
    LinearLayout mActivityNotificationBarProtection;
    @Bind(R.id.ll_clean_before)
    LinearLayout mLlCleanBefore;
    @Bind(R.id.iv_first)
    ImageView mIvFirst;
    @Bind(R.id.fl_clean_before)
    FrameLayout mFlCleanBefore;
    @Bind(R.id.tv_clean_complete)
    TextView mTvCleanComplete;
    @Bind(R.id.fl_ad1)
    FrameLayout mFlAd1;
    @Bind(R.id.fl_ad2)
    FrameLayout mFlAd2;
    @Bind(R.id.ll_ad)
    LinearLayout mLlAd;
    @Bind(R.id.ll_top)
    LinearLayout mLlTop;
    @Bind(R.id.sv)
    ScrollView mSv;
    @Bind(R.id.fl_loading)
    FrameLayout mFlLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificaiton_bar_protection);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        mIvBack.setOnClickListener(this);
        mTvTitle.setText(R.string.notification_bar_protection);
        mTvCleanComplete.setVisibility(View.GONE);
        mFlCleanBefore.setVisibility(View.VISIBLE);
        mSv.setVisibility(View.GONE);

        // Tip mode: no ad handling, no adapter and no loading task, so the list-related fields
        // stay unset in this mode.
        if(getIntent().getBooleanExtra("first",false)){
            mIvFirst.setVisibility(View.VISIBLE);
            Glide.with(mActivity).load(R.drawable.ic_notificaiton_tip).into(mIvFirst);
            mLlCleanFinish.setVisibility(View.GONE);
            mLlCleanBefore.setVisibility(View.GONE);

            // The tap is handled in onClick's iv_first case, which fades the tip and reveals
            // mLlCleanFinish.
            mIvFirst.setOnClickListener(this);
        }else {
            Analytics.getInstance(getApplicationContext()).logEvent("通知栏管理页面", "显示");
            if (!AdManager.getInstance(getApplicationContext()).isAdReady(1)) {
                // Swallow touches while the loading overlay is shown
                mFlLoading.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                // The overlay stays up until mRunnable hides it after
                // configs.pageConfig.delayMillis. For example, a delay of 3000 keeps the page
                // blocked for three seconds while slot 1 is requested.
                mFlLoading.setVisibility(View.VISIBLE);
                GameConfigs configs = AdManager.getInstance(this).getGameConfigs();
                mHandler.postDelayed(mRunnable, configs.pageConfig.delayMillis);
                // Requested after the delayed runnable is posted, so the overlay timeout runs
                // whether or not the load finishes in time.
                AdManager.getInstance(getApplicationContext()).loadAd(1);
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "重新请求", "通知栏管理页面全屏1");
            } else {
                mFlLoading.setVisibility(View.GONE);
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "show", "通知栏管理页面全屏1");
                if(AdManager.getInstance(getApplicationContext()).isAdReady(1)){
                    Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告准备好", "通知栏管理页面全屏1");
                }else {
                    Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告没准备好", "通知栏管理页面全屏1");
                }
                AdManager.getInstance(getApplicationContext()).markAdShown(1);
            }
            // Warms slot 7 early, because loadNativeAd only uses it when isAdReady(7) is already
            // true on the completion screen.
            AdManager.getInstance(this).loadAd(7);
            mIvFirst.setVisibility(View.GONE);
            mLlCleanFinish.setVisibility(View.VISIBLE);
            mLlCleanBefore.setVisibility(View.GONE);
            mTvCleanAll.setOnClickListener(this);
            // Rows animate with a 500 ms overshoot when items change, and the adapter wrapper adds
            // its own 500 ms entry animation.
            mRv.setLayoutManager(new LinearLayoutManager(this));
            OvershootItemAnimator itemAnimator = new OvershootItemAnimator(new OvershootInterpolator());
            itemAnimator.setDuration(500L);
            mRv.setItemAnimator(itemAnimator);
            mRv.setHasFixedSize(true);
            adapter = new NotificationAdapter(this, notifications);
            AnimatedAdapter animatedAdapter = new AnimatedAdapter(adapter);
            animatedAdapter.setFirstOnly(false);
            animatedAdapter.setDuration(500);
            animatedAdapter.setInterpolator(new OvershootInterpolator(0.5f));
            mRv.setAdapter(animatedAdapter);

            // Runs last, after the adapter is set, because onPostExecute calls
            // adapter.notifyDataSetChanged.
            loadNotifications();
        }
    }

    /**
     * Each row fades from opaque to clear over 700 ms while sliding left by seven of its own
     * widths. The slide takes 1000 ms when there are five or more notifications and 700 ms
     * otherwise, so 3 rows use 700 ms and 6 rows use 1000 ms.
     */
    private LayoutAnimationController createCleanAnimation() {
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(700);
        set.addAnimation(animation);

        long translateDuration = 700;
        // Check.isEmpty guards against a null list before its size is read.
        if (!Check.isEmpty(notifications) && notifications.size() >= 5) {
            translateDuration = 1000;
        }
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -7.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(translateDuration);
        set.addAnimation(animation);
        // On the list, not the set: each row animates its own copy of the set, while the list's
        // listener hears the whole layout animation once.
        mRv.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                System.out.println("NotificationBarProtectionActivity.onAnimationStart");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                System.out.println("NotificationBarProtectionActivity.onAnimationEnd");
                // The list is emptied only once the last row's animation ends, so the rows stay
                // bound while they animate away.
                notifications.clear();
                adapter.notifyDataSetChanged();
                showCleanComplete();
            }
        });

        // Each row starts 0.17 of the set's duration after the previous one. With 6 rows the
        // longest child is 1000 ms, so starts are 170 ms apart. ORDER_REVERSE begins with the last
        // row, so the top row leaves last.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.17f);
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
        return controller;
    }

    private void loadNotifications() {
        // Cancelling the earlier task means a cancelled run never reaches onPostExecute, so only
        // the newest result fills the list.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadNotificationsTask();
        // Runs on the shared thread pool instead of AsyncTask's default serial executor, so other
        // AsyncTasks do not queue it.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                Analytics.getInstance(getApplicationContext()).logEvent("通知栏管理页面", "back");
                break;
            case R.id.tv_clean_all:
                mRv.setEnabled(false);
                // Installs the slide-out. The rows are removed and the completion screen is shown
                // in that animation's end listener, not here.
                mRv.setLayoutAnimation(createCleanAnimation());
                // The app-wide map is cleared on the main thread right away, while the slower
                // system clearing goes to the io executor.
                AppLockApplication.pendingIntentMap.clear();
                AppLockApplication.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        NotificationUtils.clearNotifications(getApplicationContext());
                    }
                });
                Analytics.getInstance(getApplicationContext()).logEvent("通知栏管理页面", "删除所有");
                break;
            case R.id.iv_first:
                // Fades the tip from alpha 1 to 0 over one second. Clickability is turned off when
                // the fade starts so a second tap cannot start another animator. The tip is only
                // removed from layout when the fade ends.
                ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 1, 0);
                animator.setDuration(1000);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        v.setClickable(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        v.setVisibility(View.GONE);
                        mLlCleanFinish.setVisibility(View.VISIBLE);
                    }
                });
                animator.start();
                break;
        }
    }

    /**
     * Reached from the clean animation's end after the list is emptied, so updateTopBackground
     * fades the header back to colorPrimary. Both ad loaders may hide their container.
     */
    public void showCleanComplete() {
        mIvFirst.setVisibility(View.GONE);
        mLlCleanFinish.setVisibility(View.GONE);
        mLlCleanBefore.setVisibility(View.GONE);
        mSv.setVisibility(View.VISIBLE);
        mTvCleanComplete.setVisibility(View.VISIBLE);
        mFlCleanBefore.setVisibility(View.GONE);
        updateTopBackground();
        mFlAd1.setVisibility(View.VISIBLE);
        mFlAd2.setVisibility(View.VISIBLE);
        loadNativeAd(mFlAd1);
        loadRecommendAd(mFlAd2);
        // When neither loader placed a view, mLlCleanFinish is shown again so the completion
        // screen is not left without content.
        if(mFlAd1.getChildCount()==0 && mFlAd2.getChildCount()==0){
            mLlCleanFinish.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Before loading finishes there is nothing to color by, so the task's onPostExecute
        // applies the color instead.
        if (notificationsLoaded) {
            updateTopBackground();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask skips onPostExecute, so a late result does not touch views after
        // destroy.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // Drops a pending overlay timeout so it cannot run against a destroyed page.
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * The header turns red only for more than five notifications: 6 gives red, while 5, zero or
     * null give colorPrimary. Each change cross-fades over 2000 ms.
     */
    public void updateTopBackground() {
        if (!Check.isEmpty(notifications)) {
            if (notifications.size() > 5) {
                transitionBackground(mLlTop, android.R.color.holo_red_light, 2000);
            } else {
                transitionBackground(mLlTop, R.color.colorPrimary, 2000);
            }
        } else {
            transitionBackground(mLlTop, R.color.colorPrimary, 2000);
        }
    }

    /**
     * These hold the most recent flip animation and posted runnable for each ad container. They
     * are reassigned on every load.
     */
    private Rotate3dAnimation ad1Animation;
    private Rotate3dAnimation ad2Animation;
    private Runnable ad1Runnable;
    private Runnable ad2Runnable;

    /**
     * Requests slot 7 again, then shows its view if the slot is ready. Otherwise it falls back to
     * the view from slot 150. When either is added, the container flips in after 500 ms. When
     * nothing is added, the container is hidden.
     */
    public void loadNativeAd(final FrameLayout container) {
        Analytics.getInstance(getApplicationContext()).logEvent("广告", "show", "通知栏保护界面native");
        AdManager.getInstance(this).loadAd(7);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // Emptied first so repeated calls replace the previous ad instead of stacking views.
        container.removeAllViews();
        if (AdManager.getInstance(getApplicationContext()).isAdReady(7)) {
            View view = AdManager.getInstance(getApplicationContext()).getAdView(7);
            if (view != null) {
                container.addView(view, params);
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告准备好", "通知栏保护界面native");
            }
        } else {
            View view = AdManager.getInstance(getApplicationContext()).getAdView(150);
            if (view != null) {
                container.addView(view, params);
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告没准备好_推荐", "通知栏保护界面native");
            }
        }

        if(container.getChildCount()>0){
            container.postDelayed(ad1Runnable = new Runnable() {
                @Override
                public void run() {
                    if (container != null) {
                        // The size is read when the runnable runs, not when it is posted, so the
                        // pivot uses the container's dimensions after the 500 ms wait.
                        float centerX = container.getWidth() / 2.0f;
                        float centerY = container.getHeight() / 2.0f;
                        // Rotating from 180 to 360 degrees about the center over one second turns
                        // the container from edge-on back to face-on. fillAfter is false, so no
                        // transform remains afterwards.
                        ad1Animation = new Rotate3dAnimation(NotificationBarProtectionActivity.this, 180, 360, centerX, centerY, 0.0f, false, false);
                        ad1Animation.setDuration(1000);
                        ad1Animation.setFillAfter(false);
                        ad1Animation.setInterpolator(new LinearInterpolator());
                        container.startAnimation(ad1Animation);
                        container.setVisibility(View.VISIBLE);
                    }
                }
            }, 500);
        }else {
            Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告没准备好", "通知栏保护界面native");
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Uses only slot 150, with no slot-7 attempt and no load request, and applies the same delayed
     * flip or hide as loadNativeAd.
     */
    public void loadRecommendAd(final FrameLayout container) {
        Analytics.getInstance(getApplicationContext()).logEvent("广告", "show_推荐", "通知栏保护界面recommend");

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        container.removeAllViews();
        View view = AdManager.getInstance(getApplicationContext()).getAdView(150);
        if (view != null) {
            container.addView(view, params);
            Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告准备好_推荐", "通知栏保护界面recommend");
        }
        if(container.getChildCount()>0){
            container.postDelayed(ad2Runnable = new Runnable() {
                @Override
                public void run() {
                    if (container != null) {
                        float centerX = container.getWidth() / 2.0f;
                        float centerY = container.getHeight() / 2.0f;
                        ad2Animation = new Rotate3dAnimation(NotificationBarProtectionActivity.this, 180, 360, centerX, centerY, 0.0f, false, false);
                        ad2Animation.setDuration(1000);
                        ad2Animation.setFillAfter(false);
                        ad2Animation.setInterpolator(new LinearInterpolator());
                        container.startAnimation(ad2Animation);
                        container.setVisibility(View.VISIBLE);
                    }
                }
            }, 500);
        }else {
            Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告没准备好_推荐", "通知栏保护界面native");
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Cross-fades the view's background to the given color. The start is transparent when there is
     * no background. When the background is already a transition, its second layer (the previous
     * target) is used instead, so repeated calls do not nest transitions. The lock is class-wide,
     * so all instances serialize here.
     */
    public void transitionBackground(View view, int newColorResId, int duration) {
        synchronized (NotificationBarProtectionActivity.class) {
            ColorDrawable newDrawable = new ColorDrawable(getResources().getColor(newColorResId));
            Drawable currentDrawable = view.getBackground();
            if (currentDrawable == null) {
                currentDrawable = new ColorDrawable(Color.TRANSPARENT);
            } else if (currentDrawable instanceof TransitionDrawable) {
                // Continue from the target color of the previous transition
                currentDrawable = ((TransitionDrawable) currentDrawable).getDrawable(1);
            }
            if (currentDrawable != null) {
                TransitionDrawable trans = new TransitionDrawable(new Drawable[]{currentDrawable, newDrawable});
                view.setBackgroundDrawable(trans);
                trans.startTransition(duration);
            }
        }
    }

    private LoadNotificationsTask loadTask;

    /**
     * An inner class, so each task holds its activity. Cancelling it in onDestroy keeps the result
     * from being applied to a finished page.
     */
    public class LoadNotificationsTask extends AsyncTask<Void, Void, List<NotificationEntity>> {

        @Override
        protected List<NotificationEntity> doInBackground(Void... params) {
            // The notifications are read on a pool thread, and the result is handed to
            // onPostExecute on the main thread.
            return NotificationUtils.getNotifications(NotificationBarProtectionActivity.this);
        }

        @Override
        protected void onPostExecute(List<NotificationEntity> allNotifications) {
            super.onPostExecute(allNotifications);
            notificationsLoaded = true;
            // An empty or null result shows mLlCleanFinish and leaves the list and header
            // untouched.
            if (Check.isEmpty(allNotifications)) {
                mIvFirst.setVisibility(View.GONE);
                mLlCleanFinish.setVisibility(View.VISIBLE);
                mLlCleanBefore.setVisibility(View.GONE);
            } else {
                mIvFirst.setVisibility(View.GONE);
                mLlCleanFinish.setVisibility(View.GONE);
                mLlCleanBefore.setVisibility(View.VISIBLE);
                // Cleared before adding so a repeated load cannot leave duplicate entries.
                notifications.clear();
                notifications.addAll(allNotifications);
                adapter.notifyDataSetChanged();
                // When the page is paused, onResume applies the color instead, since
                // notificationsLoaded is already true.
                if (resumed) {
                    updateTopBackground();
                }
            }
        }
    }
}
