/*
 * Assigns ProtectActivity's title, list and protect button fields from its layout by id, and
 * clears them again in unbind.
 */
package com.brivanix.lisasa.applock.newapplock.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.best.applock.R;

/**
 * Fills the @Bind fields of ProtectActivity.
 */
public class ProtectActivity$$ViewBinder<T extends com.brivanix.lisasa.applock.newapplock.activity.ProtectActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup requires the id to exist in source; a missing one fails with the quoted field name
   * instead of leaving the field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.rv, "field 'mRv'");
    target.mRv = finder.castView(view, R.id.rv, "field 'mRv'");
    view = finder.findRequiredView(source, R.id.bt_protect, "field 'mBtProtect'");
    target.mBtProtect = finder.castView(view, R.id.bt_protect, "field 'mBtProtect'");
  }

  @Override public void unbind(T target) {
    target.mTvTitle = null;
    target.mRv = null;
    target.mBtProtect = null;
  }
}
