/*
 * Takes a post link, either pasted or typed into an edit field, and asks the shared downloader to
 * fetch it. The result is shown as a card with a progress bar or preview, plus share and delete
 * actions. startParseUrl raises a loading overlay that swallows touches. Results arrive as
 * EventBus events on the main thread, and each handler updates the instagramEntity field and calls
 * showEntity to redraw the card. The fragment registers on the bus in onCreate and unregisters in
 * onDestroy, while views are bound in onCreateView and unbound in onDestroyView. An ad card is
 * rebuilt on every resume, and the first post shown after each pause scrolls the page and flips
 * the ad into view.
 */
package com.brivanix.lisasa.applock.newapplock.fragment.instagram;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.lisasa.applock.newapplock.AppLockApplication;
import com.brivanix.lisasa.applock.newapplock.activity.ShowMediaActivity;
import com.brivanix.lisasa.applock.newapplock.entity.instagram.InstagramEntity;
import com.brivanix.lisasa.applock.newapplock.entity.media.MediaItem;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.brivanix.lisasa.applock.newapplock.view.PasteListenEditText;
import com.best.applock.R;
import com.facebook.FacebookSdk;
import com.litesuits.common.assist.Check;
import com.litesuits.common.assist.Toastor;
import com.litesuits.common.utils.FileUtil;
import com.litesuits.common.utils.InputMethodUtils;

