/*
 * Binds the view with id R.id.rv to the target's mRv field, asking the finder for a required view.
 * unbind only sets that field back to null.
 */
package com.brivanix.lisasa.applock.newapplock.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.best.applock.R;

public class AppsFragment$$ViewBinder<T extends com.brivanix.lisasa.applock.newapplock.fragment.AppsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv, "field 'mRv'");
    target.mRv = finder.castView(view, R.id.rv, "field 'mRv'");
  }

  @Override
  public void unbind(T target) {
    target.mRv = null;
  }
}
