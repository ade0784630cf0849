/*
 * Shows the locally available lock screen themes in a grid with pull-to-refresh. Each load runs
 * LoadThemesTask on the fragment's single-thread executor. In the background it reads the selected
 * theme id and builds a list with a default theme first, followed by the local themes.
 * onPostExecute hands that list to mHandler as message 100, which fills the grid or shows the
 * empty state and stops the refresh indicator. Tapping a theme either applies it and starts
 * LockScreenService, or opens a detail screen, depending on the host activity. getLabel reports
 * the theme id read by the last load.
 */
package com.brivanix.lisasa.applock.newapplock.fragment.screentheme;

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
import com.brivanix.lisasa.applock.newapplock.activity.unlock.InstallScreenThemeActivity;
import com.brivanix.lisasa.applock.newapplock.entity.theme.ScreenThemeEntity;
import com.brivanix.lisasa.applock.newapplock.service.LockScreenService;
import com.best.applock.R;
import com.litesuits.common.assist.Check;

import app.adapter.Analytics;
import app.adapter.AppLockHelper;
import app.adapter.EventTracker;
import app.adapter.LabelProvider;
import app.adapter.LockScreenUtils;
import app.adapter.ScreenThemeAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of the locally available lock screen themes
 */
public class InstallScreenFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LabelProvider {
    @Bind(R.id.iv_no_data)
    ImageView mIvNoData;
    @Bind(R.id.rl_no_data)
    RelativeLayout mRlNoData;
    @Bind(R.id.theme_grid)
    GridView mThemeGrid;
    @Bind(R.id.srl)
    SwipeRefreshLayout mSrl;

    private Context mContext;
    private LoadThemesTask loadTask;
    // The last refresh time. Used to keep the refresh indicator shown for a while
    private long lastRefreshTime;
    private ScreenThemeAdapter themeAdapter;
    // Displayed screen themes
    private List<ScreenThemeEntity> displayedThemes = new ArrayList<>();
    // All loaded screen themes
    private List<ScreenThemeEntity> loadedThemes = new ArrayList<>();
    // The selected theme id
    private String themeId;
    // The theme loading executor, shut down in onDestroy
    private ExecutorService executor = Executors.newSingleThreadExecutor();



