/*
 * Shows screen-lock themes on two tabs in a ViewPager tied to a TabLayout: an
 * UnInstallScreenFragment page and an InstallScreenFragment page. A trash icon is visible only
 * while the install page is selected. Tapping it takes the themes loaded by that fragment and
 * opens ThemeDeleteActivity for a result, or shows a toast when there are none. An intent extra
 * "from" equal to "lockscreen" makes the screen open on the install page.
 */
package com.brivanix.lisasa.applock.newapplock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.lisasa.applock.newapplock.activity.base.LockActivity;
import com.brivanix.lisasa.applock.newapplock.entity.theme.ScreenThemeEntity;
import com.brivanix.lisasa.applock.newapplock.fragment.screentheme.InstallScreenFragment;
import com.brivanix.lisasa.applock.newapplock.fragment.screentheme.UnInstallScreenFragment;
import com.best.applock.R;
import com.litesuits.common.assist.Check;

import app.adapter.Analytics;
import app.adapter.EventTracker;
import app.adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ScreenThemeActivity extends LockActivity {

	private List<String> titles;
	private TabPagerAdapter pagerAdapter;
	@Bind(R.id.iv_back)
	ImageView mIvBack;
	@Bind(R.id.tv_title)
	TextView mTvTitle;
	@Bind(R.id.tabs)
	TabLayout mTabs;
	@Bind(R.id.top_shadow)
	View mTopShadow;
	@Bind(R.id.viewpager)
	ViewPager mViewpager;
	@Bind(R.id.main_content)
	LinearLayout mMainContent;
	@Bind(R.id.iv_trash)
	ImageView mIvTrash;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme);
		ButterKnife.bind(this);
		mIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTvTitle.setText(R.string.screen_theme);
		setupViewPager();
		Analytics.getInstance(mActivity).logEvent("滑动锁主题界面", "显示");
	}



	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	/**
	 * Page order matters: index 0 is the uninstall page and index 1 the install page, matching
	 * titles and the trash handler, which reads index 1.
	 */
	private List<Fragment> mFragments;
	private void setupViewPager() {
		mIvTrash.setVisibility(View.VISIBLE);
		mFragments = new ArrayList<>();
		mFragments.add(new UnInstallScreenFragment());
		mFragments.add(new InstallScreenFragment());
		titles = new ArrayList<>();
		titles.add(getString(R.string.uninstall));
		titles.add(getString(R.string.install));
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), mFragments, titles);
		mViewpager.setAdapter(pagerAdapter);
		mTabs.setupWithViewPager(mViewpager);
		// Both pages' fragments are kept rather than destroyed when off screen.
		mViewpager.setOffscreenPageLimit(2);
		mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				if(position==1){
					mIvTrash.setVisibility(View.VISIBLE);
				}else{
					mIvTrash.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Moving to page 1 and back to 0 fires onPageSelected twice, which leaves the trash icon
		// hidden on the starting uninstall page even though it was made visible above.
		mViewpager.setCurrentItem(1);
		mViewpager.setCurrentItem(0);
		mIvTrash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any error while reading the install fragment is only printed.
				Fragment fragment = null;
				try {
					fragment = mFragments.get(1);
					if (fragment instanceof InstallScreenFragment) {
						InstallScreenFragment installScreenFragment = (InstallScreenFragment) fragment;
						startThemeDelete(installScreenFragment.getLoadedThemes(), installScreenFragment);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// TextUtils.equals copes with a missing extra. Index 2 is past the last page, so ViewPager
		// clamps it to 1, the install tab, where onPageSelected shows the trash icon.
		if(TextUtils.equals("lockscreen",getIntent().getStringExtra("from"))){
			mViewpager.setCurrentItem(2);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// Only the home item is handled; any other item returns false.
		if (item.getItemId() == android.R.id.home) {
			finish();
			result = true;
		}
		return result;
	}

	/**
	 * themes must be an ArrayList because of the cast for the Parcelable list extra; any other
	 * List type throws ClassCastException. Starting through parentFragment sends the result back
	 * to that fragment's onActivityResult with request code 101. The event is logged only when the
	 * delete screen is opened.
	 */
	public void startThemeDelete(List<ScreenThemeEntity> themes, Fragment parentFragment) {
		if (Check.isEmpty(themes)) {
			Toast.makeText(this, R.string.no_delete_theme, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, ThemeDeleteActivity.class);
			intent.putParcelableArrayListExtra("install_theme_list_entity", (ArrayList<ScreenThemeEntity>) themes);
			parentFragment.startActivityForResult(intent, 101);
			EventTracker.getInstance(this).logEvent("安装锁屏主题界面", "点击", "删除");
		}
	}
}
