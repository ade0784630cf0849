/*
 * Connects InstallThemeActivity's view fields to its layout. bind looks up each view by resource
 * id in source and casts it into the matching field of target. unbind sets the same nine fields
 * back to null.
 */
package com.brivanix.lisasa.applock.newapplock.activity.unlock;

import android.view.View;

import butterknife.ButterKnife;

import com.best.applock.R;

public class InstallThemeActivity$$ViewBinder<T extends InstallThemeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not found in source. castView fails when the view does
    // not fit the field's type. The quoted text names the field in either error, so a layout
    // change that drops or retypes a view shows up here at bind time.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
    target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.iv_no_data, "field 'mIvNoData'");
    target.mIvNoData = finder.castView(view, R.id.iv_no_data, "field 'mIvNoData'");
    view = finder.findRequiredView(source, R.id.rl_no_data, "field 'mRlNoData'");
    target.mRlNoData = finder.castView(view, R.id.rl_no_data, "field 'mRlNoData'");
    view = finder.findRequiredView(source, R.id.theme_grid, "field 'mThemeGrid'");
    target.mThemeGrid = finder.castView(view, R.id.theme_grid, "field 'mThemeGrid'");
    view = finder.findRequiredView(source, R.id.srl, "field 'mSrl'");
    target.mSrl = finder.castView(view, R.id.srl, "field 'mSrl'");
    view = finder.findRequiredView(source, R.id.ad_view, "field 'mAdView'");
    target.mAdView = finder.castView(view, R.id.ad_view, "field 'mAdView'");
    view = finder.findRequiredView(source, R.id.activity_install_theme, "field 'mActivityInstallTheme'");
    target.mActivityInstallTheme = finder.castView(view, R.id.activity_install_theme, "field 'mActivityInstallTheme'");
    view = finder.findRequiredView(source, R.id.fl_loading, "field 'mFlLoading'");
    target.mFlLoading = finder.castView(view, R.id.fl_loading, "field 'mFlLoading'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the activity's references to its views. Code that may run after
    // unbind must check a field for null first, as the activity's delayed refresh runnable does
    // for mSrl.
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mIvNoData = null;
    target.mRlNoData = null;
    target.mThemeGrid = null;
    target.mSrl = null;
    target.mAdView = null;
    target.mActivityInstallTheme = null;
    target.mFlLoading = null;
  }
}