    // Loading handler
    private Handler mHandler = new Handler() {
        // Only message 100 is handled; its obj is the themeList built by LoadThemesTask.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                List<ScreenThemeEntity> entities = (List<ScreenThemeEntity>) msg.obj;
                if (!entities.isEmpty()) {
                    showThemes(entities);
                } else {
                    showEmptyState();
                }
                // lastRefreshTime is only set in onRefresh, so the first load has it at 0 and
                // hides the indicator at once. After a pull, a load that finishes 500 ms later
                // still hides it after a fixed further 2000 ms, 2500 ms after the pull.
                if (System.currentTimeMillis() - lastRefreshTime > 2000) {
                    mSrl.setRefreshing(false);
                } else {
                    mSrl.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The view may have been unbound before the delayed runnable runs.
                            if (mSrl != null) {
                                mSrl.setRefreshing(false);
                            }
                        }
                    }, 2000);
                }
            }
        }
    };

    private void showThemes(List<ScreenThemeEntity> entities) {
        // An empty list, or a fragment with no context yet, leaves the grid unchanged.
        if (!Check.isEmpty(entities) && mContext != null) {
            displayedThemes.clear();
            displayedThemes.addAll(entities);
            // The adapter is created once per view; later loads update it in place.
            if (themeAdapter == null) {
                themeAdapter = new ScreenThemeAdapter(this, mContext, displayedThemes);
                mThemeGrid.setAdapter(themeAdapter);
            } else {
                themeAdapter.updateThemes(displayedThemes);
            }
            // The listener is set again on each load and reads the theme from the adapter by
            // position.
            mThemeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ScreenThemeEntity screenThemeEntity = themeAdapter.getThemeAt(position);
                    // Inside InstallScreenThemeActivity a tap applies the theme, starts the lock
                    // screen service and goes back. Anywhere else it opens the detail activity
                    // with the entity as a Parcelable.
                    if (getActivity() instanceof InstallScreenThemeActivity){
                        LockScreenUtils.applyThemeById(getContext(), screenThemeEntity.getThemeId());
                        try {
                            Intent screenLockServiceIntent = new Intent(mContext, LockScreenService.class);
                            screenLockServiceIntent.putExtra("show_screen_viewpager", true);
                            mContext.startService(screenLockServiceIntent);
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        EventTracker.getInstance(getActivity()).logEvent("弹出屏幕锁", "使用了主题");
                        Analytics.getInstance(getActivity()).logEvent("弹出屏幕锁", "使用了主题");
                    } else {
                        Intent intent = new Intent(mContext, DefaultThemeDetailActivity.class);
                        intent.putExtra("screenThemeEntity", (Parcelable) screenThemeEntity);
                        startActivity(intent);
                        EventTracker.getInstance(getActivity()).logEvent("安装锁屏主题界面", "点击", "主题详情");
                    }

                }
            });
            showGrid();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private void showGrid() {
        mRlNoData.setVisibility(View.GONE);
        mThemeGrid.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * This is the live list that LoadThemesTask refills on its worker thread. It holds the local
     * themes without the default entry that the grid shows first.
     */
    public List<ScreenThemeEntity> getLoadedThemes(){
        return loadedThemes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_uninstall_install, container, false);
        ButterKnife.bind(this, root);
        mSrl.setOnRefreshListener(this);
        mSrl.setColorSchemeColors(getResources().getColor(android.R.color.holo_green_dark),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));
        // The empty state shows before the first load finishes.
        showEmptyState();
        startLoadTask();
        Analytics.getInstance(getActivity()).logEvent("安装锁屏主题界面", "显示");
        return root;
    }

    /**
     * Loads the selected screen theme id
     */
    private void loadSelectedThemeId() {
        // This runs on the load thread. When the stored theme's zip is gone, it falls back to the
        // default and clears the stored config. A parse error falls back to the default but keeps
        // the config. An empty config also uses the default.
        String themeJson = AppLockHelper.getScreenThemeConfig(getContext());
        if (!Check.isEmpty(themeJson)) {
            JSONObject json = null;
            try {
                json = new JSONObject(themeJson);
                String selectedId = json.getString("themeId");
                if(LockScreenUtils.hasThemeZip(selectedId)){
                    themeId = selectedId;
                }else{
                    themeId = LockScreenUtils.defaultThemeId;
                    AppLockHelper.setScreenThemeConfig(getContext(), null);
                }
            } catch (JSONException e) {
                themeId = LockScreenUtils.defaultThemeId;
                e.printStackTrace();
            }
        } else {
            themeId = LockScreenUtils.defaultThemeId;
        }

    }

    /**
     * Starts loading screen theme task
     */
    private void startLoadTask() {
        if (loadTask != null) {
            // cancel(true) stops the old task's onPostExecute, so its list never reaches the
            // handler.
            loadTask.cancel(true);
        }
        loadTask = new LoadThemesTask(getContext(), mHandler);
        // One thread, owned by this fragment, so a cancelled load ends before this one runs.
        loadTask.executeOnExecutor(executor);
        EventTracker.getInstance(getContext()).logEvent("安装锁屏主题界面", "加载本地数据");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 returning RESULT_OK starts a reload like a pull. onRefresh stamps
        // lastRefreshTime, so the indicator stays up about 2 s.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (mSrl.isRefreshing()) {
                mSrl.setRefreshing(false);
            }
            mSrl.setRefreshing(true);
            onRefresh();
        }
    }


    private void showEmptyState() {
        mRlNoData.setVisibility(View.VISIBLE);
        mThemeGrid.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // Dropping pending 100 messages keeps a result that was posted before teardown from
        // reaching the unbound views.
        mHandler.removeMessages(100);
        // A new view gets an adapter of its own on its first load.
        themeAdapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After shutdown the executor rejects new tasks, so startLoadTask must not run after
        // onDestroy.
        executor.shutdown();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Reflection sets the support Fragment's private mChildFragmentManager to null on
            // detach. If that field does not exist, detaching throws a RuntimeException.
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
        // This is null until a load has run loadSelectedThemeId.
        return themeId;
    }

    /**
     * The constructor's context and handler shadow the fragment's fields, and as an inner class
     * the task also writes loadedThemes and themeId.
     */
    class LoadThemesTask extends AsyncTask<Void, Void, Void> {
        private List<ScreenThemeEntity> themeList = new ArrayList<>();
        private Handler mHandler;
        private Context mContext;

        public LoadThemesTask(Context context, Handler handler) {
            this.mContext = context;
            this.mHandler = handler;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Without a context or handler, nothing is loaded and no message is sent.
            if (mContext != null && mHandler != null) {
                loadSelectedThemeId();
                // The default theme always comes first. With three local themes the grid gets four
                // entries and loadedThemes gets three.
                ScreenThemeEntity defaultTheme = new ScreenThemeEntity();
                defaultTheme.setThemeId(LockScreenUtils.defaultThemeId);
                themeList.clear();
                themeList.add(defaultTheme);
                List<ScreenThemeEntity> themes = LockScreenUtils.listLocalThemes(mContext);
                // The application-wide screenThemeList is mirrored here. Any failure, such as the
                // cast, is printed and loading goes on.
                try {
                    ((AppLockApplication) mContext.getApplicationContext()).screenThemeList.clear();
                    ((AppLockApplication) mContext.getApplicationContext()).screenThemeList.addAll(themes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                themeList.addAll(themes);
                loadedThemes.clear();
                loadedThemes.addAll(themes);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (mContext != null && mHandler != null) {
                Message message = mHandler.obtainMessage();
                message.obj = themeList;
                message.what = 100;
                mHandler.sendMessage(message);
            }
        }
    }


    @Override
    public void onRefresh() {
        // The time is stamped before the load starts, so the handler measures its 2000 ms window
        // from the pull.
        lastRefreshTime = System.currentTimeMillis();
        startLoadTask();
        EventTracker.getInstance(getActivity()).logEvent("安装锁屏主题界面", "刷新");
    }
}
