/*
 * Copies the four views that the activity marks with @Bind out of the inflated layout into its
 * fields, and clears them again on unbind. findRequiredView makes a missing id fail at bind time,
 * with the quoted field name in the message, and castView converts each view to its field's
 * declared type.
 */
package com.brivanix.lisasa.applock.newapplock.activity.unlock;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.best.applock.R;

public class InstallScreenThemeActivity$$ViewBinder<T extends InstallScreenThemeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mIvBack = finder.castView(finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'"), R.id.iv_back, "field 'mIvBack'");
    target.mTvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'"), R.id.tv_title, "field 'mTvTitle'");
    target.mAdView = finder.castView(finder.findRequiredView(source, R.id.ad_view, "field 'mAdView'"), R.id.ad_view, "field 'mAdView'");
    target.mFlLoading = finder.castView(finder.findRequiredView(source, R.id.fl_loading, "field 'mFlLoading'"), R.id.fl_loading, "field 'mFlLoading'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the target's references to the views, so any later use of them
    // before a new bind throws NullPointerException.
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mAdView = null;
    target.mFlLoading = null;
  }
}
