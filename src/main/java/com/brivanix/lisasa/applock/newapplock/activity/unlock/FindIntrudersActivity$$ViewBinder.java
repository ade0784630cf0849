/*
 * Wires FindIntrudersActivity's nine annotated fields to views in its layout and clears them
 * again. bind finds each id in source, fails with the quoted field name if it is missing, casts
 * the view to the field's type and stores it, and unbind sets the same nine fields to null. The
 * ids must stay in step with the @Bind annotations in FindIntrudersActivity, whose onCreate calls
 * ButterKnife.bind only after its intent check passes.
 */
package com.brivanix.lisasa.applock.newapplock.activity.unlock;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.best.applock.R;

public class FindIntrudersActivity$$ViewBinder<T extends FindIntrudersActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
    target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_lock_app, "field 'mTvLockApp'");
    target.mTvLockApp = finder.castView(view, R.id.tv_lock_app, "field 'mTvLockApp'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.tv_time, "field 'mTvTime'");
    view = finder.findRequiredView(source, R.id.iv_intruder, "field 'mIvIntruder'");
    target.mIvIntruder = finder.castView(view, R.id.iv_intruder, "field 'mIvIntruder'");
    view = finder.findRequiredView(source, R.id.iv_lock_app, "field 'mIvLockApp'");
    target.mIvLockApp = finder.castView(view, R.id.iv_lock_app, "field 'mIvLockApp'");
    view = finder.findRequiredView(source, R.id.ll_intruder, "field 'mLlIntruder'");
    target.mLlIntruder = finder.castView(view, R.id.ll_intruder, "field 'mLlIntruder'");
    view = finder.findRequiredView(source, R.id.fl_five_star, "field 'mFlFiveStar'");
    target.mFlFiveStar = finder.castView(view, R.id.fl_five_star, "field 'mFlFiveStar'");
    view = finder.findRequiredView(source, R.id.iv_five, "field 'mIvFive'");
    target.mIvFive = finder.castView(view, R.id.iv_five, "field 'mIvFive'");
  }

  /**
   * Any field added to bind must also be cleared here, so the activity keeps no view reference
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvLockApp = null;
    target.mTvTime = null;
    target.mIvIntruder = null;
    target.mIvLockApp = null;
    target.mLlIntruder = null;
    target.mFlFiveStar = null;
    target.mIvFive = null;
  }
}
