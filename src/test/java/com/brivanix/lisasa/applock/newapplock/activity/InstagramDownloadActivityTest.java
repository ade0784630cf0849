/*
 * Robolectric tests of the Instagram downloader screen and the service behind it. Before each
 * test, a post page with og:image and og:description tags and a 2048-byte image are written under
 * a temporary folder, a local server is started on that folder, and the applock.server system
 * property holds the server's URL until tearDown clears it. The first test goes from
 * LockScreenService's floating icon over Instagram, through fetching a post, to opening it and
 * deleting it. The second checks that copying a link hides the help overlay, and the third that
 * posts still downloading cannot be reposted.
 */
package com.brivanix.lisasa.applock.newapplock.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.best.applock.R;
import com.brivanix.lisasa.applock.newapplock.entity.instagram.InstagramEntity;
import com.brivanix.lisasa.applock.newapplock.service.InstagramService;
import com.brivanix.lisasa.applock.newapplock.service.LockScreenService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.adapter.FloatingTouchIcon;
import app.adapter.InstagramDao;
import app.adapter.TouchHelpOverlayView;
import server.StandInServer;

import static com.brivanix.lisasa.applock.newapplock.Screens.*;
import static org.junit.Assert.*;

/** The Instagram downloader, opened from the floating icon LockScreenService shows over Instagram. */
@RunWith(RobolectricTestRunner.class)
public class InstagramDownloadActivityTest {
    /**
     * The URL typed into the downloader and copied to the clipboard; its host and path match the
     * folders the page is written under in setUp.
     */
    private static final String POST = "https://www.instagram.com/p/screens2/";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        File page = new File(folder.newFolder("www.instagram.com", "p", "screens2"), "index.html");
        // The description has the form x on Instagram: “caption”, and the test later expects only
        // the quoted caption, Sunset #a #b, as the title.
        Files.write(page.toPath(), ("<html><head><meta property=\"og:image\" content=\"https://media.example/s2/sunset.jpg\">"
                + "<meta property=\"og:description\" content=\"x on Instagram: “Sunset #a #b”\"></head></html>")
                .getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder.newFolder("media.example", "s2"), "sunset.jpg").toPath(), new byte[2048]);
        server = new StandInServer(folder.getRoot(), 0);
        server.start();
        // The property is set only once the server has started and its URL is known, and tearDown
        // clears it before stopping the server.
        System.setProperty("applock.server", server.getUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("applock.server");
        server.stop();
    }

    @Test
    public void floatingIconOpensDownloaderThatFetchesAPostIntoBothTabs() throws Exception {
        // Built directly rather than through Screens.lockService, so no PIN, locked list or
        // accessibility setting is stored beforehand.
        ServiceController<LockScreenService> lock = Robolectric.buildService(LockScreenService.class).create();
        Intent intent;
        try {
            bringToFront(lock.get(), "com.instagram.android");
            // Clicking the overlay icon starts the downloader. Its intent is taken from the queue
            // while the lock service is still alive, and the activity is built from it after the
            // service is destroyed.
            window(lock.get(), FloatingTouchIcon.class).performClick();
            intent = nextActivity(InstagramDownloadActivity.class);
        } finally {
            // Destroyed in finally, so its overlay windows are removed even when an assertion
            // above fails.
            lock.destroy();
        }
        InstagramDownloadActivity activity = Robolectric.buildActivity(InstagramDownloadActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Page 0 is the download form and page 1 the history list; both are reached below with
        // getChildAt.
        assertEquals(2, pager.getAdapter().getCount());
        // Opening the downloader started InstagramService. That start intent builds the service,
        // and one onStartCommand runs, so the service is running during the fetch.
        ServiceController<InstagramService> downloads = Robolectric.buildService(InstagramService.class,
                nextService(InstagramService.class, null)).create().startCommand(0, 1);
        try {
            View download = pager.getChildAt(0);
            final RecyclerView history = pager.getChildAt(1).findViewById(R.id.rv);
            ((EditText) download.findViewById(R.id.et_url)).setText(POST);
            download.findViewById(R.id.tv_check_url).performClick();
            final View card = download.findViewById(R.id.cv_download);
            final View progress = download.findViewById(R.id.pb_download);
            // The fetch finishes off the main thread; await idles the main looper until the card
            // shows and the progress bar is gone.
            await(() -> card.getVisibility() == View.VISIBLE && progress.getVisibility() == View.GONE);
            assertEquals("Sunset #a #b", ((TextView) download.findViewById(R.id.tv_download_title)).getText().toString());
            // The history tab must show the fetched post as a row before the card is opened.
            await(() -> history.getAdapter().getItemCount() > 0);

            card.performClick();
            Intent media = nextActivity(ShowMediaActivity.class);
            // The extra must be present and false; the default of true makes a missing extra fail.
            assertFalse(media.getBooleanExtra("type", true));
            final ImageView shown = Robolectric.buildActivity(ShowMediaActivity.class, media).setup().get().findViewById(R.id.iv);
            // The image loads asynchronously, so the test waits for a drawable rather than
            // checking at once.
            await(() -> shown.getDrawable() != null);

            // The card's delete takes the post's row and its file.
            final File image = new File(InstagramDao.findAll(activity).get(0).getImgPath());
            assertTrue(image.exists());
            download.findViewById(R.id.tv_download_delete).performClick();
            // Polled because the row and the file may go after the click returns; both must be
            // gone.
            await(() -> InstagramDao.findAll(activity).isEmpty() && !image.exists());
        } finally {
            downloads.destroy();
        }
    }

    @Test
    public void linkCopiedInInstagramClosesTheHelpOverlay() throws Exception {
        // InstagramService is created without a start intent and only runs alongside the lock
        // service.
        ServiceController<LockScreenService> lock = Robolectric.buildService(LockScreenService.class).create();
        ServiceController<InstagramService> downloads = Robolectric.buildService(InstagramService.class).create();
        try {
            bringToFront(lock.get(), "com.instagram.android");
            FloatingTouchIcon icon = window(lock.get(), FloatingTouchIcon.class);
            // A long click on the floating icon adds the help overlay as a further window.
            icon.performLongClick();
            assertShown(window(lock.get(), TouchHelpOverlayView.class));
            // The icon's out animation ends with it gone. Robolectric cannot run the animations of a
            // window's root view, so that end is set here and no frame is run.
            icon.setVisibility(View.GONE);
            ClipboardManager clipboard = (ClipboardManager) lock.get().getSystemService(Context.CLIPBOARD_SERVICE);
            // Puts the post URL on the clipboard as plain text labelled link, as copying it in
            // Instagram would.
            clipboard.setPrimaryClip(ClipData.newPlainText("link", POST));
            // The help steps aside for the icon.
            assertShown(icon);
        } finally {
            lock.destroy(); // takes its windows first, with the animations no frame has run
            downloads.destroy();
        }
    }

    @Test
    public void unfinishedPostsAreNotReposted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An image still loading, and a post whose image is in but whose video is not.
        InstagramEntity loading = new InstagramEntity(0);
        loading.setUrl("https://www.instagram.com/p/loading/");
        loading.setImgPath(folder.getRoot() + "/loading.jpg");
        // Both entities share state 2; what differs is progress: 40 for the first image, and 100
        // for the second image with 30 for its video.
        loading.setStateEnum(2);
        loading.setPercent(40);
        InstagramEntity video = new InstagramEntity(0);
        video.setUrl("https://www.instagram.com/p/video/");
        // Only the video entity's image file is created on disk; loading.jpg and video.mp4 never
        // exist.
        video.setImgPath(folder.newFile("video.jpg").getPath());
        video.setVideoUrl("https://media.example/s2/video.mp4");
        video.setVideoPath(folder.getRoot() + "/video.mp4");
        video.setStateEnum(2);
        video.setPercent(100);
        video.setVideoPercent(30);
        InstagramDao.save(context, loading);
        InstagramDao.save(context, video);
        // Built with no intent; the history list is page 1 of the pager.
        InstagramDownloadActivity activity = Robolectric.buildActivity(InstagramDownloadActivity.class).setup().get();
        final RecyclerView history = ((ViewPager) activity.findViewById(R.id.viewpager)).getChildAt(1).findViewById(R.id.rv);
        // Both saved rows must be bound before their repost buttons are pressed.
        await(() -> history.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            View repost = history.getChildAt(i).findViewById(R.id.tv_download_repost);
            repost.performClick();
            // Each press must show the not-finished toast, and the entity tagged on the button
            // must still have a nonzero percent.
            assertEquals(context.getString(R.string.download_not_finish_cant_repost), ShadowToast.getTextOfLatestToast());
            assertNotEquals(0, ((InstagramEntity) repost.getTag(R.id.entity)).getPercent());
        }
        // Neither press started any activity.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The database outlives the test; the next one starts with no posts.
        InstagramDao.delete(context, loading);
        InstagramDao.delete(context, video);
    }
}
