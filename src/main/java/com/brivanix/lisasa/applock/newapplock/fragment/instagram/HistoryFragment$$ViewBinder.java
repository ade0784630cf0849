/*
 * Copies three required views from the inflated layout into a HistoryFragment's fields by resource
 * id and casts each one to the field's type. unbind clears the same three fields, so the fragment
 * holds no views after its view is torn down.
 */
package com.brivanix.lisasa.applock.newapplock.fragment.instagram;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.best.applock.R;

public class HistoryFragment$$ViewBinder<T extends HistoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout, so a layout without any one of
    // these three views fails when the view is bound rather than later.
    view = finder.findRequiredView(source, R.id.rv, "field 'mRv'");
    target.mRv = finder.castView(view, R.id.rv, "field 'mRv'");
    view = finder.findRequiredView(source, R.id.iv_empty, "field 'mIvEmpty'");
    target.mIvEmpty = finder.castView(view, R.id.iv_empty, "field 'mIvEmpty'");
    view = finder.findRequiredView(source, R.id.ll_no_instagram, "field 'mLlNoInstagram'");
    target.mLlNoInstagram = finder.castView(view, R.id.ll_no_instagram, "field 'mLlNoInstagram'");
  }

  @Override public void unbind(final T target) {
    target.mRv = null;
    target.mIvEmpty = null;
    target.mLlNoInstagram = null;
  }
}
