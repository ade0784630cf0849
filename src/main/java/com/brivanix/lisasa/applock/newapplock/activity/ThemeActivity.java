/*
 * Builds a two-page pager of theme fragments with tab titles in matching order, page 0 not
 * installed and page 1 installed. The trash icon follows the selected page and, when tapped, sends
 * the installed fragment's local themes to ThemeDeleteActivity with request code 101. The request
 * is started from that fragment, so the result returns to the fragment rather than to this
 * activity.
 */
package com.brivanix.lisasa.applock.newapplock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivanix.lisasa.applock.newapplock.activity.base.LockActivity;
import com.brivanix.lisasa.applock.newapplock.fragment.theme.InstallFragment;
import com.brivanix.lisasa.applock.newapplock.fragment.theme.UnInstallFragment;
import com.best.applock.R;
import com.litesuits.common.assist.Check;

import app.adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-lock themes in two tabs: not installed and installed; the trash deletes installed ones.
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
        final View trash = findViewById(R.id.iv_trash);
        // Hidden at first because the pager opens on page 0 and onPageSelected is not called for
        // that initial page.
        trash.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.theme);
        // The order here must match the titles below and the index 1 used by the trash handlers.
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(new UnInstallFragment());
        fragments.add(new InstallFragment());
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.uninstall));
        titles.add(getString(R.string.install));
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        // The trash shows on the installed tab and offers its downloaded themes, not the default.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                trash.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            }
        });
        trash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager keeps the list on the page it shows, a restored one after recreation.
                InstallFragment installed = (InstallFragment) fragments.get(1);
                // No local themes gives a toast instead of opening an empty delete screen.
                if (Check.isEmpty(installed.getLocalThemes())) {
                    Toast.makeText(ThemeActivity.this, R.string.no_delete_theme, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(ThemeActivity.this, ThemeDeleteActivity.class);
                    // Copied into an ArrayList of Parcelable because the intent extra needs that
                    // type; ThemeDeleteActivity reads it back under the same key.
                    intent.putParcelableArrayListExtra("install_theme_list_entity", new ArrayList<Parcelable>(installed.getLocalThemes()));
                    // Fragment.startActivityForResult delivers the reply, RESULT_OK after any
                    // delete, to InstallFragment's onActivityResult.
                    installed.startActivityForResult(intent, 101);
                }
            }
        });
    }
}
