/*
 * Serves pages and media files from a temporary folder through StandInServer and points the app at
 * it through the applock.server property. Each path starts with the host name the app requests.
 * Each case writes the files it needs, calls fetchPost or posts a DownloadImageEvent, and then
 * waits. It pumps the Robolectric main looper until a UrlCheckEvent arrives, or polls the DAO
 * until the stored post reaches state 5 or 4. In DaoQueryTest, 5 and 4 are the states of the posts
 * named done and failed.
 */
package app.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.brivanix.lisasa.applock.newapplock.entity.instagram.InstagramEntity;
import com.brivanix.lisasa.applock.newapplock.eventbus.CheckLegalStateEnum;
import com.brivanix.lisasa.applock.newapplock.service.InstagramService;
import com.brivanix.lisasa.applock.newapplock.service.LockScreenService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StandInServer;

import static org.junit.Assert.*;

/** A post URL checked and its image downloaded, as DownloadFragment and InstagramService run it. */
@RunWith(RobolectricTestRunner.class)
public class InstagramDownloaderTest {
    private static final String POST = "https://www.instagram.com/p/tthemes1/";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private ServiceController<InstagramService> service;
    private Context context;
    /**
     * With EventBus's default thread mode, the event arrives on whichever thread posts it, while
     * the test thread polls this list.
     */
    private final List<CheckLegalStateEnum> states = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onUrlChecked(UrlCheckEvent event) {
        states.add(event.getState());
    }

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(tmp.getRoot(), 0);
        server.start();
        // The property is set before the service is created, so the app sees the local server from
        // the start. tearDown clears it again so later tests are not affected.
        System.setProperty("applock.server", server.getUrl());
        service = Robolectric.buildService(InstagramService.class).create();
        context = service.get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        service.destroy();
        System.clearProperty("applock.server");
        server.stop();
    }

    private void write(String path, byte[] bytes) throws Exception {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    private void page(String path, String head) throws Exception {
        write(path, ("<html><head>" + head + "</head><body></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Sleeps only when the main looper is idle, because the check runs on other threads and posts
     * its result back later. The wait gives up after 20 seconds.
     */
    private CheckLegalStateEnum check(String url) throws Exception {
        states.clear();
        InstagramDownloader.getInstance().fetchPost(context, url);
        long end = System.currentTimeMillis() + 20000;
        // One main-thread task at a time, so that nothing queued after the event runs before this returns.
        while (states.isEmpty()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (ShadowLooper.shadowMainLooper().isIdle()) {
                Thread.sleep(10);
            } else {
                ShadowLooper.shadowMainLooper().runOneTask();
            }
        }
        return states.get(0);
    }

    @Test
    public void postImageIsDownloadedToTheMediaFolder() throws Exception {
        // These bytes are compared exactly with the downloaded file.
        byte[] image = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, (byte) 0xff, (byte) 0xd9};
        write("cdn.example/media/pic.jpg", image);
        // The page head carries an og:image tag for the media URL and an og:description tag with
        // the caption in curly quotes.
        page("www.instagram.com/p/tthemes1/index.html", "<meta property=\"og:image\" content=\"https://cdn.example/media/pic.jpg\">"
                + "<meta property=\"og:description\" content=\"someone on Instagram: \u201cSunset #sea #sky #sun\u201d\">");

        assertEquals(CheckLegalStateEnum.URL_SUCCESS, check(POST));
        InstagramEntity stored = awaitState(POST, 5);
        // The file is named after the last segment of the image URL and saved in the media
        // directory.
        File file = new File(InstagramDownloader.getMediaDirectory(context), "pic.jpg");
        assertEquals(file.getAbsolutePath(), stored.getImgPath());
        assertArrayEquals(image, Files.readAllBytes(file.toPath()));
        // The title is the caption inside the quotes. Each collected tag keeps a trailing space,
        // and #sun, which ends the caption, is not among them.
        assertEquals("Sunset #sea #sky #sun", stored.getTitle());
        assertEquals("#sea #sky ", stored.getHashTags());
        // A post already downloaded is not fetched again.
        assertEquals(CheckLegalStateEnum.FILE_DOWNLOAD, check(POST));
    }

    @Test
    public void failedImageDownloadIsRetriedOnTheNextCheck() throws Exception {
        String post = "https://www.instagram.com/p/tthemes3/";
        // The image is not on the server yet, so the check succeeds but the download ends in state
        // 4.
        page("www.instagram.com/p/tthemes3/index.html", "<meta property=\"og:image\" content=\"https://cdn.example/media/late.jpg\">");
        assertEquals(CheckLegalStateEnum.URL_SUCCESS, check(post));
        awaitState(post, 4);
        write("cdn.example/media/late.jpg", new byte[]{1, 2, 3});
        // A second check of the same post reports URL_EXIST and retries the download. Now that the
        // image exists, the post reaches state 5 with the 3-byte file.
        assertEquals(CheckLegalStateEnum.URL_EXIST, check(post));
        awaitState(post, 5);
        assertEquals(3, new File(InstagramDownloader.getMediaDirectory(context), "late.jpg").length());
    }

    @Test
    public void cancelledImageDownloadReportsNothingMore() throws Exception {
        String post = "https://www.instagram.com/p/tthemes4/";
        write("cdn.example/media/gone.jpg", new byte[]{1, 2, 3});
        page("www.instagram.com/p/tthemes4/index.html", "<meta property=\"og:image\" content=\"https://cdn.example/media/gone.jpg\">");
        assertEquals(CheckLegalStateEnum.URL_SUCCESS, check(post));
        File file = new File(InstagramDownloader.getMediaDirectory(context), "gone.jpg");
        // Waits up to 20 seconds for the background transfer to write all 3 bytes, then 200 ms
        // more. The main looper is not run in between, so the completion is still queued.
        for (int i = 0; i < 2000 && file.length() < 3; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        // Cancelled before the main thread hears of the finished transfer: it is not recorded.
        InstagramDownloader.getInstance().cancelImageDownload(context, InstagramDao.findById(context, post));
        // Running the queued main-thread work now lets the completion arrive after the cancel, and
        // it must not record state 5.
        ShadowLooper.idleMainLooper();
        assertNotEquals(5, InstagramDao.findById(context, post).getStateEnum());
    }

    private InstagramEntity awaitState(String post, int state) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        InstagramEntity stored;
        // Each poll runs pending main-thread work and then sleeps 10 ms, up to 20 seconds. The row
        // for the post must already exist.
        while ((stored = InstagramDao.findById(context, post)).getStateEnum() != state) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return stored;
    }

    @Test
    public void pendingPostsVideoFollowsAnotherPostsSuccess() throws Exception {
        pendingVideoFollows(5);
    }

    @Test
    public void pendingPostsVideoFollowsAnotherPostsFailure() throws Exception {
        pendingVideoFollows(4);
    }

    /** Another post with a video ends in the given state while one more waits: the waiting post's video is fetched. */
    private void pendingVideoFollows(int state) throws Exception {
        write("cdn.example/media/next.jpg", new byte[]{1});
        write("cdn.example/media/next.mp4", new byte[]{1, 2});
        // next is saved with state 0 and both of its files present on the server.
        InstagramEntity next = stored("next", 0);
        // Another stored post reaching the given state through this event must start the waiting
        // post's transfer. The post is finished when its 2-byte video is on disk.
        EventBus.getDefault().post(new DownloadImageEvent(state, stored("done", state)));
        awaitState(next.getUrl(), 5);
        assertEquals(2, new File(next.getVideoPath()).length());
    }

    private InstagramEntity stored(String name, int state) {
        File media = InstagramDownloader.getMediaDirectory(context);
        // Every URL points at the local media host, and every path at the app's media directory,
        // under the given name.
        InstagramEntity entity = new InstagramEntity();
        entity.setUrl("https://www.instagram.com/p/" + name + "/");
        entity.setImgUrl("https://cdn.example/media/" + name + ".jpg");
        entity.setImgPath(new File(media, name + ".jpg").getAbsolutePath());
        entity.setVideoUrl("https://cdn.example/media/" + name + ".mp4");
        entity.setVideoPath(new File(media, name + ".mp4").getAbsolutePath());
        entity.setStateEnum(state);
        InstagramDao.save(context, entity);
        return entity;
    }

    @Test
    public void destroyedServiceLeavesCopiedLinksAlone() {
        // The service is destroyed first. Instagram is then made the foreground package and a post
        // link is copied, and the helper must still report the clip feature enabled.
        service.destroy();
        LockScreenService.foregroundPackage = "com.instagram.android";
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", POST));
        assertTrue(AppLockHelper.isInstagramClipEnabled(context));
    }

    @Test
    public void badUrlsAndPagesAreReportedWithTheirState() throws Exception {
        // A host other than Instagram and a post path without an id both give ONLY_ACCEPT. A post
        // with no page on the server gives NO_TIP.
        assertEquals(CheckLegalStateEnum.ONLY_ACCEPT, check("https://example.com/p/tthemes1/"));
        assertEquals(CheckLegalStateEnum.ONLY_ACCEPT, check("https://www.instagram.com/p/"));
        assertEquals(CheckLegalStateEnum.NO_TIP, check("https://www.instagram.com/p/tthemes404/"));
        page("www.instagram.com/p/tthemes2/index.html", "<title>no image</title>");
        // A page without an og:image tag gives URL_ERROR, and no row is stored for it.
        assertEquals(CheckLegalStateEnum.URL_ERROR, check("https://www.instagram.com/p/tthemes2/"));
        assertNull(InstagramDao.findById(context, "https://www.instagram.com/p/tthemes2/"));
    }
}
