/*
 * Fills the four view fields of an InstallFragment from its inflated layout and clears them again.
 * bind looks up each view by resource id, requires it to be present and casts it to the field's
 * type, passing the quoted field name along for the finder's messages. unbind sets the same four
 * fields back to null.
 */
package com.brivanix.lisasa.applock.newapplock.fragment.theme;

import android.view.View;

import butterknife.ButterKnife;

import com.best.applock.R;

public class InstallFragment$$ViewBinder<T extends InstallFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_no_data, "field 'mIvNoData'");
    target.mIvNoData = finder.castView(view, R.id.iv_no_data, "field 'mIvNoData'");
    view = finder.findRequiredView(source, R.id.rl_no_data, "field 'mRlNoData'");
    target.mRlNoData = finder.castView(view, R.id.rl_no_data, "field 'mRlNoData'");
    view = finder.findRequiredView(source, R.id.theme_grid, "field 'mThemeGrid'");
    target.mThemeGrid = finder.castView(view, R.id.theme_grid, "field 'mThemeGrid'");
    view = finder.findRequiredView(source, R.id.srl, "field 'mSrl'");
    target.mSrl = finder.castView(view, R.id.srl, "field 'mSrl'");
  }

  @Override public void unbind(T target) {
    target.mIvNoData = null;
    target.mRlNoData = null;
    target.mThemeGrid = null;
    target.mSrl = null;
  }
}
