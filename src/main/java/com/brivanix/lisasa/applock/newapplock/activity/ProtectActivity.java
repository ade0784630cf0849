/*
 * Presents a first-time setup list of recommended apps for locking and lets the user toggle each
 * one before saving. onCreate gathers the apps into mApps, then setupAppList either skips straight
 * to MainActivity when none were found, or fills the RecyclerView and a button whose text shows
 * the selected count. Tapping a row flips its selection, updates that count and spins its lock
 * icon. Pressing the button saves the selected package names through AppLockHelper, opens
 * MainActivity and closes this screen, and both exits log the same success event.
 */
package com.brivanix.lisasa.applock.newapplock.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.lisasa.applock.newapplock.activity.base.LockActivity;
import com.best.applock.R;

import app.adapter.AppInfo;
import app.adapter.AppListAdapter;
import app.adapter.AppLockHelper;
import app.adapter.Analytics;
import android.support.v7.widget.DividerItemDecoration;
import app.adapter.EventTracker;

import java.util.ArrayList;

public class ProtectActivity extends LockActivity implements View.OnClickListener, AppListAdapter.OnItemClickListener {
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.rv)
    RecyclerView mRv;
    @Bind(R.id.bt_protect)
    Button mBtProtect;
    /**
     * Filled by loadInstalledApps before setupAppList reads it; getSelectedPackages takes the
     * final selections from it.
     */
    private ArrayList<AppInfo> mApps;
    private AppListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protect);
        ButterKnife.bind(this);
        loadInstalledApps();
        setupAppList();

        Analytics.getInstance(this).logEvent("第一次设置加锁界面", "显示");
    }

    private void setupAppList() {
        // With nothing to protect, the setup step is skipped: the screen finishes and MainActivity
        // opens with the same from extra and success events as the button path.
        if (mApps.isEmpty()) {
            finish();
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("from", ProtectActivity.class.getSimpleName());
            startActivity(intent);
            EventTracker.getInstance(mActivity).logEvent("第一次设置加锁界面", "点击", "设置加锁成功");

            Analytics.getInstance(mActivity).logEvent("第一次设置加锁界面", "点击", "设置加锁成功");
        } else {
            mRv.setHasFixedSize(true);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            mRv.setLayoutManager(manager);
            mAdapter = new AppListAdapter(this, mApps);
            mRv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            mRv.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(this);
            mTvTitle.setText(R.string.protect_title);
            // The protect string is a format with one count, so three apps found, all preselected,
            // put 3 in the button text.
            mBtProtect.setText(String.format(getString(R.string.protect), mApps.size()));
            mBtProtect.setOnClickListener(this);

        }
    }

    // Collects the recommended apps that are installed and launchable, all preselected
    private void loadInstalledApps() {
        mApps = new ArrayList<>();
        PackageManager pm = getPackageManager();
        // A package that is not installed throws NameNotFoundException, which is caught per name
        // so the loop moves on to the next one.
        for (String packageName : ";com.android.contacts;com.whatsapp;com.facebook.katana".split(";")) {
            try {
                ApplicationInfo aInfo = pm.getApplicationInfo(packageName, 0);
                if (pm.getLaunchIntentForPackage(aInfo.packageName) != null) {
                    String label = pm.getApplicationLabel(aInfo).toString();
                    // getApplicationLabel falls back to the package name when an app has no label,
                    // so such apps are left out.
                    if (!label.equals(packageName)) {
                        AppInfo app = new AppInfo();
                        app.label = label;
                        app.name = aInfo.name;
                        app.packageName = packageName;
                        app.icon = pm.getApplicationIcon(aInfo);
                        app.selected = true;
                        mApps.add(app);
                    }
                }
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Flips the tapped row's selection and recounts over all adapter items. For example, with
     * three rows, deselecting one leaves a count of 2 on the button, and deselecting the last
     * gives the next label instead.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (mAdapter.getItems() != null) {
            AppInfo info = mAdapter.getItems().get(position);
            info.selected = !info.selected;
            String actionName = info.selected ? "加锁" : "解锁";
            int selectedCount = 0;
            for (AppInfo item : mAdapter.getItems()) {
                if (item.selected) {
                    selectedCount++;
                }
                // The text is rewritten on every pass, so after the last item it reflects the full
                // count.
                if (selectedCount > 0) {
                    mBtProtect.setText(String.format(getResources().getString(R.string.protect), selectedCount));
                } else {
                    mBtProtect.setText(R.string.next);
                }
            }
            EventTracker.getInstance(mActivity).logEvent("第一次设置加锁界面", "点击", actionName);

            Analytics.getInstance(mActivity).logEvent("第一次设置加锁界面", "点击", actionName);
            // The lock-state view is looked up inside the tapped row, so only that row's icon
            // animates.
            updateLockIcon(view.findViewById(R.id.app_lock_state), info.selected);
        }
    }

    /**
     * Spins the view a full turn in 200 ms around its centre, for example pivot 24,24 for a
     * 48-pixel view. The image is swapped only when the spin ends, so the old icon shows during
     * the turn.
     */
    public void updateLockIcon(final View view, final boolean lock) {
        Animation rotation = new RotateAnimation(0f, 360f,
                view.getWidth() / 2, view.getHeight() / 2);
        rotation.setDuration(200);
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(lock ? R.drawable.ic_lock : R.drawable.ic_lock_open);
                    // Below Lollipop the icon is also tinted, primary colour when locked and deep
                    // grey when unlocked.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                        if (lock) {
                            ((ImageView) view).setColorFilter(view.getContext().getResources().getColor(R.color.colorPrimary));
                        } else {
                            ((ImageView) view).setColorFilter(view.getContext().getResources().getColor(R.color.gray_normal_deep));
                        }
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(rotation);
    }

    @Override
    public void onClick(View v) {
        // Selections are saved before MainActivity is started, and finish comes last so this
        // screen closes only after the hand-off.
        AppLockHelper.saveLockedPackages(this, getSelectedPackages());
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("from", ProtectActivity.class.getSimpleName());

        startActivity(intent);

        EventTracker.getInstance(mActivity).logEvent("第一次设置加锁界面", "点击", "设置加锁成功");

        Analytics.getInstance(mActivity).logEvent("第一次设置加锁界面", "点击", "设置加锁成功");

        finish();
    }


    /**
     * Walks mApps in order and keeps each selected package name; with none selected it returns an
     * empty array.
     */
    public String[] getSelectedPackages() {
        ArrayList<String> packages = new ArrayList<>();
        for (AppInfo info : mApps) {
            if (info.selected) {
                packages.add(info.packageName);
            }
        }
        String[] ret = new String[packages.size()];
        packages.toArray(ret);
        return ret;
    }


}
