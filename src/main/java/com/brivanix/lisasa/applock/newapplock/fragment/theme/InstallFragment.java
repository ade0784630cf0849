/*
 * Shows the installed lock-screen themes in a pull-to-refresh grid, led by a built-in default
 * entry whose id is N_0. onCreateView and onRefresh both go through startLoadTask, which cancels
 * any running InstallLoadTask and queues a new one on this fragment's executor. In the background
 * the task reads the selected theme, gathers system, cached and recommended themes, and copies
 * them into the application's shared lists and into localThemes and recommendedThemes. The result
 * reaches the main thread as message 100 on mHandler, which fills the grid or shows the empty
 * state and stops the spinner. Tapping a theme applies it and closes the host when that is an
 * InstallThemeActivity; otherwise it opens the detail screen.
 */
package com.brivanix.lisasa.applock.newapplock.fragment.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.lisasa.applock.newapplock.AppLockApplication;
import com.brivanix.lisasa.applock.newapplock.activity.DefaultThemeDetailActivity;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.InstallThemeActivity;
import com.brivanix.lisasa.applock.newapplock.entity.theme.ThemeEntity;
import com.brivanix.lisasa.applock.newapplock.view.LockScreenView;
import com.best.applock.R;
import com.litesuits.common.assist.Check;

