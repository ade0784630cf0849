/*
 * Copies four required views from the inflated layout into an InstallScreenFragment by resource
 * id: the empty-state image and container, the theme grid, and the SwipeRefreshLayout. unbind sets
 * all four fields back to null once the fragment's view is torn down, so nothing keeps a reference
 * to the old views.
 */
package com.brivanix.lisasa.applock.newapplock.fragment.screentheme;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.best.applock.R;

public class InstallScreenFragment$$ViewBinder<T extends InstallScreenFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when an id is absent, so each of these four ids must exist in the
    // fragment's layout.
    view = finder.findRequiredView(source, R.id.iv_no_data, "field 'mIvNoData'");
    target.mIvNoData = finder.castView(view, R.id.iv_no_data, "field 'mIvNoData'");
    view = finder.findRequiredView(source, R.id.rl_no_data, "field 'mRlNoData'");
    target.mRlNoData = finder.castView(view, R.id.rl_no_data, "field 'mRlNoData'");
    view = finder.findRequiredView(source, R.id.theme_grid, "field 'mThemeGrid'");
    target.mThemeGrid = finder.castView(view, R.id.theme_grid, "field 'mThemeGrid'");
    view = finder.findRequiredView(source, R.id.srl, "field 'mSrl'");
    target.mSrl = finder.castView(view, R.id.srl, "field 'mSrl'");
  }

  @Override public void unbind(final T target) {
    target.mIvNoData = null;
    target.mRlNoData = null;
    target.mThemeGrid = null;
    target.mSrl = null;
  }
}
