/*
 * Shows a two-tab screen with a download page and a history page, and on opening decides whether
 * to cover it with a loading overlay while a full-screen ad in slot 1 is requested. When the ad is
 * not ready, the overlay blocks input and a load is started; a delayed task on mHandler later
 * hides the overlay, logs whether the ad became ready and marks it shown. When the ad is ready,
 * the same logging and marking happen at once. Selecting the history tab asks that fragment to
 * refresh its list.
 */
package com.brivanix.lisasa.applock.newapplock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.lisasa.applock.newapplock.activity.base.LockActivity;
import com.brivanix.lisasa.applock.newapplock.fragment.instagram.DownloadFragment;
import com.brivanix.lisasa.applock.newapplock.fragment.instagram.HistoryFragment;
import com.brivanix.lisasa.applock.newapplock.service.InstagramService;
import com.best.applock.R;
import com.litesuits.common.assist.Check;

import app.adapter.AdManager;
import app.adapter.Analytics;
import app.adapter.AppInstallChecker;
import app.adapter.GameConfigs;
import app.adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class InstagramDownloadActivity extends LockActivity {

    @Bind(R.id.iv_back)
    ImageView mIvBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.iv_instagram)
    ImageView mIvInstagram;
    @Bind(R.id.tabs)
    TabLayout mTabs;
    @Bind(R.id.top_shadow)
    View mTopShadow;
    @Bind(R.id.viewpager)
    ViewPager mViewpager;
    @Bind(R.id.main_content)
    FrameLayout mMainContent;
    private TabPagerAdapter mPagerAdapter;
    /**
     * Fragments and titles are filled in matching order, index 0 for download and 1 for history,
     * and onPageSelected relies on the history fragment sitting at index 1.
     */
    private List<Fragment> mFragments;
    private List<String> mTitles;
    /**
     * Full-screen overlay used only while waiting for the ad; both branches of onCreate set its
     * visibility explicitly.
     */
    @Bind(R.id.fl_loading)
    FrameLayout mFlLoading;
    /**
     * Created with the activity on the main thread, so mRunnable runs there and may touch views.
     */
    private Handler mHandler = new Handler();
    // Hides the loading overlay once the ad wait time has passed
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mFlLoading.setVisibility(View.GONE);

            // This ready check is made after the wait, so it records whether the ad loaded during
            // the delay.
            Analytics.getInstance(getApplicationContext()).logEvent("广告", "show", "Instagram下载页面全屏2");

            if (AdManager.getInstance(getApplicationContext()).isAdReady(1)) {
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告准备好", "Instagram下载页面全屏2");
            } else {
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告没准备好", "Instagram下载页面全屏2");
            }
            AdManager.getInstance(getApplicationContext()).markAdShown(1);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instagram_download);
        // Binding must follow setContentView, because the views are looked up in the layout just
        // set, and it must precede every field use below.
        ButterKnife.bind(this);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvTitle.setText(R.string.downloader);
        initViewPager();

        Analytics.getInstance(mActivity).logEvent("下载器界面", "显示");

        if (!AdManager.getInstance(getApplicationContext()).isAdReady(1)) {
            // The loading overlay swallows all touches while it is shown
            mFlLoading.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            mFlLoading.setVisibility(View.VISIBLE);
            GameConfigs configs = AdManager.getInstance(this).getGameConfigs();
            // postDelayed takes milliseconds, so a delayMillis of 3000 keeps the overlay up for
            // three seconds.
            mHandler.postDelayed(mRunnable, configs.pageConfig.delayMillis);
            // The load is requested after the delay is scheduled, so the overlay comes down after
            // the configured time whether or not loading finishes.
            AdManager.getInstance(getApplicationContext()).loadAd(1);
            Analytics.getInstance(getApplicationContext()).logEvent("广告", "重新请求", "Instagram下载页面全屏1");
        } else {
            mFlLoading.setVisibility(View.GONE);
            Analytics.getInstance(getApplicationContext()).logEvent("广告", "show", "Instagram下载页面全屏1");

            if (AdManager.getInstance(getApplicationContext()).isAdReady(1)) {
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告准备好", "Instagram下载页面全屏1");
            } else {
                Analytics.getInstance(getApplicationContext()).logEvent("广告", "广告没准备好", "Instagram下载页面全屏1");
            }
            AdManager.getInstance(getApplicationContext()).markAdShown(1);
        }

        startService(new Intent(this, InstagramService.class));

        Analytics.getInstance(getApplicationContext()).logEvent("Instagram下载页面", "显示");
    }

    private void initViewPager() {
        mIvInstagram.setVisibility(View.VISIBLE);
        mFragments = new ArrayList<>();
        mFragments.add(new DownloadFragment());
        mFragments.add(new HistoryFragment());
        mTitles = new ArrayList<>();
        mTitles.add(getString(R.string.download));
        mTitles.add(getString(R.string.history_record));
        mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mViewpager.setAdapter(mPagerAdapter);
        mTabs.setupWithViewPager(mViewpager);
        // A limit of 2 covers both pages, so neither fragment is destroyed when the user switches
        // tabs.
        mViewpager.setOffscreenPageLimit(2);
        // Both selections happen before the page listener is added, so they trigger no history
        // refresh, and the pager ends on the download tab.
        mViewpager.setCurrentItem(1);
        mViewpager.setCurrentItem(0);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    // The size and type checks guard the cast, so refreshList runs only when index
                    // 1 really holds the HistoryFragment.
                    if (!Check.isEmpty(mFragments) && mFragments.size() == 2 && mFragments.get(1) instanceof HistoryFragment) {
                        ((HistoryFragment) mFragments.get(1)).refreshList();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mIvInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInstallChecker.openApp(InstagramDownloadActivity.this, "com.instagram.android");
            }
        });
        // When the screen is started with from set to lockscreen, the pager is moved after the
        // listener is attached. ViewPager clamps an index past the end to the last page, so 2
        // becomes 1 with two pages, which selects the history tab and refreshes it.
        if (TextUtils.equals("lockscreen", getIntent().getStringExtra("from"))) {
            mViewpager.setCurrentItem(2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A wait still pending ends with the screen.
        mHandler.removeCallbacks(mRunnable);
    }

}
