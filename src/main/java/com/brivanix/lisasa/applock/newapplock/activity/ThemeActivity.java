package com.brivanix.lisasa.applock.newapplock.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brivanix.lisasa.applock.newapplock.activity.base.LockActivity;
import com.brivanix.lisasa.applock.newapplock.fragment.theme.InstallFragment;
import com.brivanix.lisasa.applock.newapplock.fragment.theme.UnInstallFragment;
import com.best.applock.R;

import app.adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-lock themes in two tabs: not installed and installed.
 */
public class ThemeActivity extends LockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_trash).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.theme);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new UnInstallFragment());
        fragments.add(new InstallFragment());
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.uninstall));
        titles.add(getString(R.string.install));
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
