/*
 * Lists lock themes in a grid with pull-to-refresh and applies the one the user taps. reloadThemes
 * runs a LoadThemesTask on a single-thread executor. The task builds the list in this order: an
 * "N_0" placeholder, then system, cached and recommended themes. It also refills the application's
 * shared theme lists and sends the result as message 100 to mHandler. mHandler then shows either
 * the grid or the empty view and ends the refresh indicator. On the side, the screen shows a
 * full-screen ad, either at once or after a loading overlay and a delay, and places a native ad in
 * mAdView on each resume.
 */
package com.brivanix.lisasa.applock.newapplock.activity.unlock;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.lisasa.applock.newapplock.AppLockApplication;
import com.brivanix.lisasa.applock.newapplock.activity.base.UnlockActivity;
import com.brivanix.lisasa.applock.newapplock.entity.theme.ThemeEntity;
import com.brivanix.lisasa.applock.newapplock.service.LockScreenService;
import com.brivanix.lisasa.applock.newapplock.view.LockScreenView;
import com.best.applock.R;
import com.litesuits.common.assist.Check;
import com.umeng.analytics.game.UMGameAgent;

import app.adapter.Analytics;
import app.adapter.AdManager;
import app.adapter.AppLockHelper;
import app.adapter.CacheManager;
import app.adapter.EventTracker;
import app.adapter.AppPrefs;
import app.adapter.MessageHelper;
import app.adapter.ServiceTaskHelper;
import app.adapter.LabelProvider;
import app.adapter.ThemeGridAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallThemeActivity extends UnlockActivity implements SwipeRefreshLayout.OnRefreshListener, LabelProvider {


    @Bind(R.id.iv_back)
    ImageView mIvBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.iv_no_data)
    ImageView mIvNoData;
    @Bind(R.id.rl_no_data)
    RelativeLayout mRlNoData;
    @Bind(R.id.theme_grid)
    GridView mThemeGrid;
    @Bind(R.id.srl)
    SwipeRefreshLayout mSrl;
    @Bind(R.id.ad_view)
    FrameLayout mAdView;
    @Bind(R.id.activity_install_theme)
    LinearLayout mActivityInstallTheme;
    @Bind(R.id.fl_loading)
    FrameLayout mFlLoading;
    private String selectedThemeId;
    private ThemeGridAdapter themeAdapter;
    /**
     * Built with the no-argument constructor while the activity's fields are initialised, so it
     * runs on that thread's looper. It acts only on what == 100, whose obj is the allThemes list
     * of the LoadThemesTask that sent it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                List<ThemeEntity> allThemes = (List<ThemeEntity>) msg.obj;
                if (!allThemes.isEmpty()) {
                    showThemes(allThemes);
                } else {
                    showEmptyView();
                }
                // Keep the refresh indicator visible for at least a short while
                if (System.currentTimeMillis() - lastRefreshTime > 2000) {
                    mSrl.setRefreshing(false);
                } else {
                    mSrl.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Guards against mSrl having been nulled, as the view binder's unbind
                            // does, before the two-second delay ends.
                            if (mSrl != null) {
                                mSrl.setRefreshing(false);
                            }
                        }
                    }, 2000);
                }

            }
        }


    };

    /**
     * Set only in onRefresh, which also covers the reload from onActivityResult.
     */
    private long lastRefreshTime;
    /**
     * Deferred show of the full-screen ad, posted from onCreate or onRestart while the overlay is
     * up. It hides the overlay, logs the show and whether ad 1 was ready, using labels ending in 2
     * to tell this path from the direct one, and then calls markAdShown(1) in both cases.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mFlLoading.setVisibility(View.GONE);
            EventTracker.getInstance(getApplicationContext()).logEvent("广告", "应用锁主题页面全屏", "show-2次请求显示");
            UMGameAgent.onEvent(getApplicationContext(), "应用锁主题页面全屏", "show-2次请求显示");
            Analytics.getInstance(getApplicationContext()).logEvent("广告", "show", "应用锁主题页面全屏2");
            if (AdManager.getInstance(getApplicationContext()).isAdReady(1)) {
                EventTracker.getInstance(getApplicationContext()).logEvent("广告", "应用锁主题页面全屏", "准备成功2");
                UMGameAgent.onEvent(getApplicationContext(), "应用锁主题页面全屏", "准备成功2");
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告准备好", "应用锁主题页面全屏2");

            } else {
                EventTracker.getInstance(getApplicationContext()).logEvent("广告", "应用锁主题页面全屏", "准备失败2");
                UMGameAgent.onEvent(getApplicationContext(), "应用锁主题页面全屏", "准备失败2");
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告没准备好", "应用锁主题页面全屏2");

            }
            AdManager.getInstance(getApplicationContext()).markAdShown(1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_theme);

        // Must follow setContentView so the views exist. Must come before initViews and any mSrl
        // call, which dereference the bound fields.
        ButterKnife.bind(this);

        initViews();
        mSrl.setOnRefreshListener(this);
        mSrl.setColorSchemeColors(getResources().getColor(android.R.color.holo_green_dark),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));

        // The grid stays hidden until the first load result reaches mHandler.
        showEmptyView();

        reloadThemes();

        // If the ad is not ready, cover the screen with the loading overlay, request an ad and
        // show it after delayMillis via mRunnable. Otherwise show it now.
        if (!AdManager.getInstance(getApplicationContext()).isAdReady(1)) {
            // Block touches while the loading overlay is shown
            mFlLoading.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every touch, so nothing under the overlay reacts.
                    return true;
                }
            });
            mFlLoading.setVisibility(View.VISIBLE);
            // onStop removes this callback and onRestart posts it again, so leaving the screen
            // before delayMillis puts the deferred show off until the user is back.
            mHandler.postDelayed(mRunnable, AdManager.getInstance(this).getGameConfigs().pageConfig.delayMillis);
            AdManager.getInstance(getApplicationContext()).loadAd(1);
            EventTracker.getInstance(getApplicationContext()).logEvent("广告", "应用锁主题页面全屏", "重新请求");

            UMGameAgent.onEvent(getApplicationContext(), "应用锁主题页面全屏", "重新请求");
            Analytics.getInstance(getApplicationContext()).logEvent("广告", "重新请求", "应用锁主题页面全屏1");
        } else {
            // Ad 1 was already ready. The overlay is hidden, and the log labels end in 1 to mark
            // the immediate path.
            mFlLoading.setVisibility(View.GONE);
            EventTracker.getInstance(getApplicationContext()).logEvent("广告", "应用锁主题页面全屏", "show-直接显示");
            UMGameAgent.onEvent(getApplicationContext(), "应用锁主题页面全屏", "show-直接显示");
            Analytics.getInstance(getApplicationContext()).logEvent("广告", "show", "应用锁主题页面全屏1");
            if (AdManager.getInstance(getApplicationContext()).isAdReady(1)) {
                EventTracker.getInstance(getApplicationContext()).logEvent("广告", "应用锁主题页面全屏", "准备成功1");
                UMGameAgent.onEvent(getApplicationContext(), "应用锁主题页面全屏", "准备成功1");
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告准备好", "应用锁主题页面全屏1");
            } else {
                EventTracker.getInstance(getApplicationContext()).logEvent("广告", "应用锁主题页面全屏", "准备失败1");
                UMGameAgent.onEvent(getApplicationContext(), "应用锁主题页面全屏", "准备失败1");
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告没准备好", "应用锁主题页面全屏1");
            }
            AdManager.getInstance(getApplicationContext()).markAdShown(1);
        }
        Analytics.getInstance(this).logEvent("应用锁主题页面", "显示");

    }

    /**
     * One thread shared by every LoadThemesTask this screen starts, so a cancelled load that is
     * still running ends before the next one refills the shared lists; reloadThemes cancels the
     * previous task first. Shut down in onDestroy.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The most recent task. It is cancelled by the next reloadThemes and by onDestroy.
     */
    private LoadThemesTask loadTask;
    private List<ThemeEntity> displayedThemes = new ArrayList<>();

    private void showThemes(List<ThemeEntity> allThemes) {
        // Cleared and refilled in place, so the adapter that was handed this list on the first
        // load sees the new contents.
        displayedThemes.clear();
        displayedThemes.addAll(allThemes);
        if (themeAdapter == null) {
            themeAdapter = new ThemeGridAdapter(this, this, displayedThemes);
            mThemeGrid.setAdapter(themeAdapter);
        } else {
            themeAdapter.setThemes(displayedThemes);
        }
        // Set again on each load. It reads themeAdapter at click time, so the position maps to the
        // current list.
        mThemeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ThemeEntity entity = themeAdapter.getTheme(position);
                if (InstallThemeActivity.this instanceof InstallThemeActivity) {
                    // The "N_0" placeholder clears both the number and the pattern theme with an
                    // empty string. Any other entry is applied through ServiceTaskHelper.
                    if (TextUtils.equals("N_0", entity.getThemeId())) {
                        AppLockHelper.setNumberTheme(InstallThemeActivity.this, "");
                        AppLockHelper.setPatternTheme(InstallThemeActivity.this, "");
                        MessageHelper.onThemeApplied(InstallThemeActivity.this);
                    } else {
                        ServiceTaskHelper.applyTheme(InstallThemeActivity.this, entity);
                    }
                    // The "push_lock_screen_theme_key" flag is written only while the lock screen's
                    // push-theme page is shown, and only if absent. Its one-day expiry therefore counts
                    // from the first pick, not the latest one.
                    if (LockScreenView.pushThemeShown) {
                        String response = CacheManager.getInstance(InstallThemeActivity.this).getAsString("push_lock_screen_theme_key");
                        if (Check.isEmpty(response)) {
                            // Cached for one day (in seconds)
                            CacheManager.getInstance(InstallThemeActivity.this).put("push_lock_screen_theme_key", "Y", 86400);
                        }
                    }
                    // The screen closes after any pick.
                    InstallThemeActivity.this.finish();
                }
            }
        });
        showThemeGrid();
    }

    private void showThemeGrid() {
        mRlNoData.setVisibility(View.GONE);
        mThemeGrid.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        mRlNoData.setVisibility(View.VISIBLE);
        mThemeGrid.setVisibility(View.GONE);
    }

    private void reloadThemes() {
        // cancel(true) may interrupt the running task, and AsyncTask then skips its onPostExecute,
        // so only the newest task posts a result. The single-thread executor queues the new task
        // behind the old one.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadThemesTask(this, mHandler);
        loadTask.executeOnExecutor(executor);
        EventTracker.getInstance(this).logEvent("应用锁主题页面", "加载本地数据");

    }

    /**
     * A non-static inner class, so doInBackground can call loadSelectedThemeId and write the
     * activity's theme lists from the background thread.
     */
    class LoadThemesTask extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private Handler mHandler;
        private List<ThemeEntity> allThemes = new ArrayList<>();

        public LoadThemesTask(Context context, Handler handler) {
            this.mContext = context;
            this.mHandler = handler;
        }

        @Override
        protected Void doInBackground(Void... params) {

            if (mContext == null || mHandler == null) {
                return null;
            }

            // Sets selectedThemeId before the list is posted, so getLabel returns the current
            // value by the time the grid draws.
            loadSelectedThemeId();

            ThemeEntity noThemeEntity = new ThemeEntity("N_0", null, null, null, null, null);

            allThemes.clear();
            allThemes.add(noThemeEntity);

            final List<ThemeEntity> system = ServiceTaskHelper.getSystemThemes(mContext);
            final List<ThemeEntity> download = ServiceTaskHelper.getCachedThemes(mContext);
            final List<ThemeEntity> user = ServiceTaskHelper.getRecommendedThemes(mContext);
            // The application's themeList gets system, cached and recommended themes but not the
            // placeholder. Any exception is printed and skipped, so the screen's own list is still
            // built.
            try {
                ((AppLockApplication) mContext.getApplicationContext()).themeList.clear();
                ((AppLockApplication) mContext.getApplicationContext()).themeList.addAll(system);
                ((AppLockApplication) mContext.getApplicationContext()).themeList.addAll(download);
                ((AppLockApplication) mContext.getApplicationContext()).themeList.addAll(user);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // themeCache holds only the cached (downloaded) themes.
            try {
                ((AppLockApplication) mContext.getApplicationContext()).themeCache.clear();
                ((AppLockApplication) mContext.getApplicationContext()).themeCache.addAll(download);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This order sets the grid positions. Example: 2 system, 1 cached and 3 recommended
            // themes give 7 items: position 0 is "N_0", 1–2 are system, 3 is cached and 4–6 are
            // recommended.
            allThemes.addAll(system);
            allThemes.addAll(download);
            allThemes.addAll(user);
            systemThemes.clear();
            systemThemes.addAll(system);
            userThemes.clear();
            userThemes.addAll(user);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (mContext == null || mHandler == null) {
                return;
            }

            // Runs on the main thread. The result goes through mHandler as a queued message, and
            // onDestroy can drop it with removeMessages(100).
            Message message = mHandler.obtainMessage();
            message.obj = allThemes;
            message.what = 100;
            mHandler.sendMessage(message);
        }
    }

    private List<ThemeEntity> systemThemes = new ArrayList<>();
    private List<ThemeEntity> userThemes = new ArrayList<>();


    @Override
    protected void onPause() {
        // AdManager is told to pause before the activity's own onPause runs, and onResume tells it
        // to resume before super.onResume.
        AdManager.getInstance(getApplicationContext()).onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        AdManager.getInstance(getApplicationContext()).onResume();
        super.onResume();
        FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutparams.gravity = Gravity.CENTER;
        // getAdView(5) is read right after loadAd(5) and may return null. The container is emptied
        // first, so repeated resumes never stack ad views.
        AdManager.getInstance(getApplicationContext()).loadAd(5);
        View nativeAdView = AdManager.getInstance(getApplicationContext()).getAdView(5);

        mAdView.removeAllViews();
        if (nativeAdView != null) {
            mAdView.addView(nativeAdView, layoutparams);
        }
        EventTracker.getInstance(getApplicationContext()).logEvent("广告", "应用锁主题页面native banner", "show");
        Analytics.getInstance(getApplicationContext()).logEvent("广告", "show", "应用锁主题页面native_banner");

        // The container is shown only when ad 5 reports ready. Otherwise it is hidden even if a
        // view was added.
        if (AdManager.getInstance(getApplication()).isAdReady(5)) {
            mAdView.setVisibility(View.VISIBLE);
            EventTracker.getInstance(getApplicationContext()).logEvent("广告", "应用锁主题页面native banner", "准备成功");
            Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告准备好", "应用锁主题页面native_banner");

        } else {
            EventTracker.getInstance(getApplicationContext()).logEvent("广告", "应用锁主题页面native banner", "准备失败");
            Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告没准备好", "应用锁主题页面native_banner");

            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((AppLockApplication) getApplication()).lockPending = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the deferred interstitial show if the screen leaves the foreground before
        // delayMillis has passed. onRestart starts the wait again.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back before the wait ended: the overlay is still up, so the wait runs again.
        if (mFlLoading.getVisibility() == View.VISIBLE) {
            mHandler.postDelayed(mRunnable, AdManager.getInstance(this).getGameConfigs().pageConfig.delayMillis);
        }
    }

    @Override
    public void onBackPressed() {
        // Stores an empty string under the key LockScreenService.lastLockedPackage before leaving.
        // The back arrow also comes here through initViews.
        AppPrefs.getInstance(getApplicationContext()).putString(LockScreenService.lastLockedPackage, "");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the current load. shutdown lets a running task finish but accepts no new ones.
        // Removing pending 100 messages keeps handleMessage from touching views after destroy.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        executor.shutdown();
        mHandler.removeMessages(100);
    }

    private void initViews() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTvTitle.setText(R.string.theme);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onRefresh() {
        lastRefreshTime = System.currentTimeMillis();
        reloadThemes();
        EventTracker.getInstance(this).logEvent("应用锁主题页面", "刷新");

    }

    private void loadSelectedThemeId() {
        // The stored number theme is read as JSON with a "themeId" key. A null value, unparsable
        // text or a missing key gives "N_0". A parsed id that is not installed also gives "N_0",
        // and the stored number theme is set to null.
        String selectedThemeString = AppLockHelper.getNumberTheme(this);
        if (selectedThemeString != null) {
            try {
                JSONObject jsonObject = new JSONObject(selectedThemeString);
                String themeId = jsonObject.getString("themeId");
                if (ServiceTaskHelper.isInstalledTheme(themeId)) {
                    selectedThemeId = themeId;
                } else {
                    selectedThemeId = "N_0";
                    AppLockHelper.setNumberTheme(this, null);
                }
            } catch (JSONException e) {
                selectedThemeId = "N_0";
                e.printStackTrace();
            }
        } else {
            selectedThemeId = "N_0";
        }
    }

    /**
     * Returns the id chosen by the latest load, or null before the first load has set it.
     */
    public String getLabel() {
        return selectedThemeId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 101 with RESULT_OK resets the indicator, turns it on and reloads through
        // onRefresh, so the two-second minimum applies.
        if(requestCode == 101){
            if(resultCode == RESULT_OK){
                if(mSrl.isRefreshing()){
                    mSrl.setRefreshing(false);
                }
                mSrl.setRefreshing(true);
                onRefresh();
            }
        }
    }
}
