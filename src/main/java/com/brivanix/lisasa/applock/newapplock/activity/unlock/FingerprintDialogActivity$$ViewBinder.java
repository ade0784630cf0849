/*
 * Wires the fingerprint prompt's six view fields to its layout. bind looks up each view by
 * resource id in the source, casts it to the field's type and assigns it. unbind clears the same
 * six fields so the activity stops referencing the views.
 */
package com.brivanix.lisasa.applock.newapplock.activity.unlock;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.best.applock.R;

public class FingerprintDialogActivity$$ViewBinder<T extends FingerprintDialogActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout without one of these ids fails here. The quoted
   * description names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cb_tip, "field 'mCbTip'");
    target.mCbTip = finder.castView(view, R.id.cb_tip, "field 'mCbTip'");
    view = finder.findRequiredView(source, R.id.ll_cb, "field 'mLlCb'");
    target.mLlCb = finder.castView(view, R.id.ll_cb, "field 'mLlCb'");
    view = finder.findRequiredView(source, R.id.tv_try_now, "field 'mTvTryNow'");
    target.mTvTryNow = finder.castView(view, R.id.tv_try_now, "field 'mTvTryNow'");
    view = finder.findRequiredView(source, R.id.activity_fingerprint_dialog, "field 'mActivityFingerprintDialog'");
    target.mActivityFingerprintDialog = finder.castView(view, R.id.activity_fingerprint_dialog, "field 'mActivityFingerprintDialog'");
    view = finder.findRequiredView(source, R.id.iv_top, "field 'mIvTop'");
    target.mIvTop = finder.castView(view, R.id.iv_top, "field 'mIvTop'");
    view = finder.findRequiredView(source, R.id.iv_close, "field 'mIvClose'");
    target.mIvClose = finder.castView(view, R.id.iv_close, "field 'mIvClose'");
  }

  /**
   * Nulls every field that bind set; the target must not touch its views after this call.
   */
  @Override public void unbind(T target) {
    target.mCbTip = null;
    target.mLlCb = null;
    target.mTvTryNow = null;
    target.mActivityFingerprintDialog = null;
    target.mIvTop = null;
    target.mIvClose = null;
  }
}