import app.adapter.ThemeGridAdapter;
import app.adapter.LabelProvider;
import app.adapter.CacheManager;
import app.adapter.EventTracker;
import app.adapter.MessageHelper;
import app.adapter.Analytics;
import app.adapter.AppLockHelper;
import app.adapter.ServiceTaskHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LabelProvider {
    @Bind(R.id.iv_no_data)
    ImageView mIvNoData;
    @Bind(R.id.rl_no_data)
    RelativeLayout mRlNoData;
    @Bind(R.id.theme_grid)
    GridView mThemeGrid;
    @Bind(R.id.srl)
    SwipeRefreshLayout mSrl;
    /**
     * Backing list for the grid; showThemes refills this same instance and hands it to the adapter
     * both on creation and on every setThemes.
     */
    private List<ThemeEntity> gridThemes = new ArrayList<>();
    /**
     * Refilled by each load with the system themes only, from the worker thread; exposed through
     * getLocalThemes.
     */
    private List<ThemeEntity> localThemes = new ArrayList<>();
    private List<ThemeEntity> recommendedThemes = new ArrayList<>();
    /**
     * Id of the number theme in use, or N_0 when none is stored, the stored theme is no longer
     * installed, or its JSON can't be read. Set by loadSelectedTheme during a load and returned by
     * getLabel, so it is null until the first load has run.
     */
    private String selectedThemeId;
    private ThemeGridAdapter themeAdapter;
    /**
     * The most recent task, kept so that the next startLoadTask or onDestroyView can cancel it.
     */
    private InstallLoadTask loadTask;
    /**
     * Each fragment instance gets its own one-thread pool for its load tasks, so a cancelled load
     * ends before the next one fills the shared lists. onDestroy shuts it down.
     */
    private ExecutorService loadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Created with the no-argument constructor, so it delivers on the looper of the thread that
     * constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 100) {
                // The list is the finishing task's own loadedThemes, so a later task cannot change
                // it while it is being shown.
                List<ThemeEntity> themes = (List<ThemeEntity>)msg.obj;
                if (!themes.isEmpty()) {
                    showThemes(themes);
                } else {
                    showNoData();
                }
                // Keeps the spinner up for a while after a quick refresh. If the load finished 500
                // ms after onRefresh, the spinner is stopped 2000 ms from now, 2500 ms after the
                // pull; if it took 2500 ms, it stops at once. For the first load from onCreateView
                // lastRefreshTime is still 0, so elapsed is large and the spinner stops
                // immediately.
                long elapsed = System.currentTimeMillis() - lastRefreshTime;
                if (elapsed > 2000) {//最快完成时间 小于两秒
                    mSrl.setRefreshing(false);
                } else {
                    mSrl.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed stop can run after the view is gone, so the field is
                            // checked again here.
                            if (mSrl != null) {
                                mSrl.setRefreshing(false);
                            }
                        }
                    }, 2000);
                }
            }
        }
    };
    private Context mContext;
    private long lastRefreshTime;

    public InstallFragment() {
        // Required empty public constructor
    }


    /**
     * Does nothing for an empty list or before onAttach has stored a context; otherwise refills
     * gridThemes, creates or updates the adapter, installs the tap handler and switches from the
     * empty state to the grid.
     */
    private void showThemes(List<ThemeEntity> themeList) {
        if (Check.isEmpty(themeList)) {
            return;
        }

        if (null == mContext) return;

        gridThemes.clear();
        gridThemes.addAll(themeList);
        // The adapter is created once per view and afterwards only updated through setThemes.
        if (null == themeAdapter) {
            themeAdapter = new ThemeGridAdapter(InstallFragment.this, mContext, gridThemes);
            mThemeGrid.setAdapter(themeAdapter);
        } else {
            themeAdapter.setThemes(gridThemes);

        }
        // Set on every load, replacing the previous listener; it reads the theme through the
        // adapter at the tapped position.
        mThemeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ThemeEntity theme = themeAdapter.getTheme(position);

                if (getActivity() instanceof InstallThemeActivity) {
                    // Choosing the default entry clears both the stored number theme and the
                    // stored pattern theme to an empty string, then reports the change through
                    // MessageHelper.
                    if (TextUtils.equals("N_0", theme.getThemeId())) {
                        AppLockHelper.setNumberTheme(getContext(), "");
                        AppLockHelper.setPatternTheme(getContext(), "");
                        MessageHelper.onThemeApplied(getContext());
                    } else {
                        ServiceTaskHelper.applyTheme(mContext, theme);
                    }
                    // Leaves the picker once the theme has been applied.
                    getActivity().onBackPressed();

                    // Writes the mark only when the key is empty, so an existing mark keeps its
                    // lifetime; 24 * 60 * 60 gives 86400.
                    if (LockScreenView.pushThemeShown && Check.isEmpty(CacheManager.getInstance(getContext()).getAsString("push_lock_screen_theme_key"))) {
                        CacheManager.getInstance(getContext()).put("push_lock_screen_theme_key", "Y", 24 * 60 * 60);
                    }
                } else {
                    Intent intent = new Intent(mContext, DefaultThemeDetailActivity.class);
                    // ThemeEntity must implement Parcelable, or this cast throws.
                    intent.putExtra("themeEntity", (Parcelable) theme);
                    startActivity(intent);

                    //track
                    EventTracker.getInstance(getActivity()).logEvent("\u5b89\u88c5\u4e3b\u9898\u754c\u9762", "\u70b9\u51fb", "\u4e3b\u9898\u8be6\u60c5");
                }
            }
        });

        showThemeGrid();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // showThemes returns early until this has been set.
        mContext = context;
    }

    private void showThemeGrid() {
        mRlNoData.setVisibility(View.GONE);
        mThemeGrid.setVisibility(View.VISIBLE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Returns the live list, not a copy; every load clears and refills it from the background
     * thread.
     */
    public List<ThemeEntity> getLocalThemes() {
        return localThemes;
    }

    public List<ThemeEntity> getRecommendedThemes() {
        return recommendedThemes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_uninstall_install, container, false);
        // Must run before mSrl and the other bound views are touched below.
        ButterKnife.bind(this, view);
        mSrl.setOnRefreshListener(this);
        mSrl.setColorSchemeColors(getResources().getColor(android.R.color.holo_green_dark),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));
        // Starts in the empty state, so the grid stays hidden until the first result arrives.
        showNoData();
        startLoadTask();

        //show track
        Analytics.getInstance(getActivity()).logEvent("\u5b89\u88c5\u4e3b\u9898\u754c\u9762", "\u663e\u793a");

        return view;
    }

    /**
     * Runs on the load task's worker thread. Reads the stored number-theme JSON and takes its
     * themeId. Example: {"themeId":"x"} with x no longer installed sets N_0 and also clears the
     * stored value to null; JSON without a themeId throws JSONException, which sets N_0 but leaves
     * the stored value as it was.
     */
    private void loadSelectedTheme() {
        String themeInfo = AppLockHelper.getNumberTheme(getContext());
        if (null != themeInfo) {
            try {
                JSONObject themeJsonObj = new JSONObject(themeInfo);
                String themeId = themeJsonObj.getString("themeId");
                //check if the theme still exist
                if (ServiceTaskHelper.isInstalledTheme(themeId)) {
                    selectedThemeId = themeId;
                } else {
                    selectedThemeId = "N_0";
                    AppLockHelper.setNumberTheme(getContext(), null);
                }
            } catch (JSONException e) {
                selectedThemeId = "N_0";
                e.printStackTrace();
            }
        } else {
            selectedThemeId = "N_0";
        }
    }

    private void startLoadTask() {
        if (null != loadTask) {
            // cancel(true) interrupts the task and stops its onPostExecute, so a cancelled load
            // never posts message 100.
            loadTask.cancel(true);
        }
        loadTask = new InstallLoadTask(getContext(), mHandler);
        // The executor has one thread, so the new task starts only after any earlier one has
        // returned.
        loadTask.executeOnExecutor(loadExecutor);
        EventTracker.getInstance(getContext()).logEvent("\u5b89\u88c5\u4e3b\u9898\u754c\u9762", "\u52a0\u8f7d\u672c\u5730\u6570\u636e");
    }


    /**
     * Non-static inner class: doInBackground writes straight into the fragment's localThemes and
     * recommendedThemes and sets selectedThemeId.
     */
    class InstallLoadTask extends AsyncTask<Void, Void, Void>{
        private Context mContext;
        private Handler mHandler;
        private List<ThemeEntity> loadedThemes = new ArrayList<>();
        public InstallLoadTask(Context context, Handler handler) {
            mContext = context;
            mHandler = handler;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // getContext() returns null when the fragment is not attached; such a task does
            // nothing and posts nothing.
            if (null == mContext || null == mHandler) {
                return null;
            }
            loadSelectedTheme();
            // Added first, so the default entry always sits at grid position 0.
            ThemeEntity defaultTheme = new ThemeEntity("N_0", null, null, null, null, null);
            loadedThemes.clear();
            loadedThemes.add(defaultTheme);
            List<ThemeEntity> systemThemes = ServiceTaskHelper.getSystemThemes(mContext);
            List<ThemeEntity> cachedThemes = ServiceTaskHelper.getCachedThemes(mContext);
            List<ThemeEntity> recommendedThemes = ServiceTaskHelper.getRecommendedThemes(mContext);
            // The application's themeList ends up holding system, then cached, then recommended
            // themes; any exception, such as a failed cast to AppLockApplication, is printed and
            // the load continues.
            try{
                ((AppLockApplication)mContext.getApplicationContext()).themeList.clear();
                ((AppLockApplication)mContext.getApplicationContext()).themeList.addAll(systemThemes);
                ((AppLockApplication)mContext.getApplicationContext()).themeList.addAll(cachedThemes);
                ((AppLockApplication)mContext.getApplicationContext()).themeList.addAll(recommendedThemes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // themeCache holds only the cached themes, replaced in full on each load.
            try {
                ((AppLockApplication)mContext.getApplicationContext()).themeCache.clear();
                ((AppLockApplication)mContext.getApplicationContext()).themeCache.addAll(cachedThemes);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Order after the default entry is system, cached, recommended. Example: 2 system, 1
            // cached and 3 recommended themes give 7 entries, with the system themes at positions
            // 1 and 2.
            loadedThemes.addAll(systemThemes);
            loadedThemes.addAll(cachedThemes);
            loadedThemes.addAll(recommendedThemes);
            localThemes.clear();
            localThemes.addAll(systemThemes);
            InstallFragment.this.recommendedThemes.clear();
            InstallFragment.this.recommendedThemes.addAll(recommendedThemes);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (null == mContext || null == mHandler) {
                return;
            }
            // Goes through mHandler rather than calling showThemes directly, so onDestroyView's
            // removeMessages(100) can drop a result that is still pending.
            Message msg = mHandler.obtainMessage();
            msg.obj = loadedThemes;
            msg.what = 100;
            mHandler.sendMessage(msg);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 with RESULT_OK forces a reload: the spinner is switched off if it is
        // showing, then on, and onRefresh starts a new load.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (mSrl.isRefreshing()) {
                mSrl.setRefreshing(false);
            }
            mSrl.setRefreshing(true);
            onRefresh();
        }
    }

    private void showNoData() {
        mRlNoData.setVisibility(View.VISIBLE);

        mThemeGrid.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling and dropping message 100 stops a late result from reaching the released view.
        if (null != loadTask) {
            loadTask.cancel(true);
        }
        mHandler.removeMessages(100);
        // A new view gets an adapter of its own on its first load.
        themeAdapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets a queued or running task finish but rejects new ones, so startLoadTask
        // after this point would throw RejectedExecutionException.
        loadExecutor.shutdown();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private mChildFragmentManager by reflection; if that
            // field is not found, the exception is rethrown as a RuntimeException and detaching
            // fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getLabel() {
        return selectedThemeId;
    }

    @Override
    public void onRefresh() {
        // Recorded first, so the spinner timing in mHandler measures from this pull.
        lastRefreshTime = System.currentTimeMillis();
        startLoadTask();

        //statistic refresh
        EventTracker.getInstance(getActivity()).logEvent("\u5b89\u88c5\u4e3b\u9898\u754c\u9762", "\u5237\u65b0");
    }
}
