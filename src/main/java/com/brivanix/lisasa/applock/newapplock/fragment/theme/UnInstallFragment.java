/*
 * Shows themes from the cached download list that are not installed, in a pull-to-refresh grid.
 * startLoadTask runs an UnInstallLoadTask that reads the cached list under
 * uninstall_theme_entity_v2, drops installed themes and posts the rest as message 100 to mHandler.
 * The first empty result since the last refresh is not shown; instead it asks PushThemeManager to
 * update and refresh its list. Outcomes arrive as local broadcasts: success sets fallbackLoaded
 * and loads again, while failure or no network shows a toast. onRefresh does not load by itself;
 * it resets fallbackLoaded and asks for an update, and a later success broadcast starts the load.
 */
package com.brivanix.lisasa.applock.newapplock.fragment.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.lisasa.applock.newapplock.activity.DefaultThemeDetailActivity;
import com.brivanix.lisasa.applock.newapplock.entity.theme.ThemeEntity;
import com.best.applock.R;
import com.litesuits.common.assist.Check;

import app.adapter.ThemeGridAdapter;
import app.adapter.LabelProvider;
import app.adapter.PushThemeManager;
import app.adapter.CacheManager;
import app.adapter.EventTracker;
import app.adapter.ServiceTaskHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UnInstallFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LabelProvider {
    @Bind(R.id.iv_no_data)
    ImageView mIvNoData;
    @Bind(R.id.rl_no_data)
    RelativeLayout mRlNoData;
    @Bind(R.id.theme_grid)
    GridView mThemeGrid;
    @Bind(R.id.srl)
    SwipeRefreshLayout mSrl;

    /**
     * Backing list for the grid, cleared and refilled by each showThemes call.
     */
    private List<ThemeEntity> uninstalledThemes = new ArrayList<>();
    private String selectedThemeId;
    private ThemeGridAdapter themeAdapter;
    private UnInstallLoadTask loadTask;
    /**
     * Two threads, so a new load can start while a cancelled one is still finishing; each task
     * fills only its own list.
     */
    private ExecutorService loadExecutor = Executors.newFixedThreadPool(2);
    /**
     * Allows the network fallback once between refreshes: set when the fallback is requested or a
     * success broadcast arrives, cleared by onRefresh.
     */
    private boolean fallbackLoaded;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 100) {
                ArrayList<ThemeEntity> themes = (ArrayList<ThemeEntity>) msg.obj;

                // Example: the first load finds nothing, so a network update is requested and the
                // flag is set. A success broadcast then reloads, and if that result is still empty
                // it falls through to showThemes, which shows the empty state.
                if (Check.isEmpty(themes) && !fallbackLoaded) {
                    // The list update is requested first, then the refresh.
                    PushThemeManager.getInstance(getActivity().getApplicationContext()).updateThemeList(getActivity().getApplicationContext());
                    PushThemeManager.getInstance(getActivity().getApplicationContext()).refreshThemes(getActivity().getApplicationContext());

                    fallbackLoaded = true;
                    //track
                    EventTracker.getInstance(getActivity()).logEvent("\u672a\u5b89\u88c5\u4e3b\u9898\u754c\u9762", "\u70b9\u51fb",
                            "\u672c\u5730\u6ca1\u6709\u6570\u636e--\u4ece\u7f51\u4e0a\u52a0\u8f7d\u6570\u636e");
                } else {
                    showThemes(themes);
                }
            }
        }
    };
    private Context mContext;
    private long lastRefreshTime;

    public UnInstallFragment() {
        // Required empty public constructor
    }

    /**
     * Registered with LocalBroadcastManager in onCreateView and unregistered in onDestroyView, so
     * it only hears broadcasts while the view exists.
     */
    private BroadcastReceiver themeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("net_work_theme_fail".equals(action)) {
                Toast.makeText(context, R.string.net_work_theme_fail, Toast.LENGTH_SHORT).show();

            } else if ("net_work_theme_success".equals(action)) {
                // Set before reloading so that an empty result from this load shows the empty
                // state instead of asking the network again.
                fallbackLoaded = true;
                startLoadTask();
            } else if ("net_work_theme_no_net_work".equals(action)){
                Toast.makeText(context, R.string.no_net_work, Toast.LENGTH_SHORT).show();
            }

            // Runs for every action the filter lets through. If onRefresh was 500 ms ago, the
            // spinner is stopped 2000 ms from now; with no refresh yet, lastRefreshTime is 0 and
            // it stops at once.
            long elapsed = System.currentTimeMillis() - lastRefreshTime;
            if (elapsed > 2000) {//最快完成时间 小于两秒
                if (mSrl != null) {
                    mSrl.setRefreshing(false);
                }
            } else {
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_uninstall_install, container, false);
        ButterKnife.bind(this, view);

        IntentFilter themeFilter = new IntentFilter();
        themeFilter.addAction("net_work_theme_fail");
        themeFilter.addAction("net_work_theme_no_net_work");
        themeFilter.addAction("net_work_theme_success");

        // Paired with the unregister in onDestroyView; a new view registers again.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(themeReceiver, themeFilter);
        // Starts in the empty state, so the grid stays hidden until a non-empty result arrives.
        showNoData();
        mSrl.setOnRefreshListener(this);
        mSrl.setColorSchemeColors(getResources().getColor(android.R.color.holo_green_dark),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));
        startLoadTask();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void startLoadTask() {
        if (null != loadTask) {
            loadTask.cancel(true);
        }
        loadTask = new UnInstallLoadTask(getContext(), mHandler);
        loadTask.executeOnExecutor(loadExecutor);

        //track
        EventTracker.getInstance(getActivity()).logEvent("\u672a\u5b89\u88c5\u4e3b\u9898\u754c\u9762", "\u70b9\u51fb", "\u52a0\u8f7d\u672c\u5730\u7f13\u5b58");
    }

    /**
     * An empty list or a missing context shows the empty state instead. Otherwise a new adapter is
     * built on every call and set on the grid together with a fresh tap listener.
     */
    public void showThemes(ArrayList<ThemeEntity> themes) {
        if (Check.isEmpty(themes) || null == mContext) {
            showNoData();
            return;
        }
        uninstalledThemes.clear();
        uninstalledThemes.addAll(themes);
        themeAdapter = new ThemeGridAdapter(UnInstallFragment.this, mContext, uninstalledThemes);
        mThemeGrid.setAdapter(themeAdapter);
        mThemeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ThemeEntity theme = themeAdapter.getTheme(position);
                Intent intent = new Intent(mContext, DefaultThemeDetailActivity.class);
                // ThemeEntity must implement Parcelable, or this cast throws.
                intent.putExtra("themeEntity", (Parcelable) theme);
                startActivity(intent);

            }
        });
        showThemeGrid();
    }


    private void showNoData() {
        mRlNoData.setVisibility(View.VISIBLE);
        mThemeGrid.setVisibility(View.GONE);
    }

    private void showThemeGrid() {
        mRlNoData.setVisibility(View.GONE);
        mThemeGrid.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered first, so a late broadcast cannot start another load for this view.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(themeReceiver);

        if (null != loadTask) {
            loadTask.cancel(true);
        }
        // Drops a result that was posted but not yet handled, so it never reaches the released
        // views.
        mHandler.removeMessages(100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued or running tasks may finish, but startLoadTask after this point would throw
        // RejectedExecutionException.
        loadExecutor.shutdown();
    }

    @Override
    public String getLabel() {
        return selectedThemeId;
    }

    @Override
    public void onRefresh() {
        // Recorded so the receiver's spinner timing measures from this pull.
        lastRefreshTime = System.currentTimeMillis();
        fallbackLoaded = false;
        PushThemeManager.getInstance(getActivity().getApplicationContext()).updateThemeList(getActivity().getApplicationContext());
        //track
        EventTracker.getInstance(getActivity()).logEvent("\u672a\u5b89\u88c5\u4e3b\u9898\u754c\u9762", "\u70b9\u51fb",
                "\u5237\u65b0\u4ece\u7f51\u4e0a\u52a0\u8f7d\u6570\u636e");
    }

    /**
     * Each task fills its own cachedThemes list, which is sent as message 100 when the task
     * completes without being cancelled.
     */
    class UnInstallLoadTask extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private Handler mHandler;
        private ArrayList<ThemeEntity> cachedThemes = new ArrayList<>();

        public UnInstallLoadTask(Context context, Handler handler) {
            this.mContext = context;
            this.mHandler = handler;
        }


        @Override
        protected Void doInBackground(Void... params) {
            // getContext() returns null when the fragment is not attached; such a task does
            // nothing and posts nothing.
            if (null == mContext || null == mHandler) return null;
            // The stored object is cast to a list of ThemeEntity; Check.isEmpty below also covers
            // a missing entry.
            List<ThemeEntity> cachedThemes = (ArrayList<ThemeEntity>) CacheManager.getInstance(mContext).getAsObject("uninstall_theme_entity_v2");
            // On an empty or missing cache the task's list stays empty, yet onPostExecute still
            // posts it, which sends the handler down the network-fallback path.
            if (Check.isEmpty(cachedThemes)) {
                return null;
            }
            //filter existed in phone
            for (Iterator<ThemeEntity> iterator = cachedThemes.iterator(); iterator.hasNext(); ) {
                ThemeEntity theme = iterator.next();
                if (ServiceTaskHelper.isInstalledTheme(theme.getThemeId())) {
                    // Removing through the iterator avoids ConcurrentModificationException. The
                    // list returned by getAsObject is itself modified.
                    iterator.remove();
                }
            }
            // Copied into the task's field so that onPostExecute can hand it over on the main
            // thread.
            this.cachedThemes.clear();
            this.cachedThemes.addAll(cachedThemes);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (null == mContext || null == mHandler) return;
            Message msg = mHandler.obtainMessage();
            // An ArrayList, which matches the cast in the handler.
            msg.obj = cachedThemes;
            msg.what = 100;
            mHandler.sendMessage(msg);
        }
    }

}
