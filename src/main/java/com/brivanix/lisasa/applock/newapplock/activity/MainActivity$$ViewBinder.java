/*
 * Looks up six views of MainActivity's layout by id, casts each to its field's type and assigns
 * it; unbind sets the same fields back to null.
 */
package com.brivanix.lisasa.applock.newapplock.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.best.applock.R;

/**
 * Fills the @Bind fields of MainActivity.
 */
public class MainActivity$$ViewBinder<T extends com.brivanix.lisasa.applock.newapplock.activity.MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field name when the id is missing from source, so each
   * id must exist in the layout in use; the cast follows the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewpager'");
    target.mViewpager = finder.castView(view, R.id.viewpager, "field 'mViewpager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabs'");
    target.mTabs = finder.castView(view, R.id.tabs, "field 'mTabs'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = finder.castView(view, R.id.drawer_layout, "field 'mDrawerLayout'");
    view = finder.findRequiredView(source, R.id.nav_view, "field 'mNavView'");
    target.mNavView = finder.castView(view, R.id.nav_view, "field 'mNavView'");
    view = finder.findRequiredView(source, R.id.ad_view, "field 'mAdView'");
    target.mAdView = finder.castView(view, R.id.ad_view, "field 'mAdView'");
  }

  /**
   * Drops the view references so the target no longer holds the layout after unbinding.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mViewpager = null;
    target.mTabs = null;
    target.mDrawerLayout = null;
    target.mNavView = null;
    target.mAdView = null;
  }
}
