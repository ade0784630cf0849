/*
 * Looks up each required view of the notification-bar screen by its resource id, casts it and
 * stores it in the matching field of the target activity. unbind sets the same seventeen fields
 * back to null. bind must run after the layout holding these ids has been set, because every
 * lookup here is a required one.
 */
package com.brivanix.lisasa.applock.newapplock.activity.unlock;

import android.view.View;

import butterknife.ButterKnife;

import com.best.applock.R;

/**
 * Generic over the activity type, so subclasses of NotificationBarProtectionActivity can reuse the
 * same field wiring.
 */
public class NotificationBarProtectionActivity$$ViewBinder<T extends NotificationBarProtectionActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup, since each view is only needed until it is cast
    // into its field.
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
    target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.ll_title, "field 'mLlTitle'");
    target.mLlTitle = finder.castView(view, R.id.ll_title, "field 'mLlTitle'");
    view = finder.findRequiredView(source, R.id.ll_clean_finish, "field 'mLlCleanFinish'");
    target.mLlCleanFinish = finder.castView(view, R.id.ll_clean_finish, "field 'mLlCleanFinish'");
    view = finder.findRequiredView(source, R.id.rv, "field 'mRv'");
    target.mRv = finder.castView(view, R.id.rv, "field 'mRv'");
    view = finder.findRequiredView(source, R.id.tv_clean_all, "field 'mTvCleanAll'");
    target.mTvCleanAll = finder.castView(view, R.id.tv_clean_all, "field 'mTvCleanAll'");
    // The layout's root container is bound like any child, so its id must stay in the layout.
    view = finder.findRequiredView(source, R.id.activity_notification_bar_protection, "field 'mActivityNotificationBarProtection'");
    target.mActivityNotificationBarProtection = finder.castView(view, R.id.activity_notification_bar_protection, "field 'mActivityNotificationBarProtection'");
    view = finder.findRequiredView(source, R.id.ll_clean_before, "field 'mLlCleanBefore'");
    target.mLlCleanBefore = finder.castView(view, R.id.ll_clean_before, "field 'mLlCleanBefore'");
    view = finder.findRequiredView(source, R.id.iv_first, "field 'mIvFirst'");
    target.mIvFirst = finder.castView(view, R.id.iv_first, "field 'mIvFirst'");
    view = finder.findRequiredView(source, R.id.fl_clean_before, "field 'mFlCleanBefore'");
    target.mFlCleanBefore = finder.castView(view, R.id.fl_clean_before, "field 'mFlCleanBefore'");
    view = finder.findRequiredView(source, R.id.tv_clean_complete, "field 'mTvCleanComplete'");
    target.mTvCleanComplete = finder.castView(view, R.id.tv_clean_complete, "field 'mTvCleanComplete'");
    // Both ad slots and their wrapper are required as well, so removing any of them from the
    // layout breaks binding for the whole screen.
    view = finder.findRequiredView(source, R.id.fl_ad1, "field 'mFlAd1'");
    target.mFlAd1 = finder.castView(view, R.id.fl_ad1, "field 'mFlAd1'");
    view = finder.findRequiredView(source, R.id.fl_ad2, "field 'mFlAd2'");
    target.mFlAd2 = finder.castView(view, R.id.fl_ad2, "field 'mFlAd2'");
    view = finder.findRequiredView(source, R.id.ll_ad, "field 'mLlAd'");
    target.mLlAd = finder.castView(view, R.id.ll_ad, "field 'mLlAd'");
    view = finder.findRequiredView(source, R.id.ll_top, "field 'mLlTop'");
    target.mLlTop = finder.castView(view, R.id.ll_top, "field 'mLlTop'");
    view = finder.findRequiredView(source, R.id.sv, "field 'mSv'");
    target.mSv = finder.castView(view, R.id.sv, "field 'mSv'");
    view = finder.findRequiredView(source, R.id.fl_loading, "field 'mFlLoading'");
    target.mFlLoading = finder.castView(view, R.id.fl_loading, "field 'mFlLoading'");
  }

  @Override
  public void unbind(T target) {
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mLlTitle = null;
    target.mLlCleanFinish = null;
    target.mRv = null;
    target.mTvCleanAll = null;
    target.mActivityNotificationBarProtection = null;
    target.mLlCleanBefore = null;
    target.mIvFirst = null;
    target.mFlCleanBefore = null;
    target.mTvCleanComplete = null;
    target.mFlAd1 = null;
    target.mFlAd2 = null;
    target.mLlAd = null;
    target.mLlTop = null;
    target.mSv = null;
    target.mFlLoading = null;
  }
}
