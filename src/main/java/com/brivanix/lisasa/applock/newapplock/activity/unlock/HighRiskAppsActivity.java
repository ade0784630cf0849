/*
 * Lists installed, not yet locked apps and lets the user choose which to lock. The "from_daily"
 * extra (default true) picks the candidates: the daily report's new apps, or the high-risk package
 * list filtered to installed, unlocked packages. Apps without a launch intent, or whose label
 * equals the package name, are dropped. Taps toggle each row's selection. The protect button and
 * the back key both append the selected packages to the stored lock list and finish with
 * RESULT_OK.
 */
package com.brivanix.lisasa.applock.newapplock.activity.unlock;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.lisasa.applock.newapplock.activity.base.UnlockActivity;
import com.brivanix.lisasa.applock.newapplock.service.LockScreenService;
import com.best.applock.R;
import com.litesuits.common.assist.Check;

import app.adapter.Analytics;
import app.adapter.AppListAdapter;
import app.adapter.AppInfo;
import app.adapter.EventTracker;
import app.adapter.AppInfoHelper;
import app.adapter.AppLockHelper;
import app.adapter.SafeDataManager;
import android.support.v7.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HighRiskAppsActivity extends UnlockActivity implements AppListAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * The same list object is handed to the adapter, so loadApps must fill it before
     * initRecyclerView builds the adapter.
     */
    private ArrayList<AppInfo> appList = new ArrayList<>();

    @Bind(R.id.iv_back)
    ImageView mIvBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.rv)
    RecyclerView mRv;
    @Bind(R.id.bt_protect)
    Button mBtProtect;
    private AppListAdapter adapter;
    private boolean fromDaily = true;
    /**
     * Public and static, so it outlives instances. It is reset in onCreate, set to the list size
     * after loading and recounted whenever the selection string is built.
     */
    public static int unselectedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unselectedCount=0;
        setContentView(R.layout.activity_high_risk_apps);
        // A missing extra counts as true, but a null intent takes the else branch and uses the
        // high-risk list.
        if (getIntent() != null && getIntent().getBooleanExtra("from_daily", true)) {
            fromDaily = true;
        } else {
            fromDaily = false;
        }

        ButterKnife.bind(this);
        // loadApps may call finish(); onCreate still continues and sets up an empty list.
        loadApps();
        initRecyclerView();
        Analytics.getInstance(this).logEvent("每日隐私报告新应用界面", "显示");
    }

    private void initRecyclerView() {
        mRv.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRv.setLayoutManager(linearLayoutManager);
        adapter = new AppListAdapter(this, appList);
        mRv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        mTvTitle.setText(R.string.high_risk_apps);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HighRiskAppsActivity.this.onBackPressed();
            }
        });
        mBtProtect.setOnClickListener(this);
    }

    private void loadApps() {
        appList.clear();
        PackageManager pm = getPackageManager();
        List<String> packageNames = new ArrayList<>();
        if (fromDaily) {
            packageNames.addAll(SafeDataManager.newApps);
        } else {
            for (String packageName : LockScreenService.highRiskPackages) {
                if (AppInfoHelper.isPackageInstalled(this, packageName)) {
                    if (!AppLockHelper.getLockedPackages(this).contains(packageName)) {
                        packageNames.add(packageName);
                    }
                }
            }

        }
        // Only the candidate names are tested here. If every name is filtered out below, the
        // screen stays open with an empty list.
        if (Check.isEmpty(packageNames)) {
            finish();
            return;
        }
        for (String packageName : packageNames) {

            try {
                ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
                // Skips packages with no launcher entry, since they cannot be opened and locked
                // from the launcher.
                if (pm.getLaunchIntentForPackage(ai.packageName) == null) {
                    continue;
                }

                String appName = pm.getApplicationLabel(ai).toString();
                if (appName.equals(packageName)) {
                    continue;
                }
                // Rechecks the lock list, which covers the daily-report path where candidates were
                // not filtered earlier.
                if (Check.isEmpty(AppLockHelper.getLockedPackages(this))
                        || !AppLockHelper.getLockedPackages(this).contains(packageName)) {
                    AppInfo appInfo = new AppInfo();
                    appInfo.label = appName;
                    appInfo.name = ai.name;
                    appInfo.packageName = packageName;
                    appInfo.icon = pm.getApplicationIcon(ai);
                    appInfo.selected = false;
                    appList.add(appInfo);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Every loaded app starts unselected, so the count equals the list size.
        unselectedCount = appList.size();
    }


    @Override
    public void onItemClick(View view, int position) {
        if (adapter.getItems() != null) {
            AppInfo selectedInfo = adapter.getItems().get(position);
            selectedInfo.selected = !selectedInfo.selected;
            String actionName = selectedInfo.selected ? "加锁" : "解锁";
            int selectedCount = 0;
            for (AppInfo appInfo : adapter.getItems()) {
                if (appInfo.selected) {
                    selectedCount++;
                }
            }
            EventTracker.getInstance(mActivity).logEvent("每日隐私报告", "新应用", actionName);
            // Updates the lock icon in the tapped row directly instead of asking the adapter to
            // rebind it.
            AppInfoHelper.setLockStateIcon(view.findViewById(R.id.app_lock_state), selectedInfo.selected);
        }
    }

    @Override
    public void onClick(View v) {
        // Appends, never replaces; selecting "a" and "b" adds "a;b;" to the stored value.
        AppLockHelper.setLockedPackages(this, AppLockHelper.getLockedPackages(this) + buildSelectedPackageList());
        EventTracker.getInstance(mActivity).logEvent("每日隐私报告", "新应用", "加锁");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like the protect button, so any selection is saved when leaving.
        AppLockHelper.setLockedPackages(this, AppLockHelper.getLockedPackages(this) + buildSelectedPackageList());
        EventTracker.getInstance(mActivity).logEvent("每日隐私报告", "新应用", "加锁");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logged on every destroy, including after protect or back.
        EventTracker.getInstance(mActivity).logEvent("每日隐私报告", "新应用", "返回");
    }

    /**
     * Walks appList in order and emits "pkg;" for each selected app, returning "" when none are
     * selected. For three apps with only the second selected, it returns "pkg2;" and leaves
     * unselectedCount at 2.
     */
    public String buildSelectedPackageList() {
        StringBuffer buf = new StringBuffer();
        unselectedCount = appList.size();
        for (AppInfo appInfo : appList) {
            if (appInfo.selected) {
                buf.append(appInfo.packageName).append(";");
                unselectedCount--;
            }
        }

        return buf.toString();
    }
}