import app.adapter.AdManager;
import app.adapter.Analytics;
import app.adapter.AppLockHelper;
import app.adapter.DeleteEvent;
import app.adapter.DownloadImageEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import app.adapter.InstagramDao;
import app.adapter.InstagramDownloader;
import com.bumptech.glide.request.target.Target;
import app.adapter.Rotate3dAnimation;
import app.adapter.TouchHelpOverlayView;
import app.adapter.UrlCheckEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class DownloadFragment extends Fragment implements TextWatcher,View.OnClickListener,PasteListenEditText.ClipCallback{
    /**
     * Set in onAttach and used for system services, the downloader, the dao and starting
     * activities.
     */
    private Context mContext;
    private ClipboardManager clipboardManager;
    /**
     * The last link taken from the clipboard or the edit field. It keeps its old value when a
     * paste finds no text.
     */
    private String url;
    private Toastor toastor;
    @Bind(R.id.et_url)
    PasteListenEditText mEtUrl;
    @Bind(R.id.tv_paste)
    TextView mTvPaste;
    @Bind(R.id.tv_check_url)
    TextView mTvCheckUrl;
    @Bind(R.id.tv_help)
    TextView mTvHelp;
    @Bind(R.id.tv_save_path)
    TextView mTvSavePath;
    @Bind(R.id.iv_download_pic)
    ImageView mIvDownloadPic;
    @Bind(R.id.pb_download)
    NumberProgressBar mPbDownload;
    @Bind(R.id.tv_download_title)
    TextView mTvDownloadTitle;
    @Bind(R.id.tv_download_repost)
    TextView mTvDownloadRepost;
    @Bind(R.id.tv_download_delete)
    TextView mTvDownloadDelete;
    @Bind(R.id.cv_download)
    CardView mCvDownload;
    @Bind(R.id.fl_ad)
    FrameLayout mFlAd;
    @Bind(R.id.fl_loading)
    FrameLayout mFlLoading;
    @Bind(R.id.iv_play)
    ImageView mIvPlay;
    @Bind(R.id.fl_download_pic)
    FrameLayout mFlDownloadPic;
    @Bind(R.id.sv)
    ScrollView mSv;
    @Bind(R.id.cv_ad)
    CardView mCvAd;
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * The entry the card currently shows. Bus events replace it, a matching delete event clears
     * it, and the click handlers read it.
     */
    private InstagramEntity instagramEntity;
    /**
     * The help overlay, created on the first help tap and hidden in onDestroyView.
     */
    private TouchHelpOverlayView previewPopup;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        ButterKnife.bind(this, view);
        // Must be set before initViews, because the auto-paste path there reads the clipboard.
        clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

        AdManager.getInstance(mContext).loadAd(3);

        // Runs after ButterKnife.bind, since initViews and setClickListeners dereference the bound
        // fields.
        initViews();
        setClickListeners();
        return view;
    }
    private void setClickListeners(){
        mTvPaste.setOnClickListener(this);
        mTvCheckUrl.setOnClickListener(this);
        mTvHelp.setOnClickListener(this);
        mTvDownloadDelete.setOnClickListener(this);
        mCvDownload.setOnClickListener(this);
        mTvDownloadRepost.setOnClickListener(this);
    }
    private void initViews(){
        toastor = new Toastor(mContext);
        // The result card and the loading overlay stay hidden until a fetch starts or a result
        // arrives.
        mCvDownload.setVisibility(View.GONE);
        mFlLoading.setVisibility(View.GONE);
        mTvSavePath.setText(mContext.getString(R.string.file_save) + mContext.getPackageName() + "/instagram_photo/.nomedia");
        // Consuming every touch keeps the controls under the overlay from reacting while a fetch
        // is running.
        mFlLoading.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mEtUrl.setIClipCallback(this);
        mEtUrl.addTextChangedListener(this);
        // When the helper returns false, the check button is shown and the clipboard is pasted and
        // parsed at once, if it holds text. When it returns true, the help button is shown and
        // nothing is fetched. The setText inside pasteFromClipboard also fires onTextChanged,
        // which sets the button mode again from the field's contents.
        boolean enabled = AppLockHelper.isInstagramClipEnabled(mContext);
        setCheckUrlMode(!enabled);
        if(!enabled) {
            pasteFromClipboard();
            if (!Check.isEmpty(url)) {
                startParseUrl(mContext, url);
                Analytics.getInstance(FacebookSdk.getApplicationContext()).logEvent("Instagram下载页面", "自动粘贴_检查URL");
            }
        }
        // A finger-down cancels the automatic scroll. Returning false lets the scroll view still
        // handle the touch.
        mSv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    cancelScrollAnimation();
                }
                return false;
            }
        });
    }

    /**
     * Rebuilds the ad card on each resume. The card is cleared, then filled with the view for slot
     * 8 if that slot is ready, otherwise with the view for slot 150. It is hidden again if neither
     * slot supplied a view.
     */
    private void showAd() {
        Analytics.getInstance(FacebookSdk.getApplicationContext()).
                logEvent("广告", "show","下载器下载界面native");
        AdManager.getInstance(FacebookSdk.getApplicationContext()).loadAd(8);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // Clearing first keeps repeated resumes from stacking several ad views in the container.
        mFlAd.removeAllViews();
        mCvAd.setVisibility(View.VISIBLE);
        if (AdManager.getInstance(FacebookSdk.getApplicationContext()).isAdReady(8)) {
            View adView = AdManager.getInstance(FacebookSdk.getApplicationContext()).getAdView(8);
            if (adView != null) {
                mFlAd.addView(adView, layoutParams);
                Analytics.getInstance(FacebookSdk.getApplicationContext()).
                        logEvent("广告", "广告准备好", "通知栏保护界面native");
            }
        } else {
            View adView = AdManager.getInstance(FacebookSdk.getApplicationContext()).getAdView(150);
            if (adView != null) {
                mFlAd.addView(adView, layoutParams);
                Analytics.getInstance(FacebookSdk.getApplicationContext()).
                        logEvent("广告", "广告没准备好_推荐", "通知栏保护界面native");
            }
        }

        // An empty container here means neither getAdView call returned a view.
        if (mFlAd.getChildCount() <= 0) {
            Analytics.getInstance(FacebookSdk.getApplicationContext()).
                    logEvent("广告", "广告没准备好", "通知栏保护界面native");
            mCvAd.setVisibility(View.GONE);
        }
    }
    private ObjectAnimator scrollAnimator;
    /**
     * Any running animator is cancelled first, so only one exists at a time. The target scrollY
     * equals the scroll view's own measured height, and the move takes two seconds.
     */
    private void startScrollAnimation() {
        cancelScrollAnimation();
        scrollAnimator = ObjectAnimator.ofInt(mSv,"scrollY",mSv.getMeasuredHeight());
        scrollAnimator.setDuration(2000);
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Disabled while the animation runs. Both the end and cancel callbacks enable it
                // again.
                mSv.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Checked because ButterKnife.unbind may have nulled the views if the view was
                // destroyed before the animation finished.
                if (mSv == null) {
                    return;
                }
                mSv.setEnabled(true);
                if (mFlAd != null) {
                    // The flip pivots on the ad container's centre. For example, a 360 by 200
                    // container gives a pivot of 180, 100.
                    float centerX = mFlAd.getWidth() / 2.0f;
                    float centerY = mFlAd.getHeight() / 2.0f;
                    rotateAnimation = new Rotate3dAnimation(mContext, 180, 360, centerX, centerY, 0, false,
                            false);
                    rotateAnimation.setDuration(1000);
                    rotateAnimation.setFillAfter(false);
                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    mFlAd.startAnimation(rotateAnimation);
                    mFlAd.setVisibility(View.VISIBLE);
                    mCvAd.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mSv.setEnabled(true);
            }
        });
        scrollAnimator.start();
    }

    /**
     * Cancelling a running ObjectAnimator fires onAnimationCancel and then onAnimationEnd, so a
     * touch during the scroll still triggers the ad flip. Nulling the field makes later calls
     * no-ops.
     */
    private void cancelScrollAnimation() {
        if(scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Failures while hiding the overlay, for example when it is not attached, are only logged,
        // so unbinding still happens.
        if(previewPopup != null) {
            try {
                previewPopup.hideFromWindow();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }



    }

    @Override
    public void onResume() {
        super.onResume();
        showAd();
    }

    /**
     * Makes the scroll and flip play at most once per resume cycle. showEntity sets it, and
     * onPause resets it.
     */
    private boolean animationPlayed = false;
    @Override
    public void onPause() {
        super.onPause();
        animationPlayed = false;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A non-empty field shows the check button, and an empty one shows help. For example,
        // clearing the text swaps back to help.
        setCheckUrlMode(!Check.isEmpty(s));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onPasteStart(Object pasteView) {

    }

    @Override
    public void onPasteCancel(Object pasteView) {

    }

    /**
     * A paste into the field starts parsing right away, with no extra tap, and closes the
     * keyboard.
     */
    @Override
    public void onPasteFinish(Object pasteView) {
        url = mEtUrl.getText().toString();
        startParseUrl(mContext,url);
        InputMethodUtils.hideSoftInput(mEtUrl);
    }

    /**
     * The two buttons swap visibility, so exactly one of check and help is visible at a time.
     */
    public void setCheckUrlMode(boolean mode){
        if(mode) {
            mTvCheckUrl.setVisibility(View.VISIBLE);
            mTvHelp.setVisibility(View.GONE);
        } else {
            mTvCheckUrl.setVisibility(View.GONE);
            mTvHelp.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The overlay stays up until onCheckUrlLegalFinishEvent handles one of the states it lists.
     */
    public void startParseUrl(Context context, String url){
        mFlLoading.setVisibility(View.VISIBLE);
        InstagramDownloader.getInstance().fetchPost(context, url);
    }

    /**
     * With a null entity the card is hidden and its image cleared. Otherwise the card shows a
     * placeholder and then either a file preview or the progress bar. For example, with no video
     * path and percent 100, the image file is loaded and the bar hidden. With a video path,
     * videoPercent 60, percent 100 and state not 5, the bar shows percent, which is 100.
     */
    public void showEntity(Context context ,final InstagramEntity entity){
        mIvPlay.setVisibility(View.GONE);
        if(entity != null) {
            mCvDownload.setVisibility(View.VISIBLE);
            mIvDownloadPic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mIvDownloadPic.setImageResource(R.drawable.ic_instagram_download);
            if((Check.isEmpty(entity.getVideoPath()) && entity.getPercent() == 100) ||
               (!Check.isEmpty(entity.getVideoPath()) && entity.getVideoPercent() == 100) ||
                    entity.getStateEnum() == 5){
                // In the state-5 case, a video whose videoPercent is below 100 still falls back to
                // the image file.
                File file = new File(entity.getImgPath());
                if(!Check.isEmpty(entity.getVideoPath()) && entity.getVideoPercent() == 100) {
                    file = new File(entity.getVideoPath());
                }
                Glide.with(context).load(file).asBitmap().
                        placeholder(R.drawable.ic_instagram_download).
                        error(R.drawable.ic_instagram_fail).
                        listener(new RequestListener<File, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, File model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap bitmap, File model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // Switches to centre crop only after a real bitmap arrives, so the
                                // placeholder keeps its inside scaling. Returning false lets Glide
                                // place the bitmap itself.
                                mIvDownloadPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                if(!Check.isEmpty(entity.getVideoPath())) {
                                    mIvPlay.setVisibility(View.VISIBLE);
                                }
                                return false;
                            }
                        }).into(mIvDownloadPic);
                mPbDownload.setVisibility(View.GONE);
            } else {
                mPbDownload.setVisibility(View.VISIBLE);
                mPbDownload.setProgress(entity.getPercent());
            }
            if(Check.isEmpty(entity.getTitle())) {
                mTvDownloadTitle.setVisibility(View.GONE);
            } else {
                mTvDownloadTitle.setVisibility(View.VISIBLE);
                mTvDownloadTitle.setText(entity.getTitle());
            }
            // Requires both views to be bound. The flag then blocks replays until the next pause.
            if(!animationPlayed&& mSv!= null && mFlAd != null ) {
                startScrollAnimation();
                animationPlayed = true;
            }
        } else {
            mIvDownloadPic.setImageDrawable(null);
            mCvDownload.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckUrlLegalFinishEvent(UrlCheckEvent event){
        // Error states clear the card and success states replace the entry, and both hide the
        // overlay. States in the default branch leave the overlay visible.
        switch (event.getState()){
            case URL_ERROR:
            case NO_TIP:
            case CONNECTION_REFUSED:
            case ONLY_ACCEPT:
                showEntity(mContext,null);
                mFlLoading.setVisibility(View.GONE);
                break;
            case URL_SUCCESS:
            case URL_EXIST:
            case FILE_DOWNLOAD:
                instagramEntity = event.getEntity();
                showEntity(mContext,instagramEntity);
                mFlLoading.setVisibility(View.GONE);
                break;
            default:break;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownLoadImageFinishEvent(DownloadImageEvent event){
        InstagramEntity eventEntity = event.getEntity();
        // Accepts the event when nothing is shown yet or when the link matches the current entry,
        // so progress for other posts is ignored. The stored entry is replaced even for states
        // that do not redraw.
        if(eventEntity != null && (instagramEntity == null || TextUtils.equals(instagramEntity.getUrl(),eventEntity.getUrl()))) {
            instagramEntity = eventEntity;
            // Only states 2 and 5 redraw the card.
            switch (event.getStateEnum()){
                case 2:
                case 5:
                    showEntity(mContext,instagramEntity);
                    break;
                default:break;
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInstagramDeleteEvent(DeleteEvent event){
        InstagramEntity eventEntity = event.getEntity();
        // Clears the card only when the deleted entry has the same link as the one shown.
        if(eventEntity != null && instagramEntity != null && instagramEntity.getUrl().equals(eventEntity.getUrl())) {
            instagramEntity = null;
            showEntity(mContext,instagramEntity);
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for every click, before the branch runs.
        InputMethodUtils.hideSoftInput(v);
        switch (v.getId()){
            case R.id.tv_paste:
                pasteFromClipboard();
                // Parses even if the clipboard was empty, in which case the previous url is used
                // again.
                startParseUrl(mContext,url);
                Analytics.getInstance(FacebookSdk.getApplicationContext()).logEvent("Instagram下载页面", "粘贴");
                break;
            case R.id.tv_check_url:
                url = mEtUrl.getText().toString();
                startParseUrl(mContext,url);
                Analytics.getInstance(FacebookSdk.getApplicationContext()).logEvent("Instagram下载页面", "检查URL");
                break;
            case R.id.tv_help:

                // The overlay is created and put in preview mode only once, then reused on later
                // taps.
                if(previewPopup == null) {
                    previewPopup = createPreview();
                    previewPopup.setPreview(true);
                }

                if(previewPopup != null) {
                    // removePreview detaches the overlay before showing it again, so repeated taps
                    // do not add it twice.
                    removePreview();
                    previewPopup.setVisibility(View.VISIBLE);
                }
                Analytics.getInstance(FacebookSdk.getApplicationContext()).logEvent("Instagram下载页面", "帮助");
                break;
            case R.id.cv_download:
                // Only an entry in state 5 opens the viewer. The video file is used when its
                // download reached 100, otherwise the image, and the type flag tells the viewer
                // which one it got.
                if(instagramEntity.getStateEnum() == 5) {
                    File file = new File(instagramEntity.getImgPath());
                    boolean type = false;
                    if(!Check.isEmpty(instagramEntity.getVideoPath()) && instagramEntity.getVideoPercent() == 100) {
                        file = new File(instagramEntity.getVideoPath());
                        type = true;
                    }
                    Intent intent = new Intent(mContext, ShowMediaActivity.class);
                    MediaItem mediaItem = new MediaItem();
                    mediaItem.setName(file.getName());
                    mediaItem.setRealName(file.getName());
                    mediaItem.setPath(file.getAbsolutePath());
                    mediaItem.setRealPath(file.getAbsolutePath());
                    List<MediaItem> mediaItems = new ArrayList<>();
                    mediaItems.add(mediaItem);
                    // The viewer receives a one-item list, with position 0 selecting that item.
                    intent.putParcelableArrayListExtra("entity", (ArrayList<? extends Parcelable>) mediaItems);
                    intent.putExtra("position", 0);
                    intent.putExtra("type", type);
                    mContext.startActivity(intent);
                    Analytics.getInstance(FacebookSdk.getApplicationContext()).logEvent("Instagram下载页面", "查看内容");
                }
                break;
            case R.id.tv_download_repost:
                if(instagramEntity!= null) {
                    File file = new File(instagramEntity.getImgPath());
                    String type = "image/*";
                    // For sharing, a non-empty video link alone selects the video file and the
                    // video MIME type.
                    if(!Check.isEmpty(instagramEntity.getVideoUrl())) {
                        file = new File(instagramEntity.getVideoPath());
                        type = "video/*";
                    }
                    // Shares only if the chosen file exists on disk and one of the three
                    // completion checks holds. Otherwise a not-found toast is shown.
                    if(file.exists() && (instagramEntity.getStateEnum() == 5
                                          || instagramEntity.getPercent() == 100 || instagramEntity.getVideoPercent() == 100)) {
                        InstagramDownloader.getInstance().shareFile(mContext,type,file.getAbsolutePath());
                    } else {
                        toastor.showSingletonToast(R.string.image_no_find);
                    }
                } else {
                    toastor.showSingletonToast(R.string.download_not_finish_cant_repost);
                }
                Analytics.getInstance(FacebookSdk.getApplicationContext()).logEvent("Instagram下载页面", "发布");
                break;
            case R.id.tv_download_delete:
                // Kept here: the DeleteEvent subscriber below clears instagramEntity at once.
                final InstagramEntity deleted = instagramEntity;
                // Posting first clears the card and the entry through onInstagramDeleteEvent
                // before the slower background work starts.
                EventBus.getDefault().post(new DeleteEvent(deleted));
                // On the io executor, pending downloads are cancelled, the stored record is
                // deleted, and then both files are removed. File errors are only logged.
                AppLockApplication.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if(deleted != null) {
                            InstagramDownloader.getInstance().cancelImageDownload(mContext,deleted);
                            InstagramDownloader.getInstance().cancelVideoDownload(mContext, deleted);
                            InstagramDao.delete(mContext, deleted);
                            if (!Check.isEmpty(deleted.getImgPath())) {
                                File file = new File(deleted.getImgPath());
                                if (file != null && file.exists()) {
                                    try {
                                        FileUtil.deleteFile(file);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (!Check.isEmpty(deleted.getVideoPath())) {

                                File file = new File(deleted.getVideoPath());
                                if (file != null && file.exists()) {
                                    try {
                                        FileUtil.deleteFile(file);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });

                // Hidden unconditionally, which also covers the case where no entry was shown.
                mCvDownload.setVisibility(View.GONE);
                Analytics.getInstance(FacebookSdk.getApplicationContext()).logEvent("Instagram下载页面", "删除");
                break;
            default:break;
        }
    }

    private Rotate3dAnimation rotateAnimation;



    /**
     * Only builds the overlay with the fullscreen flag. It is not added to any window here.
     */
    public TouchHelpOverlayView createPreview() {
        final TouchHelpOverlayView previewPopup = new TouchHelpOverlayView(mContext);
        previewPopup.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        return previewPopup;

    }

    /**
     * Removal fails when the overlay is not attached, for example on the first tap, so that
     * exception is logged and ignored before showInWindow runs.
     */
    public void removePreview(){
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if(previewPopup!=null){
            try {
                wm.removeViewImmediate(previewPopup);
            }catch (Exception  e){
                e.printStackTrace();
            }
            previewPopup.showInWindow();
        }
    }


    /**
     * Reads only the first clip item's text. If the clip is empty or that item has no text, url
     * and the field stay unchanged. setText here triggers onTextChanged.
     */
    public void pasteFromClipboard(){
        ClipData clipData = clipboardManager.getPrimaryClip();
        if(clipData != null && clipData.getItemCount() > 0) {
            CharSequence text = clipData.getItemAt(0).getText();
            if (text != null) {
                url = text.toString();
                mEtUrl.setText(url);
            }
        }
    }

}
