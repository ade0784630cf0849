/*
 * Turns an Instagram post link into a stored record, then downloads the post's image and, when
 * there is one, its video into a hidden media directory, and reports each outcome as an EventBus
 * event. fetchPost checks the link, fetches the page from the IO executor, reads its og: meta tags
 * with Jsoup and saves an InstagramEntity through InstagramDao. downloadImage and downloadVideo
 * need that saved record: they look it up by link and start a transfer whose callback updates
 * state and percent, saves and posts. Three maps track work in flight: page links being fetched,
 * the callback for each media link, and the handle that cancels it.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.brivanix.lisasa.applock.newapplock.AppLockApplication;
import com.brivanix.lisasa.applock.newapplock.entity.instagram.InstagramEntity;
import com.brivanix.lisasa.applock.newapplock.eventbus.CheckLegalStateEnum;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.common.assist.Check;
import com.litesuits.common.assist.Network;
import com.litesuits.common.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import org.greenrobot.eventbus.EventBus;

public class InstagramDownloader {

    private static InstagramDownloader instance;
    /**
     * Page links with a fetch in flight, used as a set with every value null. The entry is removed
     * when the request ends, whether by success, parse error or HTTP failure, so the same link can
     * be fetched again.
     */
    private HashMap<String, String> pendingPageUrls = new HashMap<>();
    /**
     * Callback for each image or video link being downloaded, keyed by the media link itself, so
     * one map serves both kinds. A key present here makes a second request for the same link
     * report instead of starting another transfer.
     */
    private HashMap<String, RequestCallBack<File>> pendingDownloads = new HashMap<>();
    // The transfer running for each URL, so that a cancel stops it.
    private HashMap<String, HttpHandler<File>> transfers = new HashMap<>();
    /**
     * Shared by fetchPost and both download methods, so once fetchPost has run, its 30 second
     * timeout stays set on this instance for later downloads.
     */
    private HttpUtils httpUtils = new HttpUtils();

    public static InstagramDownloader getInstance() {
        if (instance == null) {
            synchronized (String.class) {
                if (instance == null) {
                    instance = new InstagramDownloader();

                }
            }
        }
        return instance;
    }

    /**
     * Validates the link, and unless a record already exists or a fetch is running, downloads the
     * post page and saves a new record built from its meta tags. Outcomes are posted as
     * UrlCheckEvent; only the offline case posts DownloadImageEvent code 6, and it queues nothing.
     */
    public void fetchPost(final Context context, final String url) {
        if (Network.isAvailable(context) == false) {
            EventBus.getDefault().post(new DownloadImageEvent(6, null));
        } else {
            AppLockApplication.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Only links with the post prefix and something after it pass; an empty
                    // string, the bare prefix or a profile link gets ONLY_ACCEPT.
                    if (Check.isEmpty(url) || !url.startsWith("https://www.instagram.com/p/") || TextUtils.equals("https://www.instagram.com/p/", url)) {
                        EventBus.getDefault().post(new UrlCheckEvent(CheckLegalStateEnum.ONLY_ACCEPT, null));
                        return;
                    }
                    // A fetch for this exact link is already running, so the call is dropped
                    // without any event.
                    if (pendingPageUrls.containsKey(url)) {

                    } else {
                        InstagramEntity instagramEntity = InstagramDao.findById(context, url);
                        // A saved record is never fetched again: state 5 answers FILE_DOWNLOAD and
                        // any other state URL_EXIST, both carrying the stored entity.
                        if (instagramEntity != null) {
                            if (instagramEntity.getStateEnum() == 5) {
                                EventBus.getDefault().post(new UrlCheckEvent(CheckLegalStateEnum.FILE_DOWNLOAD, instagramEntity));
                            } else {
                                EventBus.getDefault().post(new UrlCheckEvent(CheckLegalStateEnum.URL_EXIST, instagramEntity));
                            }
                        } else {
                            // Marked before sending so that a repeat call made while this request
                            // runs takes the branch above; onSuccess clears it in finally and
                            // onFailure at its end.
                            pendingPageUrls.put(url, null);
                            httpUtils.configTimeout(30000);
                            RequestParams requestParams = new RequestParams();
                            requestParams.addHeader("hl", "en");
                            httpUtils.send(HttpRequest.HttpMethod.GET, url, requestParams, new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    try {
                                        InstagramEntity instagramEntity = new InstagramEntity();
                                        Document doc = Jsoup.parse(responseInfo.result);
                                        // Only the first og:image tag is read; on a page without
                                        // one, get(0) throws and the outer catch turns that into
                                        // URL_ERROR.
                                        Elements elements = doc.select("meta[property=og:image]");
                                        String imgUrl = elements.get(0).attr("content");
                                        // The leading slash is kept: for .../abc.jpg the name is
                                        // /abc.jpg, and new File(dir, name) still resolves it
                                        // inside the directory as dir/abc.jpg. Everything after
                                        // the last slash, query string included, becomes the name.
                                        String fileName = imgUrl.substring(imgUrl.lastIndexOf("/"));
                                        instagramEntity.setUrl(url);
                                        instagramEntity.setDate(System.currentTimeMillis());
                                        instagramEntity.setImgUrl(imgUrl);
                                        File file = new File(getMediaDirectory(context).getAbsolutePath(), fileName);
                                        // A leftover file with the same name is deleted so the new
                                        // record never points at old content.
                                        if (file.exists()) {
                                            FileUtil.deleteFile(file);
                                        }

                                        instagramEntity.setImgPath(file.getAbsolutePath());
                                        Elements video = doc.select("meta[property=og:video]");
                                        // The video is optional. When the page has og:video, its
                                        // first tag supplies the link and a file path built like
                                        // the image's; otherwise both video fields stay unset and
                                        // the download methods treat the post as image only.
                                        if (video != null && video.size() > 0 && video.get(0) != null) {
                                            String videoPath = video.get(0).attr("content");
                                            instagramEntity.setVideoUrl(videoPath);
                                            String videoFileName = videoPath.substring(videoPath.lastIndexOf("/"));
                                            File videoFile = new File(getMediaDirectory(context).getAbsolutePath(), videoFileName);
                                            if (videoFile.exists()) {
                                                FileUtil.deleteFile(videoFile);
                                            }
                                            instagramEntity.setVideoPath(videoFile.getAbsolutePath());
                                        }

                                        String originContent = null;
                                        // The caption is cut from og:description: the text after
                                        // its last straight double quote, or after its last
                                        // opening curly quote when there is no straight quote, up
                                        // to but not including the final character. For example,
                                        // in x: “hi #a#b#” the start falls just after “ and the
                                        // closing ” is dropped, leaving hi #a#b#. If the start is
                                        // not before that end, as when the last straight quote is
                                        // the final character, the caption is null.
                                        try {
                                            originContent = doc.select("meta[property=og:description]").get(0).attr("content");
                                            int startQuote = originContent.lastIndexOf("\"") + 1;
                                            if (startQuote <= 0) {
                                                startQuote = originContent.lastIndexOf("“") + 1;
                                            }

                                            int endQuote = originContent.length() - 1;

                                            if (startQuote > 0 && startQuote < endQuote) {
                                                originContent = originContent.substring(startQuote, endQuote);
                                                // Each match is the text between one # and the next;
                                                // the lookarounds keep the marks out of the match,
                                                // so tags that follow each other are all found. For
                                                // hi #a#b# this yields a and b, stored as #a#b. In
                                                // hi #a #b the last tag has no # after it, so only
                                                // #a followed by a space is kept.
                                                Pattern p = Pattern.compile("(?<=\\#)[\\s\\S]*?(?=\\#)");//中括号中两个\\s\\S代表所有字符
                                                Matcher m = p.matcher(originContent);
                                                String hashTags = "";
                                                while (m.find()) {
                                                    hashTags += "#" + m.group();
                                                }
                                                instagramEntity.setHashTags(hashTags);
                                            } else {
                                                originContent = null;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            originContent = null;
                                        }

                                        // A new record starts with type 0 and state 0, and the
                                        // download callbacks change the state later.
                                        instagramEntity.setTitle(originContent);
                                        instagramEntity.setType(0);
                                        instagramEntity.setStateEnum(0);
                                        InstagramDao.save(context, instagramEntity);
                                        EventBus.getDefault().post(new UrlCheckEvent(CheckLegalStateEnum.URL_SUCCESS, instagramEntity));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        EventBus.getDefault().post(new UrlCheckEvent(CheckLegalStateEnum.URL_ERROR, null));
                                    } finally {
                                        pendingPageUrls.remove(url);
                                    }
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    // The exception codes here are HTTP statuses: 404 (not found)
                                    // answers NO_TIP, 408 (request timeout) answers
                                    // CONNECTION_REFUSED, and any other failure answers URL_ERROR.
                                    if (e.getExceptionCode() == 404) {
                                        EventBus.getDefault().post(new UrlCheckEvent(CheckLegalStateEnum.NO_TIP, null));
                                    } else if (e.getExceptionCode() == 408) {
                                        EventBus.getDefault().post(new UrlCheckEvent(CheckLegalStateEnum.CONNECTION_REFUSED, null));
                                    } else {
                                        EventBus.getDefault().post(new UrlCheckEvent(CheckLegalStateEnum.URL_ERROR, null));
                                    }
                                    pendingPageUrls.remove(url);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Downloads the image of a record that fetchPost saved, working on the IO executor. The record
     * is reloaded by link so the current state is used. For an image-only post this method owns
     * the state and the DownloadImageEvent codes; for a post with a video it only moves the image
     * percent and leaves state and events to downloadVideo.
     */
    public void downloadImage(final Context context, final InstagramEntity instagramEntity) {
        if (Network.isAvailable(context) == false) {
            EventBus.getDefault().post(new DownloadImageEvent(6, null));
        }
        AppLockApplication.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                InstagramEntity entity = InstagramDao.findById(context, instagramEntity.getUrl());
                // Without a record saved by fetchPost there is nothing to download, and code 8
                // reports that.
                if (entity == null) {
                    EventBus.getDefault().post(new DownloadImageEvent(8, null));
                    return;
                }
                // The image is already downloading. An image-only post gets code 7, with state 2
                // set only on the in-memory copy and not saved; a post with a video gets no event.
                if (pendingDownloads.containsKey(entity.getImgUrl())) {
                    if (Check.isEmpty(entity.getVideoUrl())) {
                        entity.setStateEnum(2);
                        EventBus.getDefault().post(new DownloadImageEvent(7, entity));
                    }
                } else {
                    // State 5 together with the image file on disk means the work is done, so
                    // nothing restarts; only image-only posts are told, with code 5.
                    if (entity.getStateEnum() == 5 && new File(instagramEntity.getImgPath()).exists()) {
                        if (Check.isEmpty(entity.getVideoUrl())) {
                            EventBus.getDefault().post(new DownloadImageEvent(5, entity));
                        }
                    } else {
                        // Before the transfer starts, an image-only post is saved with state 1 and
                        // read back. A post with a video keeps whatever state downloadVideo gave
                        // it.
                        if (Check.isEmpty(entity.getVideoUrl())) {
                            if (entity.getStateEnum() != 1) {
                                entity.setStateEnum(1);
                                InstagramDao.save(context, entity);
                                entity = InstagramDao.findById(context, entity.getUrl());
                            }
                        }
                        final InstagramEntity pendingEntity = entity;
                        pendingDownloads.put(entity.getImgUrl(), new RequestCallBack<File>() {
                            /**
                             * A post with a video is read again from storage, where the video's
                             * callbacks keep its state and video progress, so that saving the
                             * image's progress does not undo them.
                             */
                            private InstagramEntity stored() {
                                return Check.isEmpty(pendingEntity.getVideoUrl()) ? pendingEntity : InstagramDao.findById(context, pendingEntity.getUrl());
                            }

                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                InstagramEntity instagramEntity = stored();
                                // Image-only posts get state changes and events from this
                                // callback; for posts with a video only the image percent is
                                // written.
                                boolean notifyListener = Check.isEmpty(instagramEntity.getVideoUrl());
                                // A missing result file counts as failure: percent 0 and, for
                                // image-only posts, state 4 and event 4.
                                if (responseInfo.result != null && responseInfo.result.exists()) {
                                    if (notifyListener) {
                                        instagramEntity.setStateEnum(5);
                                    }
                                    instagramEntity.setPercent(100);
                                    InstagramDao.save(context, instagramEntity);
                                    if (notifyListener) {
                                        EventBus.getDefault().post(new DownloadImageEvent(5, instagramEntity));
                                    }
                                    pendingDownloads.remove(instagramEntity.getImgUrl());
                                } else {
                                    if (notifyListener) {
                                        instagramEntity.setStateEnum(4);
                                    }
                                    instagramEntity.setPercent(0);
                                    InstagramDao.save(context, instagramEntity);
                                    if (notifyListener) {
                                        EventBus.getDefault().post(new DownloadImageEvent(4, instagramEntity));
                                    }
                                    pendingDownloads.remove(instagramEntity.getImgUrl());
                                }
                            }


                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {
                                super.onLoading(total, current, isUploading);
                                InstagramEntity instagramEntity = stored();
                                boolean notifyListener = Check.isEmpty(instagramEntity.getVideoUrl());
                                if (notifyListener) {
                                    instagramEntity.setStateEnum(2);
                                }
                                // Worked out in long arithmetic before the cast; for example 512
                                // of 2048 bytes gives 100*512/2048 = 25. Every progress step is
                                // saved, and posted only for image-only posts.
                                instagramEntity.setPercent((int) ((100 * current) / total));
                                InstagramDao.save(context, instagramEntity);
                                if (notifyListener) {
                                    EventBus.getDefault().post(new DownloadImageEvent(2, instagramEntity));
                                }
                            }

                            @Override
                            public void onCancelled() {
                                super.onCancelled();
                                // Only the link is needed to clear the entry, so the captured
                                // record is used and storage is not read; the state is left as it
                                // was.
                                InstagramEntity instagramEntity = pendingEntity;
                                pendingDownloads.remove(instagramEntity.getImgUrl());
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                InstagramEntity instagramEntity = stored();
                                boolean notifyListener = Check.isEmpty(instagramEntity.getVideoUrl());
                                // A 416 reply with the file present is treated as a finished
                                // download, as downloadVideo does, so the percent becomes 100.
                                if (e.getExceptionCode() == 416 && new File(instagramEntity.getImgPath()).exists()) {
                                    if (notifyListener) {
                                        instagramEntity.setStateEnum(5);
                                    }
                                    instagramEntity.setPercent(100);
                                    InstagramDao.save(context, instagramEntity);
                                    if (notifyListener) {
                                        EventBus.getDefault().post(new DownloadImageEvent(5, instagramEntity));
                                    }

                                } else {
                                    if (notifyListener) {
                                        instagramEntity.setStateEnum(4);
                                    }
                                    instagramEntity.setPercent(0);
                                    InstagramDao.save(context, instagramEntity);
                                    if (notifyListener) {
                                        EventBus.getDefault().post(new DownloadImageEvent(4, instagramEntity));
                                    }
                                }
                                // Cleared after either branch so the image can be requested again.
                                pendingDownloads.remove(instagramEntity.getImgUrl());
                            }
                        });
                        // Called only so that the directory and its .nomedia marker exist before
                        // the file is written.
                        getMediaDirectory(context);
                        // Any earlier file at the target path is deleted so the transfer writes
                        // from the start; a failed delete is only printed.
                        File file = new File(instagramEntity.getImgPath());
                        if (file.exists()) {
                            try {
                                FileUtil.deleteFile(file);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // The handle is kept under the image link so cancelImageDownload can stop
                        // this transfer. The callback passed is the one just stored, so both maps
                        // share the key.
                        transfers.put(entity.getImgUrl(), httpUtils.download(entity.getImgUrl(), instagramEntity.getImgPath(), true, false, pendingDownloads.get(entity.getImgUrl())));
                    }
                }
            }
        });

    }

    /**
     * Downloads the video of a saved record in the same way as downloadImage, except that this
     * method always sets the record's state, posts its events and writes the video percent.
     */
    public void downloadVideo(final Context context, final InstagramEntity instagramEntity) {
        if (Network.isAvailable(context) == false) {
            EventBus.getDefault().post(new DownloadImageEvent(6, null));
        }
        AppLockApplication.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                InstagramEntity entity = InstagramDao.findById(context, instagramEntity.getUrl());
                if (entity == null) {
                    EventBus.getDefault().post(new DownloadImageEvent(8, null));
                    return;
                }
                // Already downloading: code 7, with state 2 set only on the in-memory copy.
                if (pendingDownloads.containsKey(entity.getVideoUrl())) {
                    entity.setStateEnum(2);
                    EventBus.getDefault().post(new DownloadImageEvent(7, entity));
                } else {
                    if (entity.getStateEnum() == 5 && new File(instagramEntity.getVideoPath()).exists()) {
                        EventBus.getDefault().post(new DownloadImageEvent(5, entity));
                    } else {
                        // State 1 is saved and read back before the transfer starts, so the
                        // callbacks of downloadImage find this state when they read the record
                        // again.
                        if (entity.getStateEnum() != 1) {
                            entity.setStateEnum(1);
                            InstagramDao.save(context, entity);
                            entity = InstagramDao.findById(context, entity.getUrl());
                        }
                        final InstagramEntity pendingEntity = entity;
                        pendingDownloads.put(entity.getVideoUrl(), new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                InstagramEntity instagramEntity = pendingEntity;
                                if (responseInfo.result != null && responseInfo.result.exists()) {
                                    instagramEntity.setStateEnum(5);
                                    instagramEntity.setVideoPercent(100);
                                    InstagramDao.save(context, instagramEntity);
                                    EventBus.getDefault().post(new DownloadImageEvent(5, instagramEntity));
                                    pendingDownloads.remove(instagramEntity.getVideoUrl());
                                } else {
                                    instagramEntity.setStateEnum(4);
                                    instagramEntity.setVideoPercent(0);
                                    InstagramDao.save(context, instagramEntity);
                                    EventBus.getDefault().post(new DownloadImageEvent(4, instagramEntity));
                                    pendingDownloads.remove(instagramEntity.getVideoUrl());
                                }
                            }


                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {
                                super.onLoading(total, current, isUploading);
                                InstagramEntity instagramEntity = pendingEntity;
                                instagramEntity.setStateEnum(2);
                                // The percent is computed as for the image, for example 300 of
                                // 1200 bytes gives 25, and goes to the video percent along with
                                // state 2 and event 2.
                                instagramEntity.setVideoPercent((int) ((100 * current) / total));
                                InstagramDao.save(context, instagramEntity);
                                EventBus.getDefault().post(new DownloadImageEvent(2, instagramEntity));
                            }

                            @Override
                            public void onCancelled() {
                                super.onCancelled();
                                InstagramEntity instagramEntity = pendingEntity;
                                pendingDownloads.remove(instagramEntity.getVideoUrl());
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                InstagramEntity instagramEntity = pendingEntity;
                                if (e.getExceptionCode() == 416 && new File(instagramEntity.getVideoPath()).exists()) {
                                    // Range not satisfiable: the file is already complete, so report success and store it.
                                    instagramEntity.setStateEnum(5);
                                    instagramEntity.setVideoPercent(100);
                                    InstagramDao.save(context, instagramEntity);
                                    EventBus.getDefault().post(new DownloadImageEvent(5, instagramEntity));

                                } else {
                                    instagramEntity.setStateEnum(4);
                                    instagramEntity.setVideoPercent(0);
                                    InstagramDao.save(context, instagramEntity);
                                    EventBus.getDefault().post(new DownloadImageEvent(4, instagramEntity));
                                }
                                pendingDownloads.remove(instagramEntity.getVideoUrl());
                            }
                        });
                        getMediaDirectory(context);
                        // Any earlier video file is removed so the transfer starts from an empty
                        // path.
                        File file = new File(instagramEntity.getVideoPath());
                        if (file.exists()) {
                            try {
                                FileUtil.deleteFile(file);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Stored under the video link for cancelVideoDownload.
                        transfers.put(entity.getVideoUrl(), httpUtils.download(entity.getVideoUrl(), instagramEntity.getVideoPath(), true, false, pendingDownloads.get(entity.getVideoUrl())));
                    }

                }
            }
        });


    }

    /**
     * Returns the directory packageName/instagram_photo/.nomedia under external storage, creating
     * it and an empty .nomedia file inside it on every call. The .nomedia marker keeps media
     * scanners from listing the saved files. The path is returned whether or not creation
     * succeeded, and an IOException is only printed.
     */
    public static File getMediaDirectory(Context context) {
        File path = Environment.getExternalStorageDirectory();
        String packageName = context.getPackageName();
        File file = new File(path, packageName + "/instagram_photo/.nomedia/");
        file.mkdirs();
        File noMedia = new File(file,".nomedia");
        try {
            noMedia.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Stops the transfer and calls the stored callback's onCancelled, which removes its map entry
     * so the same URL can be downloaded again. Does nothing when the image is not in flight.
     */
    public void cancelImageDownload(Context context, InstagramEntity instagramEntity) {
        if (pendingDownloads.containsKey(instagramEntity.getImgUrl())) {
            transfers.remove(instagramEntity.getImgUrl()).cancel();
            pendingDownloads.get(instagramEntity.getImgUrl()).onCancelled();
        }
    }

    /**
     * Works like cancelImageDownload but on the video link.
     */
    public void cancelVideoDownload(Context context, InstagramEntity instagramEntity) {
        if (pendingDownloads.containsKey(instagramEntity.getVideoUrl())) {
            transfers.remove(instagramEntity.getVideoUrl()).cancel();
            pendingDownloads.get(instagramEntity.getVideoUrl()).onCancelled();
        }
    }

    /**
     * Offers the file to other apps through an ACTION_SEND chooser, using the given MIME type and
     * a file URI. When the Instagram app is installed the intent is limited to its package, so the
     * chooser shows only that app. NEW_TASK lets a context that is not an activity start it, and
     * any exception from startActivity is printed and dropped.
     */
    public void shareFile(Context context, String type, String filePath) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(type);
        File file = new File(filePath);
        Uri uri = Uri.fromFile(file);
        if (AppInfoHelper.isPackageInstalled(context, "com.instagram.android")) {
            share.setPackage("com.instagram.android");
        }
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(Intent.createChooser(share, "Share to").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
