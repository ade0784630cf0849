/*
 * Shows in a grid the cached screen themes whose zip is not present yet. It loads the cache on a
 * background thread and opens DefaultThemeDetailActivity on a tap. The first time the filtered
 * list comes back empty, and on every pull, it asks PushThemeManager to refresh. The outcome
 * arrives as one of three local broadcasts: success reloads from the cache, failure or no network
 * shows a toast, and every outcome ends the refresh spinner. The receiver is registered in
 * onCreateView and removed in onDestroyView.
 */
package com.brivanix.lisasa.applock.newapplock.fragment.screentheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.brivanix.lisasa.applock.newapplock.activity.DefaultThemeDetailActivity;
import com.brivanix.lisasa.applock.newapplock.entity.theme.ScreenThemeEntity;
import com.best.applock.R;

import app.adapter.CacheManager;
import app.adapter.LabelProvider;
import app.adapter.LockScreenUtils;
import app.adapter.PushThemeManager;
import app.adapter.ScreenThemeAdapter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The listed screen themes not installed yet; an empty cache or a pull asks PushThemeManager for
 * the list, whose outcome comes back as a local broadcast.
 */
public class UnInstallScreenFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LabelProvider {
    private GridView mThemeGrid;
    private View mRlNoData;
    private SwipeRefreshLayout mSrl;
    private Context mAppContext;
    // Makes an empty cache fetch the list only once.
    private boolean mNetworkLoaded;
    /**
     * Time of the last pull. It stays 0 until a pull happens, so for other broadcasts 0 + 2000 -
     * now is negative and the spinner delay comes out as 0.
     */
    private long mLastRefreshTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_uninstall_install, container, false);
        mAppContext = getContext().getApplicationContext();
        mThemeGrid = (GridView) root.findViewById(R.id.theme_grid);
        mRlNoData = root.findViewById(R.id.rl_no_data);
        mSrl = (SwipeRefreshLayout) root.findViewById(R.id.srl);
        mSrl.setOnRefreshListener(this);
        mSrl.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mThemeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ScreenThemeEntity theme = ((ScreenThemeAdapter) parent.getAdapter()).getThemeAt(position);
                Intent intent = new Intent(mAppContext, DefaultThemeDetailActivity.class);
                // The cast picks the Parcelable overload of putExtra; because the class is also
                // Serializable, the call would otherwise be ambiguous.
                intent.putExtra("screenThemeEntity", (Parcelable) theme);
                startActivity(intent);
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("net_work_theme_fail");
        filter.addAction("net_work_theme_no_net_work");
        filter.addAction("net_work_theme_success");
        LocalBroadcastManager.getInstance(mAppContext).registerReceiver(mReceiver, filter);
        loadThemes();
        return root;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(mAppContext).unregisterReceiver(mReceiver);
        super.onDestroyView();
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public void onRefresh() {
        // The pull time is recorded before the refresh is requested, so the receiver can keep the
        // spinner up for its minimum time.
        mLastRefreshTime = System.currentTimeMillis();
        PushThemeManager.getInstance(mAppContext).refreshThemes(mAppContext);
    }

    private void loadThemes() {
        new AsyncTask<Void, Void, ArrayList<ScreenThemeEntity>>() {
            @Override
            protected ArrayList<ScreenThemeEntity> doInBackground(Void... voids) {
                // The cache read and the zip checks run off the main thread; the unchecked cast
                // expects the cache key to hold an ArrayList of themes.
                ArrayList<ScreenThemeEntity> themes = (ArrayList<ScreenThemeEntity>) CacheManager.getInstance(mAppContext)
                        .getAsObject("uninstall_screen_theme_entity_v2");
                // A missing cache gives an empty list, which onPostExecute takes as a reason to
                // fetch.
                if (themes == null) {
                    return new ArrayList<>();
                }
                Iterator<ScreenThemeEntity> iterator = themes.iterator();
                while (iterator.hasNext()) {
                    // Themes whose zip already exists are removed, because this grid lists only
                    // themes not yet installed; removing through the iterator avoids a
                    // ConcurrentModificationException.
                    if (LockScreenUtils.hasThemeZip(iterator.next().getThemeId())) {
                        iterator.remove();
                    }
                }
                return themes;
            }

            @Override
            protected void onPostExecute(ArrayList<ScreenThemeEntity> themes) {
                // mNetworkLoaded stops an empty result from fetching again and again: after the
                // first fetch or any success broadcast, an empty list only shows the no-data view.
                if (themes.isEmpty() && !mNetworkLoaded) {
                    mNetworkLoaded = true;
                    PushThemeManager.getInstance(mAppContext).refreshThemes(mAppContext);
                }
                mThemeGrid.setAdapter(new ScreenThemeAdapter(UnInstallScreenFragment.this, mAppContext, themes));
                mRlNoData.setVisibility(themes.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }.execute();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("net_work_theme_fail".equals(action)) {
                Toast.makeText(context, R.string.net_work_theme_fail, Toast.LENGTH_SHORT).show();
            } else if ("net_work_theme_no_net_work".equals(action)) {
                Toast.makeText(context, R.string.no_net_work, Toast.LENGTH_SHORT).show();
            } else {
                // The flag is set before reloading, so an empty list after a successful fetch does
                // not start another fetch.
                mNetworkLoaded = true;
                loadThemes();
            }
            // The spinner stays up at least 2 s after a pull.
            mSrl.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delay is lastRefresh + 2000 - now, floored at 0: a result 500 ms after
                    // the pull waits 1500 ms, and one that comes 3000 ms after waits 0.
                    mSrl.setRefreshing(false);
                }
            }, Math.max(0, mLastRefreshTime + 2000 - System.currentTimeMillis()));
        }
    };
}
