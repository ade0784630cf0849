/*
 * Fills the seven @Bind fields of ScreenThemeActivity by looking up each id in source and casting
 * the view to the field's type. findRequiredView is used for every field, so an id missing from
 * the layout makes the bind fail instead of leaving a null field. unbind sets the same seven
 * fields back to null.
 */
package com.brivanix.lisasa.applock.newapplock.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.best.applock.R;

public class ScreenThemeActivity$$ViewBinder<T extends com.brivanix.lisasa.applock.newapplock.activity.ScreenThemeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
    target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabs'");
    target.mTabs = finder.castView(view, R.id.tabs, "field 'mTabs'");
    view = finder.findRequiredView(source, R.id.top_shadow, "field 'mTopShadow'");
    // No cast is needed here because mTopShadow is declared as a plain View.
    target.mTopShadow = view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewpager'");
    target.mViewpager = finder.castView(view, R.id.viewpager, "field 'mViewpager'");
    view = finder.findRequiredView(source, R.id.main_content, "field 'mMainContent'");
    target.mMainContent = finder.castView(view, R.id.main_content, "field 'mMainContent'");
    view = finder.findRequiredView(source, R.id.iv_trash, "field 'mIvTrash'");
    target.mIvTrash = finder.castView(view, R.id.iv_trash, "field 'mIvTrash'");
  }

  /**
   * Clearing every field drops the activity's references to the views once they are unbound.
   */
  @Override public void unbind(T target) {
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTabs = null;
    target.mTopShadow = null;
    target.mViewpager = null;
    target.mMainContent = null;
    target.mIvTrash = null;
  }
}
