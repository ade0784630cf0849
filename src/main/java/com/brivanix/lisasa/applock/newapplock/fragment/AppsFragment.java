/*
 * Shows the device's launchable apps as a lockable list, with a search box and a native ad slot.
 * On the first onStart, LoadAppsTask reads the saved locked packages off the main thread and scans
 * launcher activities. It builds the rows in this order: an advanced header, an optional
 * notification-locker row, the fixed "system" packages, a general header, then all other apps.
 * onPostExecute copies those rows into apps and attaches a new AppsAdapter. Scrolling to idle may
 * insert adItem at adPosition through mHandler. Lock changes are written back through
 * saveLockedApps, and the loading and needsReload flags decide whether onStart starts a new scan.
 */
package com.brivanix.lisasa.applock.newapplock.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.lisasa.applock.newapplock.activity.ThemeActivity;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.NotificationBarProtectionActivity;
import com.best.applock.R;
import com.facebook.FacebookSdk;
import com.litesuits.common.assist.Check;
import com.litesuits.common.service.NotificationService;
import com.umeng.analytics.game.UMGameAgent;

import app.adapter.AdManager;
import app.adapter.AppEntry;
import app.adapter.AppsAdapter;
import app.adapter.AppLockHelper;
import app.adapter.Analytics;
import app.adapter.EventTracker;
import app.adapter.LockScreenRefresher;
import app.adapter.OvershootItemAnimator;
import app.adapter.AppInfoHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppsFragment extends Fragment {
    @Bind(R.id.rv)
    RecyclerView mRv;

    private Context mContext;
    private Activity mActivity;

    private AppsAdapter adapter;
    private List<AppEntry> apps = new ArrayList<AppEntry>();
    private boolean needsReload = true;
    private LoadAppsTask loadTask;
    private boolean loading = false;
    public boolean waitingNotificationPermission;
    private View mView;
    /**
     * Index where adItem is inserted; it starts at 1 and is replaced by the row count before the
     * general header once a scan has run.
     */
    private int adPosition = 1;
    /**
     * Becomes true the first time an ad is found ready, after which idle scrolls no longer request
     * or log ads.
     */
    private boolean adShown = false;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    // 广告类型处理
    AppEntry adItem = new AppEntry(null, 2, null,
            null, null, false, 0);
    /**
     * On its first run it inserts adItem into the adapter at adPosition; later runs only refresh
     * that row. It does nothing before onPostExecute has created the adapter.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null) {
                if (!adapter.containsItem(adItem)) {
                    adapter.insertItem(adItem, adPosition);
                } else {
                    adapter.notifyItemChanged(adPosition);
                }
            }
        }
    };
    /**
     * Entry waiting for the usage-access screen to return; onActivityResult locks it once access
     * is granted.
     */
    private AppEntry pendingItem;

    public void setPendingItem(AppEntry pendingItem) {
        this.pendingItem = pendingItem;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is not invoked, so the search and
        // theme items would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_apps, container, false);
        ButterKnife.bind(this, mView);

        // Cleared on every new view; other code sets this public flag so that onStart can react
        // when notification access comes back.
        waitingNotificationPermission = false;

        return mView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request and result code. Because locked is set true here, a later result
        // for the same pendingItem skips the save.
        if (pendingItem != null && AppInfoHelper.hasUsageAccess(mContext)
                && !pendingItem.locked) {

            pendingItem.locked = true;
            saveLockedApps();

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mActivity is first set here, and LoadAppsTask and onCreateOptionsMenu both use it, so
        // they depend on this callback having run.
        mActivity = getActivity();

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        LinearLayoutManager llm = new LinearLayoutManager(mActivity);
        mRv.setLayoutManager(llm);

        OvershootItemAnimator animator = new OvershootItemAnimator(
                new OvershootInterpolator());
        // Item changes animate for 200 ms with an overshoot.
        animator.setDuration(200L);
        mRv.setItemAnimator(animator);
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // While no ad has been shown, every idle scroll asks AdManager to load ad 3.
                    // Events are logged only when adPosition lies between the first and last
                    // visible rows, inclusive.
                    if (!adShown) {
                        AdManager.getInstance(FacebookSdk.getApplicationContext()).loadAd(3);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int lastItemPos = layoutManager.findLastVisibleItemPosition();
                        int firstItemPos = layoutManager.findFirstVisibleItemPosition();
                        if (lastItemPos >= adPosition && firstItemPos <= adPosition) {
                            EventTracker.getInstance(AppsFragment.this.getContext()).logEvent("\u5e7f\u544a", "Apps\u754c\u9762native", "show");
                            Analytics.getInstance(FacebookSdk.getApplicationContext()).logEvent("\u5e7f\u544a", "show", "Apps\u754c\u9762native");
                            UMGameAgent.onEvent(FacebookSdk.getApplicationContext(), "Apps\u754c\u9762native", "show");
                            // The slot is filled if ad 3 is ready or a view for 150 is available;
                            // scheduleUpdate(0) then posts the insertion at once.
                            if (AdManager.getInstance(FacebookSdk.getApplicationContext()).isAdReady(3) ||
                                    AdManager.getInstance(FacebookSdk.getApplicationContext()).getAdView(150) != null) {
                                adShown = true;
                                scheduleUpdate(0);
                                EventTracker.getInstance(AppsFragment.this.getContext()).logEvent("\u5e7f\u544a", "Apps\u754c\u9762native", "\u51c6\u5907\u6210\u529f");
                                UMGameAgent.onEvent(FacebookSdk.getApplicationContext(), "Apps\u754c\u9762native", "\u51c6\u5907\u6210\u529f");
                                Analytics.getInstance(FacebookSdk.getApplicationContext()).logEvent("\u5e7f\u544a", "\u5e7f\u544a\u51c6\u5907\u597d", "Apps\u754c\u9762native");
                            } else {
                                EventTracker.getInstance(AppsFragment.this.getContext()).logEvent("\u5e7f\u544a", "Apps\u754c\u9762native", "\u51c6\u5907\u5931\u8d25");
                                UMGameAgent.onEvent(FacebookSdk.getApplicationContext(), "Apps\u754c\u9762native", "\u51c6\u5907\u5931\u8d25");
                                Analytics.getInstance(FacebookSdk.getApplicationContext()).logEvent("\u5e7f\u544a", "\u5e7f\u544a\u6ca1\u51c6\u5907\u597d", "Apps\u754c\u9762native");
                            }
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();

        // needsReload is cleared right after the task starts, and only removeAppReceiver sets it
        // back to true, so a returning fragment keeps its current list.
        if (needsReload && !loading) {
            loadTask = new LoadAppsTask(this);
            EventTracker.getInstance(getContext()).logEvent("APP\u754c\u9762", "\u70b9\u51fb", "\u52a0\u8f7dapp");
            Analytics.getInstance(getContext()).logEvent("APP\u754c\u9762", "\u52a0\u8f7dapp");
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            needsReload = false;
        }

        // force refresh notifications locker permission and update state
        // if applicable
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !Check.isEmpty(apps) && apps.size() > 2 &&
                apps.get(1) != null && TextUtils.equals(apps.get(1).packageName, mActivity.getPackageName())) {
            final AppEntry notificationLockerItem = apps.get(1);
            try {
                notificationLockerItem.locked = NotificationService.isNotificationListenEnable(mContext);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                LockScreenRefresher.refresh(mContext, notificationLockerItem.locked);

                // Opens the protection screen once, with "first" set true, when the permission has
                // just been granted. The flag is then cleared so the screen does not reopen on the
                // next onStart.
                if (waitingNotificationPermission && notificationLockerItem.locked) {
                    Analytics.getInstance(mActivity).logEvent("APPS\u754c\u9762", "\u901a\u77e5\u9501\u5b9a_\u6743\u9650\u5f00\u542f");
                    Intent i = new Intent(mContext,
                            NotificationBarProtectionActivity.class);
                    i.putExtra("first", true);
                    startActivity(i);
                    waitingNotificationPermission = false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        // AdManager is resumed before the fragment and paused before super.onPause, keeping its
        // lifecycle inside the fragment's.
        AdManager.getInstance(getContext().getApplicationContext()).onResume();
        super.onResume();

    }

    @Override
    public void onPause() {
        AdManager.getInstance(getContext().getApplicationContext()).onPause();
        super.onPause();

    }

    /**
     * Removing the pending runnable first merges repeated calls into one run, which happens after
     * the most recent delay.
     */
    public void scheduleUpdate(long delay) {
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        mHandler.postDelayed(mRunnable, delay);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        mActivity.getMenuInflater().inflate(R.menu.applist_menu, menu);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu
                .findItem(R.id.search));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                boolean handled = false;
                // With no loaded apps, the listener returns false and leaves the list alone. An
                // empty or all-space query restores the full apps list.
                if (!Check.isEmpty(apps)) {
                    String value = newText.trim().toLowerCase();
                    AppsAdapter adapter = (AppsAdapter) mRv
                            .getAdapter();
                    if (value.isEmpty()) {
                        adapter.setItems(apps);
                    } else {
                        ArrayList<AppEntry> filteredApps = new ArrayList<AppEntry>();
                        for (AppEntry item : apps) {
                            // Matches are case-insensitive substring hits on the label. The two
                            // header rows always pass so section titles stay visible, while
                            // entries with an empty label are dropped. For example, "cam" keeps
                            // "Camera" and both headers.
                            if (!Check.isEmpty(item.label) &&
                                    (item.label.toLowerCase().contains(value) ||
                                            item.label.equalsIgnoreCase("advance_tip_label")
                                            || item.label.equalsIgnoreCase("general_tip_label"))) {
                                filteredApps.add(item);
                            }
                        }
                        adapter.setItems(filteredApps);
                    }
                    adapter.notifyDataSetChanged();

                    handled = true;
                }

                return handled;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the theme screen, but still returns super's result, so the selection is not
        // reported as consumed here.
        if (item.getItemId() == R.id.theme) {
            Intent themeIntent = new Intent(mContext, ThemeActivity.class);
            startActivity(themeIntent);
            Analytics.getInstance(FacebookSdk.getApplicationContext()).logEvent("Apps\u754c\u9762", "\u4e3b\u9898");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the full list of locked package names from the flags on every entry in apps. An
     * entry counts only if its locked field is true at the time of the call.
     */
    public void saveLockedApps() {
        ArrayList<String> packages = new ArrayList<String>();
        for (AppEntry item : apps) {
            if (item.locked) {
                packages.add(item.packageName);
            }
        }
        AppLockHelper.saveLockedPackages(mContext,
                packages.toArray(new String[0]));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling with interruption stops a scan that is still running once the fragment is
        // gone.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Scans on a pool thread and returns the ordered rows. The constructor runs on the calling
     * thread and reads the saved packages there.
     */
    public class LoadAppsTask extends AsyncTask<Void, Void, List<AppEntry>> {
        private String[] lockedPackages;
        private AppsFragment owner;

        public LoadAppsTask(AppsFragment owner) {
            this.owner = owner;
            String lockedAppsStr = AppLockHelper.getLockedPackages(owner.getContext());
            // The saved value is a ";"-separated list. An empty string splits into one empty
            // entry, which matches no package name.
            this.lockedPackages = lockedAppsStr.split(";");
        }

        @Override
        protected List<AppEntry> doInBackground(Void... params) {
            // Set on the pool thread; onPostExecute clears it on the main thread.
            owner.loading = true;

            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> availableActivities = owner.mActivity
                    .getPackageManager().queryIntentActivities(mainIntent, 0);

            // Fixed packages that go into the first section, above the general header, whether or
            // not they are locked.
            String[] systemPackages = (
                    "com.whatsapp;" +
                            "com.facebook.katana;" +
                            "com.facebook.orca;" +
                            "com.android.settings;" +
                            "com.android.gallery3d;" +
                            "com.sec.android.gallery3d;" +
                            "com.android.vending"
            ).split(";");

            Set<String> locked = new HashSet<String>(lockedPackages.length);
            Set<String> systems = new HashSet<String>(systemPackages.length);
            Collections.addAll(locked, lockedPackages);
            Collections.addAll(systems, systemPackages);

            String thisApp = owner.mActivity.getPackageName();
            ArrayList<AppEntry> lockedApps = new ArrayList<AppEntry>(locked.size());
            List<AppEntry> unlockedApps = new ArrayList<AppEntry>();
            List<AppEntry> unlockedSystemApps = new ArrayList<AppEntry>(), lockedSystemApps = new ArrayList<AppEntry>();
            List<AppEntry> unlockedUserApps = new ArrayList<AppEntry>(), lockedUserApps = new ArrayList<AppEntry>();
            for (ResolveInfo ri : availableActivities) {
                // The host app itself is never listed, so it cannot be locked from here.
                if (thisApp.equals(ri.activityInfo.packageName)) {
                    continue;
                }
                AppEntry app = new AppEntry();
                app.packageName = ri.activityInfo.packageName;
                app.name = ri.activityInfo.name;
                app.label = ri.activityInfo.loadLabel(owner.mActivity
                        .getPackageManager()).toString();
                app.locked = locked.contains(app.packageName);
                // Every scanned launcher entry gets type 1, unlike the header, notification and ad
                // rows built elsewhere.
                app.type = 1;
                if (app.locked) {
                    lockedApps.add(app);
                    if (systems.contains(app.packageName)) {
                        lockedSystemApps.add(app);
                    } else {
                        lockedUserApps.add(app);
                    }
                } else {
                    unlockedApps.add(app);
                    if (systems.contains(app.packageName)) {
                        unlockedSystemApps.add(app);
                    } else {
                        unlockedUserApps.add(app);
                    }
                }
            }

            // Each group is sorted by AppEntry's natural order; locked groups are added before
            // unlocked ones.
            Collections.sort(lockedSystemApps);
            Collections.sort(unlockedSystemApps);
            Collections.sort(lockedUserApps);
            Collections.sort(unlockedUserApps);

            // The scan size is only an initial capacity; the header and notification rows are
            // added to it.
            List<AppEntry> items = new ArrayList<AppEntry>(
                    availableActivities.size());
            // 添加标签, 位置0
            items.add(new AppEntry("advance_tip_label", 0, null, null, null,
                    false, R.string.advanced));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                items.add(new AppEntry(
                        owner.mActivity.getResources().getString(R.string.notification_locker),
                        3,
                        owner.mActivity.getResources().getString(R.string.notification_locker),
                        "com.best.applock", null,
                        NotificationService.isNotificationListenEnable(FacebookSdk
                                .getApplicationContext()), 0));
            }
            items.addAll(lockedSystemApps);
            items.addAll(unlockedSystemApps);
            // 广告位置
            adPosition = items.size();
            // 添加标签, 通用部分
            items.add(new AppEntry("general_tip_label", 0, null, null, null,
                    false, R.string.general));
            items.addAll(lockedUserApps);
            items.addAll(unlockedUserApps);
            return items;
        }

        @Override
        protected void onPostExecute(List<AppEntry> result) {
            super.onPostExecute(result);
            owner.loading = false;

            // apps and the adapter's list share the same AppEntry objects, so a lock change on one
            // is seen by the other.
            owner.apps.clear();
            owner.apps.addAll(result);

            // If the fragment was detached during the scan, apps is still refreshed, but no
            // adapter is created and nothing is attached to mRv.
            if (owner.getActivity() != null) {
                owner.adapter = new AppsAdapter(owner.getActivity(), owner);
                owner.adapter.setItems(result);
                owner.mRv.setAdapter(owner.adapter);
            }
        }
    }



    /**
     * Marks the list for a fresh scan on the next onStart when this action arrives.
     */
    private BroadcastReceiver removeAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.best.applockremove_app_action".equals(intent.getAction())) {
                needsReload = true;
            }
        }
    };
}
