/*
 * Wires the charging screen's twelve annotated fields to views in the inflated layout and clears
 * them again. bind looks up each id in source, casts the view to the field's declared type and
 * stores it on target, and unbind sets the same fields back to null. ButterKnife.bind in
 * ChargingActivity's onCreate runs this class, so the ids and field names here must match the
 * @Bind annotations in that activity.
 */
package com.brivanix.lisasa.applock.newapplock.activity.unlock;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.best.applock.R;

public class ChargingActivity$$ViewBinder<T extends ChargingActivity> implements ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the quoted field when an id is absent from the
   * layout, so binding stops at the first missing view. The quoted text is used only in such error
   * messages, and the ids are looked up in field order.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.tv_time, "field 'mTvTime'");
    view = finder.findRequiredView(source, R.id.tv_data, "field 'mTvData'");
    target.mTvData = finder.castView(view, R.id.tv_data, "field 'mTvData'");
    view = finder.findRequiredView(source, R.id.tv_left_time, "field 'mTvLeftTime'");
    target.mTvLeftTime = finder.castView(view, R.id.tv_left_time, "field 'mTvLeftTime'");
    view = finder.findRequiredView(source, R.id.crpv_ram, "field 'mCrpvRam'");
    target.mCrpvRam = finder.castView(view, R.id.crpv_ram, "field 'mCrpvRam'");
    view = finder.findRequiredView(source, R.id.tv_ram, "field 'mTvRam'");
    target.mTvRam = finder.castView(view, R.id.tv_ram, "field 'mTvRam'");
    view = finder.findRequiredView(source, R.id.crpv_electricity, "field 'mCrpvElectricity'");
    target.mCrpvElectricity = finder.castView(view, R.id.crpv_electricity, "field 'mCrpvElectricity'");
    view = finder.findRequiredView(source, R.id.tv_electricity, "field 'mTvElectricity'");
    target.mTvElectricity = finder.castView(view, R.id.tv_electricity, "field 'mTvElectricity'");
    view = finder.findRequiredView(source, R.id.crpv_storage, "field 'mCrpvStorage'");
    target.mCrpvStorage = finder.castView(view, R.id.crpv_storage, "field 'mCrpvStorage'");
    view = finder.findRequiredView(source, R.id.tv_storge, "field 'mTvStorge'");
    target.mTvStorge = finder.castView(view, R.id.tv_storge, "field 'mTvStorge'");
    view = finder.findRequiredView(source, R.id.adView, "field 'mAdView'");
    target.mAdView = finder.castView(view, R.id.adView, "field 'mAdView'");
    view = finder.findRequiredView(source, R.id.sildingFinishLayout, "field 'mSildingFinishLayout'");
    target.mSildingFinishLayout = finder.castView(view, R.id.sildingFinishLayout, "field 'mSildingFinishLayout'");
    view = finder.findRequiredView(source, R.id.sw_smart_charging, "field 'mSwSmartCharging'");
    target.mSwSmartCharging = finder.castView(view, R.id.sw_smart_charging, "field 'mSwSmartCharging'");
  }

  /**
   * Clears every field that bind set, so the activity holds no view references after unbinding.
   * Any field added to bind must also be cleared here.
   */
  @Override public void unbind(T target) {
    target.mTvTime = null;
    target.mTvData = null;
    target.mTvLeftTime = null;
    target.mCrpvRam = null;
    target.mTvRam = null;
    target.mCrpvElectricity = null;
    target.mTvElectricity = null;
    target.mCrpvStorage = null;
    target.mTvStorge = null;
    target.mAdView = null;
    target.mSildingFinishLayout = null;
    target.mSwSmartCharging = null;
  }
}
