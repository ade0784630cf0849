/*
 * Binds each view field of the download fragment to its layout view and clears the fields again.
 * bind uses the finder to look up each id in source, which throws with the quoted field
 * description if a required view is missing, and then casts the view to the field's declared type.
 * unbind nulls the same seventeen fields, so the fragment keeps no view references once its view
 * is torn down.
 */
package com.brivanix.lisasa.applock.newapplock.fragment.instagram;

import android.view.View;

import butterknife.ButterKnife;

import com.best.applock.R;

public class DownloadFragment$$ViewBinder<T extends com.brivanix.lisasa.applock.newapplock.fragment.instagram.DownloadFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Reused as a holder for each lookup before it is cast into the matching target field.
    View view;
    // Each pair looks up the view by id and then casts it. Renaming a field or an id means
    // changing both the id and the description string here.
    view = finder.findRequiredView(source, R.id.tv_paste, "field 'mTvPaste'");
    target.mTvPaste = finder.castView(view, R.id.tv_paste, "field 'mTvPaste'");
    view = finder.findRequiredView(source, R.id.tv_check_url, "field 'mTvCheckUrl'");
    target.mTvCheckUrl = finder.castView(view, R.id.tv_check_url, "field 'mTvCheckUrl'");
    view = finder.findRequiredView(source, R.id.iv_download_pic, "field 'mIvDownloadPic'");
    target.mIvDownloadPic = finder.castView(view, R.id.iv_download_pic, "field 'mIvDownloadPic'");
    view = finder.findRequiredView(source, R.id.pb_download, "field 'mPbDownload'");
    target.mPbDownload = finder.castView(view, R.id.pb_download, "field 'mPbDownload'");
    view = finder.findRequiredView(source, R.id.tv_download_title, "field 'mTvDownloadTitle'");
    target.mTvDownloadTitle = finder.castView(view, R.id.tv_download_title, "field 'mTvDownloadTitle'");
    view = finder.findRequiredView(source, R.id.tv_download_repost, "field 'mTvDownloadRepost'");
    target.mTvDownloadRepost = finder.castView(view, R.id.tv_download_repost, "field 'mTvDownloadRepost'");
    view = finder.findRequiredView(source, R.id.tv_download_delete, "field 'mTvDownloadDelete'");
    target.mTvDownloadDelete = finder.castView(view, R.id.tv_download_delete, "field 'mTvDownloadDelete'");
    view = finder.findRequiredView(source, R.id.cv_download, "field 'mCvDownload'");
    target.mCvDownload = finder.castView(view, R.id.cv_download, "field 'mCvDownload'");
    view = finder.findRequiredView(source, R.id.fl_ad, "field 'mFlAd'");
    target.mFlAd = finder.castView(view, R.id.fl_ad, "field 'mFlAd'");
    view = finder.findRequiredView(source, R.id.et_url, "field 'mEtUrl'");
    target.mEtUrl = finder.castView(view, R.id.et_url, "field 'mEtUrl'");
    view = finder.findRequiredView(source, R.id.fl_loading, "field 'mFlLoading'");
    target.mFlLoading = finder.castView(view, R.id.fl_loading, "field 'mFlLoading'");
    view = finder.findRequiredView(source, R.id.tv_help, "field 'mTvHelp'");
    target.mTvHelp = finder.castView(view, R.id.tv_help, "field 'mTvHelp'");
    view = finder.findRequiredView(source, R.id.tv_save_path, "field 'mTvSavePath'");
    target.mTvSavePath = finder.castView(view, R.id.tv_save_path, "field 'mTvSavePath'");
    view = finder.findRequiredView(source, R.id.iv_play, "field 'mIvPlay'");
    target.mIvPlay = finder.castView(view, R.id.iv_play, "field 'mIvPlay'");
    view = finder.findRequiredView(source, R.id.fl_download_pic, "field 'mFlDownloadPic'");
    target.mFlDownloadPic = finder.castView(view, R.id.fl_download_pic, "field 'mFlDownloadPic'");
    view = finder.findRequiredView(source, R.id.sv, "field 'mSv'");
    target.mSv = finder.castView(view, R.id.sv, "field 'mSv'");
    view = finder.findRequiredView(source, R.id.cv_ad, "field 'mCvAd'");
    target.mCvAd = finder.castView(view, R.id.cv_ad, "field 'mCvAd'");
  }

  @Override
  public void unbind(T target) {
    target.mTvPaste = null;
    target.mTvCheckUrl = null;
    target.mIvDownloadPic = null;
    target.mPbDownload = null;
    target.mTvDownloadTitle = null;
    target.mTvDownloadRepost = null;
    target.mTvDownloadDelete = null;
    target.mCvDownload = null;
    target.mFlAd = null;
    target.mEtUrl = null;
    target.mFlLoading = null;
    target.mTvHelp = null;
    target.mTvSavePath = null;
    target.mIvPlay = null;
    target.mFlDownloadPic = null;
    target.mSv = null;
    target.mCvAd = null;
  }
}
