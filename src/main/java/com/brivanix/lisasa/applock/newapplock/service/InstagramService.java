/*
 * Watches the clipboard and, when an Instagram post link is copied while Instagram is the
 * foreground app, hands it to InstagramDownloader. It then reacts to UrlCheckEvent and
 * DownloadImageEvent on EventBus. A URL check either shows an error toast or starts the image
 * download, plus a video download when there is a video URL. Download events show status toasts on
 * the main thread and, on a background thread, pull the next pending entry from InstagramDao after
 * each finish. Events reach it only while it is registered, between onCreate and onDestroy.
 */
package com.brivanix.lisasa.applock.newapplock.service;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.IBinder;

import com.brivanix.lisasa.applock.newapplock.entity.instagram.InstagramEntity;
import com.best.applock.R;
import com.litesuits.common.assist.Check;
import com.litesuits.common.assist.Toastor;

import app.adapter.UrlCheckEvent;
import app.adapter.DownloadImageEvent;
import app.adapter.HelpToggleEvent;
import app.adapter.InstagramDao;
import app.adapter.InstagramDownloader;
import app.common.Prefs;
import app.adapter.Analytics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InstagramService extends Service {
    private Toastor toastor;
    private ClipboardManager clipboardManager;
    private ClipboardManager.OnPrimaryClipChangedListener clipListener;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        toastor = new Toastor(this);
        // The isRegistered check stops this object from being registered on EventBus a second
        // time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        clipboardManager = (ClipboardManager) getSystemService("clipboard");
        // Picks up Instagram links copied while Instagram is in the foreground
        clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                // getPrimaryClip can return null when there is no clip, and only the first item is
                // read.
                ClipData primaryClip = clipboardManager.getPrimaryClip();
                if (primaryClip != null && primaryClip.getItemCount() > 0) {
                    ClipData.Item item = primaryClip.getItemAt(0);
                    if (!Check.isEmpty(item.getText())
                            && item.getText().toString().startsWith("https://www.instagram.com")
                            && "com.instagram.android".equals(LockScreenService.foregroundPackage)) {
                        InstagramDownloader.getInstance().fetchPost(InstagramService.this, item.getText().toString());
                        Prefs.setInstagramClipEnabled(InstagramService.this, false);
                        EventBus.getDefault().post(new HelpToggleEvent(true, true));
                    }
                }
            }
        };
        clipboardManager.addPrimaryClipChangedListener(clipListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The clipboard listener is removed and the EventBus registration dropped, so neither
        // clipboard changes nor events reach a destroyed service.
        clipboardManager.removePrimaryClipChangedListener(clipListener);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckUrlLegalFinishEvent(UrlCheckEvent event) {
        // Each failure state shows one singleton toast and logs its own analytics label.
        switch (event.getState()) {
            case URL_ERROR:
                toastor.showSingletonToast(R.string.url_error);
                Analytics.getInstance(getApplicationContext()).logEvent("Instagram_URL", "\u89e3\u6790\u9519\u8bef");
                break;
            case NO_TIP:
                toastor.showSingletonToast(R.string.no_subject);
                Analytics.getInstance(getApplicationContext()).logEvent("Instagram_URL", "\u6ca1\u6709\u8be5\u8bdd\u9898");
                break;
            case CONNECTION_REFUSED:
                toastor.showSingletonToast(R.string.connection_fail);
                Analytics.getInstance(getApplicationContext()).logEvent("Instagram_URL", "\u8fde\u63a5\u5931\u8d25");
                break;
            case ONLY_ACCEPT:
                toastor.showSingletonToast(R.string.only_support_instagram);
                Analytics.getInstance(getApplicationContext()).logEvent("Instagram_URL", "\u53ea\u652f\u6301Instagram");
                break;
            // URL_SUCCESS and URL_EXIST both start the download, and a video download is added
            // only when the entity has a video URL.
            case URL_SUCCESS:
            case URL_EXIST:
                InstagramDownloader.getInstance().downloadImage(this, event.getEntity());
                if (!Check.isEmpty(event.getEntity().getVideoUrl())) {
                    InstagramDownloader.getInstance().downloadVideo(this, event.getEntity());
                }
                Analytics.getInstance(getApplicationContext()).logEvent("Instagram_URL", "\u89e3\u6790\u6210\u529f");
                break;
            case FILE_DOWNLOAD:
                toastor.showSingletonToast(R.string.fail_downloaded);
                Analytics.getInstance(getApplicationContext()).logEvent("Instagram_URL", "\u5df2\u7ecf\u4e0b\u8f7d");
                break;
            default:
                break;
        }
    }

    /**
     * Both subscribers receive every DownloadImageEvent. This one runs off the main thread and
     * starts the next pending entry after a success (5) or failure (4). The MAIN subscriber only
     * shows the toast.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDownLoadImageFinishEventBACKGROUND(DownloadImageEvent event) {
        if (event.getStateEnum() == 5) {
            // The success and failure branches differ only in their analytics label, so a failed
            // entry does not stop the queue; findActive returning null ends it.
            InstagramEntity entity = InstagramDao.findActive(this);
            if (entity != null) {
                InstagramDownloader.getInstance().downloadImage(this, entity);
                if (!Check.isEmpty(entity.getVideoUrl())) {
                    InstagramDownloader.getInstance().downloadVideo(this, entity);
                }
            }
            Analytics.getInstance(getApplicationContext()).logEvent("Instagram_\u6587\u4ef6", "\u4e0b\u8f7d\u6210\u529f");
        } else if (event.getStateEnum() == 4) {
            InstagramEntity entity = InstagramDao.findActive(this);
            if (entity != null) {
                InstagramDownloader.getInstance().downloadImage(this, entity);
                if (!Check.isEmpty(entity.getVideoUrl())) {
                    InstagramDownloader.getInstance().downloadVideo(this, entity);
                }
            }
            Analytics.getInstance(getApplicationContext()).logEvent("Instagram_\u6587\u4ef6", "\u4e0b\u8f7d\u5931\u8d25");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownLoadImageFinishEvent(DownloadImageEvent event) {
        // For states outside 0 to 5, textId stays 0 and that value is passed to
        // showSingletonToast.
        int textId = 0;
        switch (event.getStateEnum()) {
            // States 0 to 5 map in order to waiting, preparing, downloading, stopped, failed and
            // success; 4 and 5 are the ones the background subscriber acts on.
            case 0:
                textId = R.string.download_wait;
                break;
            case 1:
                textId = R.string.download_perpare;
                break;
            case 2:
                textId = R.string.downloading;
                break;
            case 3:
                textId = R.string.download_stop;
                break;
            case 4:
                textId = R.string.download_failed;
                break;
            case 5:
                textId = R.string.download_success;
                break;
            default:
                break;
        }
        toastor.showSingletonToast(textId);
    }
}
