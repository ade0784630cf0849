/*
 * Copies the eight views that the activity's layout declares into the activity's fields in bind,
 * and clears them again in unbind. Each view is looked up with findRequiredView, which in
 * ButterKnife fails when the id is absent, and is then cast to the field's type. The top shadow is
 * kept as a plain View, so it needs no cast. bind has to run after the layout is set and before
 * any field is read.
 */
package com.brivanix.lisasa.applock.newapplock.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.best.applock.R;

public class InstagramDownloadActivity$$ViewBinder<T extends com.brivanix.lisasa.applock.newapplock.activity.InstagramDownloadActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
        target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
        view = finder.findRequiredView(source, R.id.iv_instagram, "field 'mIvInstagram'");
        target.mIvInstagram = finder.castView(view, R.id.iv_instagram, "field 'mIvInstagram'");
        view = finder.findRequiredView(source, R.id.tabs, "field 'mTabs'");
        target.mTabs = finder.castView(view, R.id.tabs, "field 'mTabs'");
        view = finder.findRequiredView(source, R.id.top_shadow, "field 'mTopShadow'");
        target.mTopShadow = view;
        view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewpager'");
        target.mViewpager = finder.castView(view, R.id.viewpager, "field 'mViewpager'");
        view = finder.findRequiredView(source, R.id.main_content, "field 'mMainContent'");
        target.mMainContent = finder.castView(view, R.id.main_content, "field 'mMainContent'");
        view = finder.findRequiredView(source, R.id.fl_loading, "field 'mFlLoading'");
        target.mFlLoading = finder.castView(view, R.id.fl_loading, "field 'mFlLoading'");
    }

    @Override
    public void unbind(T target) {
        target.mIvBack = null;
        target.mTvTitle = null;
        target.mIvInstagram = null;
        target.mTabs = null;
        target.mTopShadow = null;
        target.mViewpager = null;
        target.mMainContent = null;
        target.mFlLoading = null;
    }
}
