/*
 * Binds seven views of QuestionActivity's layout by id, casts each to its field's type and assigns
 * it; unbind sets exactly those fields back to null.
 */
package com.brivanix.lisasa.applock.newapplock.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.best.applock.R;

/**
 * Fills the @Bind fields of QuestionActivity.
 */
public class QuestionActivity$$ViewBinder<T extends com.brivanix.lisasa.applock.newapplock.activity.QuestionActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is where the ids are searched; every lookup is required, so a layout without one of
   * these ids stops binding with the quoted field name in the error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One holder reused for each lookup before its cast.
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
    target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_question, "field 'mTvQuestion'");
    target.mTvQuestion = finder.castView(view, R.id.tv_question, "field 'mTvQuestion'");
    view = finder.findRequiredView(source, R.id.et_answer, "field 'mEtAnswer'");
    target.mEtAnswer = finder.castView(view, R.id.et_answer, "field 'mEtAnswer'");
    view = finder.findRequiredView(source, R.id.tv_ignore, "field 'mTvIgnore'");
    target.mTvIgnore = finder.castView(view, R.id.tv_ignore, "field 'mTvIgnore'");
    view = finder.findRequiredView(source, R.id.tv_done, "field 'mTvDone'");
    target.mTvDone = finder.castView(view, R.id.tv_done, "field 'mTvDone'");
    view = finder.findRequiredView(source, R.id.ll_layout, "field 'mLlLayout'");
    target.mLlLayout = finder.castView(view, R.id.ll_layout, "field 'mLlLayout'");
  }

  /**
   * Keep this list matching bind: a field bound but not cleared keeps its view referenced after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvQuestion = null;
    target.mEtAnswer = null;
    target.mTvIgnore = null;
    target.mTvDone = null;
    target.mLlLayout = null;
  }
}
