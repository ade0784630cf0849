/*
 * Shows a grid of lock screen themes from a local cache, leaving out any whose theme zip is
 * already present, and falls back to a network refresh when the cache yields nothing. onCreate
 * starts LoadCacheTask on the executor, and its result reaches mHandler as message 100. The
 * handler either shows the list or asks PushThemeManager to refresh. That refresh answers through
 * local broadcasts: a success broadcast triggers another cache load, and every broadcast ends the
 * pull-to-refresh spinner. networkLoaded is shared by the handler, the receiver and onRefresh, and
 * keeps an empty cache from requesting the network more than once per refresh.
 */
package com.brivanix.lisasa.applock.newapplock.activity.unlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.lisasa.applock.newapplock.activity.DefaultThemeDetailActivity;
import com.brivanix.lisasa.applock.newapplock.activity.base.UnlockActivity;
import com.brivanix.lisasa.applock.newapplock.entity.theme.ScreenThemeEntity;
import com.best.applock.R;
import com.litesuits.common.assist.Check;

import app.adapter.CacheManager;
import app.adapter.EventTracker;
import app.adapter.LockScreenUtils;
import app.adapter.PushThemeManager;
import app.adapter.ServiceTaskHelper;
import app.adapter.LabelProvider;
import app.adapter.ScreenThemeAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UnInstallScreenThemeActivity extends UnlockActivity implements SwipeRefreshLayout.OnRefreshListener, LabelProvider {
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
    @Bind(R.id.activity_install_theme)
    LinearLayout mActivityInstallTheme;

    private String themeTitle;
    private ScreenThemeAdapter themeAdapter;

    /**
     * Two worker threads run LoadCacheTask. loadLocalCache cancels the previous task first, so
     * normally only the newest load reports a result. Shut down in onDestroy.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    private LoadCacheTask loadTask;
    /**
     * Backing list handed to the adapter; showThemes refills it in place rather than replacing it.
     */
    private List<ScreenThemeEntity> themes = new ArrayList<>();
    /**
     * Becomes true once the handler has requested a refresh for an empty cache, or once a success
     * broadcast arrives; onRefresh clears it so a new pull may fetch again.
     */
    private boolean networkLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall_screen_theme);
        // Must follow setContentView, because binding looks the annotated views up in the layout
        // just set, and every later call here uses those fields.
        ButterKnife.bind(this);
        initHeader();
        IntentFilter filter = new IntentFilter();
        filter.addAction("net_work_theme_fail");
        filter.addAction("net_work_theme_no_net_work");
        filter.addAction("net_work_theme_success");
        // Registered before the first load so that the broadcast answering the fallback refresh
        // has a listener; it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(themeReceiver, filter);
        showEmptyState();
        mSrl.setOnRefreshListener(this);
        mSrl.setColorSchemeColors(getResources().getColor(android.R.color.holo_green_dark),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));

        loadLocalCache();
    }

    private void showEmptyState() {
        mRlNoData.setVisibility(View.VISIBLE);
        mThemeGrid.setVisibility(View.GONE);
    }

    private void hideEmptyState() {
        mRlNoData.setVisibility(View.GONE);
        mThemeGrid.setVisibility(View.VISIBLE);
    }


    public void showThemes(ArrayList<ScreenThemeEntity> datas) {
        // An empty list or a null mActivity leaves the empty view showing instead of the grid.
        if (!Check.isEmpty(datas) && mActivity != null) {
            themes.clear();
            themes.addAll(datas);
            // A new adapter is built on each call; the click listener reads the themeAdapter
            // field, so it always uses the current adapter.
            themeAdapter = new ScreenThemeAdapter(this, mActivity, themes);
            mThemeGrid.setAdapter(themeAdapter);
            mThemeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ScreenThemeEntity entity = themeAdapter.getThemeAt(position);
                    Intent intent = new Intent(mActivity, DefaultThemeDetailActivity.class);
                    intent.putExtra("screenThemeEntity", (Parcelable) entity);
                    startActivity(intent);
                }
            });
            hideEmptyState();
        } else {
            showEmptyState();
        }
    }

    private void loadLocalCache() {
        // A cancelled AsyncTask skips onPostExecute, so an older load still running cannot post
        // its result after a newer one is started.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadCacheTask(this, mHandler);
        loadTask.executeOnExecutor(executor);
        EventTracker.getInstance(mActivity).logEvent("未安装锁屏主题界面", "点击", "加载本地缓存");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(themeReceiver);
        // Cancelling the task, shutting down the executor and removing message 100 together keep a
        // late result from touching views after destruction.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        executor.shutdown();
        mHandler.removeMessages(100);
    }

    public String getLabel() {
        return themeTitle;
    }

    private void initHeader() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTvTitle.setText(R.string.screen_theme);
    }

    @Override
    public void onRefresh() {
        // Read by the receiver to keep the spinner up for about two seconds after a quick answer.
        lastRefreshTime = System.currentTimeMillis();
        networkLoaded = false;
        PushThemeManager.getInstance(getApplicationContext()).refreshThemes(getApplicationContext());
        EventTracker.getInstance(mActivity).logEvent("未安装锁屏主题界面", "点击", "刷新从网上加载数据");
    }

    private long lastRefreshTime;
    /**
     * Reads the cache off the main thread, then posts its result to the handler as message 100,
     * even when the list is empty, so the handler decides whether to fetch.
     */
    class LoadCacheTask extends AsyncTask<Void, Void, Void> {
        private ArrayList<ScreenThemeEntity> cachedThemes = new ArrayList<>();
        private Context mContext;
        private Handler mHandler;

        public LoadCacheTask(Context context, Handler handler) {
            mContext = context;
            mHandler = handler;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (mContext != null && mHandler != null) {
                // Unchecked cast: the cache entry is assumed to be an ArrayList of
                // ScreenThemeEntity, and any other type throws ClassCastException here.
                ArrayList<ScreenThemeEntity> cached = (ArrayList<ScreenThemeEntity>) CacheManager.getInstance(mContext).getAsObject("uninstall_screen_theme_entity_v2");
                if (!Check.isEmpty(cached)) {
                    // Drop themes that are already installed
                    Iterator<ScreenThemeEntity> iterator = cached.iterator();
                    // Removing through the iterator avoids ConcurrentModificationException; for
                    // example, five cached themes with two zips present leave three.
                    while (iterator.hasNext()) {
                        if (LockScreenUtils.hasThemeZip(iterator.next().getThemeId())) {
                            iterator.remove();
                        }
                    }
                    cachedThemes.clear();
                    cachedThemes.addAll(cached);
                    // Reached whenever the cache had entries before filtering, so it still runs
                    // even if every entry was filtered out and an empty list is posted.
                    ServiceTaskHelper.startTask(mContext);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (mContext != null && mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.obj = cachedThemes;
                msg.what = 100;
                mHandler.sendMessage(msg);
            }
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                ArrayList<ScreenThemeEntity> themes = (ArrayList<ScreenThemeEntity>) msg.obj;
                // Example: the first load finds nothing, so networkLoaded becomes true and a
                // refresh starts. Its success broadcast reloads, and if the list is still empty
                // the else branch shows the empty view instead of fetching again.
                if (Check.isEmpty(themes) && !networkLoaded) {
                    PushThemeManager.getInstance(getApplicationContext()).refreshThemes(getApplicationContext());
                    EventTracker.getInstance(mActivity).logEvent("未安装锁屏主题界面", "点击", "本地没有数据--从网上加载数据");
                    networkLoaded = true;
                } else {
                    showThemes(themes);
                }
            }
        }
    };

    private BroadcastReceiver themeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("net_work_theme_fail".equals(action)) {
                Toast.makeText(context, R.string.net_work_theme_fail, Toast.LENGTH_SHORT).show();
            } else if ("net_work_theme_success".equals(action)) {
                // Set before reloading so that an empty result from this load shows the empty view
                // rather than refetching.
                networkLoaded = true;
                loadLocalCache();
            } else if ("net_work_theme_no_net_work".equals(action)) {
                Toast.makeText(context, R.string.no_net_work, Toast.LENGTH_SHORT).show();
            }
            // Example: a refresh at time t and a broadcast at t+500 ms give 500, which is not over
            // 2000, so the spinner stops 2000 ms later at t+2500. With no earlier refresh,
            // lastRefreshTime is zero and the spinner stops at once.
            if ((System.currentTimeMillis() - lastRefreshTime) > 2000) {
                if (mSrl != null) {
                    mSrl.setRefreshing(false);
                }
            } else{
                mSrl.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSrl != null) {
                            mSrl.setRefreshing(false);
                        }
                    }
                }, 2000);
            }
        }
    };
}
