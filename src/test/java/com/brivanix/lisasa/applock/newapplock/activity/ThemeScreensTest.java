/*
 * Runs the theme screens against a StandInServer that serves files from a temporary folder. setUp
 * writes a screen-theme list and zip, and an app-lock theme list and zip. It then starts the
 * server and publishes its URL in the applock.server system property; tearDown clears that
 * property before stopping the server. Each flow lists a remote theme, opens its detail screen,
 * applies it, then removes it through ThemeDeleteActivity using deleteOnlyTheme. Background
 * loading is waited out with await from Screens. Other tests cover recreation, the ad-wait
 * overlay, executor shutdown and rebuilt fragment views.
 */
package com.brivanix.lisasa.applock.newapplock.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.best.applock.R;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.InstallScreenThemeActivity;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.InstallThemeActivity;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.UnInstallScreenThemeActivity;
import com.brivanix.lisasa.applock.newapplock.fragment.screentheme.InstallScreenFragment;
import com.brivanix.lisasa.applock.newapplock.fragment.theme.InstallFragment;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.adapter.AdManager;
import app.adapter.AppLockHelper;
import app.adapter.GameConfigs;
import app.adapter.LockScreenUtils;
import app.adapter.ServiceTaskHelper;
import app.adapter.ThemeDao;
import server.StandInServer;

import static com.brivanix.lisasa.applock.newapplock.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app-lock and screen-lock theme screens, with their lists and zips from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ThemeScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The folder is named after the host in each baseUrl, and the files sit at the paths that
        // baseUrl plus url or zipUrl name. For example, the screen theme's zipUrl /zip/S_7.zip
        // resolves to screen_theme/zip/S_7.zip here.
        File host = new File(folder.getRoot(), "storage.example");
        put(new File(host, "screen_theme/list.json"), "[{\"themeId\":\"S_7\",\"baseUrl\":\"https://storage.example/screen_theme\","
                + "\"url\":\"/icon/S_7.jpg\",\"zipUrl\":\"/zip/S_7.zip\"}]");
        // One name/text pair gives a zip holding only lock_conf.json.
        put(new File(host, "screen_theme/zip/S_7.zip"), "lock_conf.json", "{\"themeId\":\"S_7\"}");
        put(new File(host, "theme/list.json"), "[{\"themeId\":\"N_5\",\"baseUrl\":\"https://storage.example/theme\","
                + "\"pushUrl\":\"/push/N_5.jpg\",\"zipUrl\":\"/zip/N_5.zip\"}]");
        // The app-lock zip carries both a number and a pattern config for N_5.
        put(new File(host, "theme/zip/N_5.zip"), "num_conf.json", "{\"themeId\":\"N_5\"}", "pattern_conf.json", "{\"themeId\":\"N_5\"}");
        server = new StandInServer(folder.getRoot(), 0);
        server.start();
        // Set after start so the URL read by the screens is the running server's.
        System.setProperty("applock.server", server.getUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("applock.server");
        server.stop();
    }

    /** Writes a text file, or a zip of name/text pairs. */
    private static void put(File file, String... content) throws Exception {
        // Creates the nested directories first so that deep paths such as theme/zip can be
        // written.
        file.getParentFile().mkdirs();
        // Exactly one string means a plain text file. Otherwise the strings alternate entry name
        // and entry text, so callers pass an even count. For example, four strings give two
        // entries, and none gives an empty zip.
        if (content.length == 1) {
            Files.write(file.toPath(), content[0].getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Closing the stream in try-with-resources writes the zip's central directory; without it
        // the file would not open as a zip.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < content.length; i += 2) {
                zip.putNextEntry(new ZipEntry(content[i]));
                zip.write(content[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void tap(GridView grid, int position) {
        // With a null view, performItemClick still reaches the grid's item click listener, passing
        // the position as both position and id.
        grid.performItemClick(null, position, position);
    }

    /** Checks and deletes the one theme ThemeDeleteActivity offers; its answer goes back to the opener. */
    private static void deleteOnlyTheme(Activity opener, String themeId) {
        // The delete screen is built from the intent the opener queued. That same intent is later
        // handed to receiveResult, so the opener's shadow can match it to its request code.
        Intent deleteIntent = nextActivity(ThemeDeleteActivity.class);
        ThemeDeleteActivity delete = open(ThemeDeleteActivity.class, deleteIntent);
        ListView rows = delete.findViewById(R.id.lv);
        // Exactly one installed theme must be offered; checking row 0 selects it for deletion.
        assertEquals(1, rows.getCount());
        rows.setItemChecked(0, true);
        delete.findViewById(R.id.tv_delete).performClick();
        // Deletion must have removed the theme's zip before the opener is told.
        assertFalse(LockScreenUtils.hasThemeZip(themeId));
        shadowOf(opener).receiveResult(deleteIntent, shadowOf(delete).getResultCode(), null);
    }

    @Test
    public void screenThemeIsListedDownloadedAppliedAndDeleted() throws Exception {
        // A null intent makes Robolectric build the activity with its default launch intent.
        UnInstallScreenThemeActivity list = open(UnInstallScreenThemeActivity.class, null);
        final GridView remote = list.findViewById(R.id.theme_grid);
        // Waits for the background list load to fill the grid with the single served theme, S_7.
        await(() -> remote.getAdapter() != null && remote.getAdapter().getCount() == 1);
        tap(remote, 0);
        final DefaultThemeDetailActivity detail = open(DefaultThemeDetailActivity.class, nextActivity(DefaultThemeDetailActivity.class));
        detail.findViewById(R.id.tv_apply).performClick();
        // String.valueOf turns a still-null config into the text null, so contains stays false
        // instead of throwing until the apply has stored S_7.
        await(() -> String.valueOf(AppLockHelper.getScreenThemeConfig(app)).contains("S_7"));
        assertEquals(app.getString(R.string.apply_successfully), ShadowToast.getTextOfLatestToast());

        // ScreenThemeActivity's trash icon passes the installed themes to ThemeDeleteActivity; deleting the
        // applied one resets the screen theme when the installed tab reloads.
        ScreenThemeActivity tabs = open(ScreenThemeActivity.class, null);
        // Two tabs are expected in the pager.
        assertEquals(2, ((ViewPager) tabs.findViewById(R.id.viewpager)).getAdapter().getCount());
        // The click is inside the condition, so each check presses the trash again until the
        // installed tab has loaded and a start is queued.
        await(() -> {
            tabs.findViewById(R.id.iv_trash).performClick();
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        deleteOnlyTheme(tabs, "S_7");
        // Deleting the applied theme must leave the stored screen theme config empty once the tab
        // reloads.
        await(() -> TextUtils.isEmpty(AppLockHelper.getScreenThemeConfig(app)));

        // In InstallScreenThemeActivity a tap applies the theme, shows the screen lock and leaves.
        InstallScreenThemeActivity picker = open(InstallScreenThemeActivity.class, null);
        final GridView local = picker.findViewById(R.id.theme_grid);
        await(() -> local.getAdapter() != null && local.getAdapter().getCount() == 1);
        tap(local, 0);
        // The started LockScreenService intent must carry show_screen_viewpager set to true.
        assertTrue(nextService(LockScreenService.class, "show_screen_viewpager").getBooleanExtra("show_screen_viewpager", false));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void screenThemeTrashStillOffersInstalledThemesAfterRecreation() throws Exception {
        // Installs S_7 by hand, with a config in its theme directory and its zip under
        // themeRootPath, so the trash has a theme to offer without any download.
        put(new File(LockScreenUtils.getThemeDir("S_7"), "lock_conf.json"), "{\"themeId\":\"S_7\"}");
        put(new File(LockScreenUtils.themeRootPath, "S_7/zip_S_7.zip"), "lock_conf.json", "{\"themeId\":\"S_7\"}");
        // As after a rotation: the pager shows the fragments the system restored.
        ScreenThemeActivity tabs = Robolectric.buildActivity(ScreenThemeActivity.class).setup().recreate().get();
        await(() -> {
            tabs.findViewById(R.id.iv_trash).performClick();
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        deleteOnlyTheme(tabs, "S_7");
    }

    @Test
    public void themePagesLeftDuringTheAdWaitDropTheirOverlayOnReturn() {
        GameConfigs.PageConfig wait = AdManager.getInstance(app).getGameConfigs().pageConfig;
        // A 3000 ms wait holds the page behind its loading overlay. The page is paused, stopped
        // and resumed inside that wait, then three seconds of looper time pass, after which
        // fl_loading must be gone. The finally block puts delayMillis back to 0 because the config
        // is reached through AdManager.getInstance, so the change would otherwise outlast this
        // test.
        wait.delayMillis = 3000;
        try {
            for (Class<? extends Activity> type : Arrays.asList(InstallScreenThemeActivity.class, InstallThemeActivity.class)) {
                ActivityController<? extends Activity> page = Robolectric.buildActivity(type).setup();
                page.pause().stop().restart().resume();
                ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
                // The simple class name is the failure message, so a failure says which page kept
                // its overlay.
                assertEquals(type.getSimpleName(), View.GONE, page.get().findViewById(R.id.fl_loading).getVisibility());
            }
        } finally {
            wait.delayMillis = 0;
        }
    }

    @Test
    public void closedScreenThemeListLeavesNoThreads() throws Exception {
        ActivityController<UnInstallScreenThemeActivity> list = Robolectric.buildActivity(UnInstallScreenThemeActivity.class).setup();
        // Reads the private executor field by reflection, since the activity does not expose it.
        Field field = UnInstallScreenThemeActivity.class.getDeclaredField("executor");
        field.setAccessible(true);
        list.pause().stop().destroy();
        // awaitTermination returns true only once the executor has been shut down and its tasks
        // have ended, so this shows destroy shut it down within five seconds.
        assertTrue(((ExecutorService) field.get(list.get())).awaitTermination(5, TimeUnit.SECONDS));
    }

    @Test
    public void appLockThemeIsListedDownloadedAppliedAndReset() throws Exception {
        // The drawer, AppsFragment and the toolbar notification all send a plain intent.
        ThemeActivity themes = open(ThemeActivity.class, new Intent(app, ThemeActivity.class));
        ViewPager pager = themes.findViewById(R.id.viewpager);
        // The pager's first child holds the remote grid, which fills with the single served theme,
        // N_5.
        final GridView remote = pager.getChildAt(0).findViewById(R.id.theme_grid);
        await(() -> remote.getAdapter() != null && remote.getAdapter().getCount() == 1);
        tap(remote, 0);
        open(DefaultThemeDetailActivity.class, nextActivity(DefaultThemeDetailActivity.class)).findViewById(R.id.tv_apply).performClick();
        // String.valueOf guards against a null theme value until the apply has stored N_5.
        await(() -> String.valueOf(AppLockHelper.getNumberTheme(app)).contains("N_5"));

        // Opened again, the installed tab's trash offers the downloaded theme alone; deleting it
        // takes its files and the row the hourly check stored.
        ServiceTaskHelper.checkInstalledThemes(app);
        assertNotNull(ThemeDao.findById(app, "N_5"));
        final ThemeActivity reopened = open(ThemeActivity.class, new Intent(app, ThemeActivity.class));
        pager = reopened.findViewById(R.id.viewpager);
        final GridView local = pager.getChildAt(1).findViewById(R.id.theme_grid);
        // Two entries: the plain keypad N_0 first, then the downloaded N_5.
        await(() -> local.getAdapter() != null && local.getAdapter().getCount() == 2);
        // Selecting the installed tab is what makes its trash icon visible.
        pager.setCurrentItem(1);
        assertShown(reopened.findViewById(R.id.iv_trash));
        reopened.findViewById(R.id.iv_trash).performClick();
        deleteOnlyTheme(reopened, "N_5");
        assertNull(ThemeDao.findById(app, "N_5"));
        // Reloaded, the tab has no downloaded theme left to delete.
        await(() -> {
            reopened.findViewById(R.id.iv_trash).performClick();
            return app.getString(R.string.no_delete_theme).equals(ShadowToast.getTextOfLatestToast());
        });

        // The plain keypad "N_0" stays first; its detail screen resets the theme.
        tap(local, 0);
        DefaultThemeDetailActivity reset = open(DefaultThemeDetailActivity.class, nextActivity(DefaultThemeDetailActivity.class));
        reset.findViewById(R.id.tv_apply).performClick();
        assertEquals("", AppLockHelper.getNumberTheme(app));
        assertTrue(reset.isFinishing());
    }

    @Test
    public void installedTabsFillTheirGridAgainWhenTheirViewIsRebuilt() throws Exception {
        // The same check runs on both theme screens.
        FragmentActivity[] screens = {open(ThemeActivity.class, new Intent(app, ThemeActivity.class)), open(ScreenThemeActivity.class, null)};
        for (FragmentActivity screen : screens) {
            FragmentManager manager = screen.getSupportFragmentManager();
            Fragment installed = null;
            // Keeps the last installed-tab fragment found, InstallFragment on one screen and
            // InstallScreenFragment on the other.
            for (Fragment f : manager.getFragments()) {
                if (f instanceof InstallFragment || f instanceof InstallScreenFragment) installed = f;
            }
            final Fragment tab = installed;
            // The grid is looked up through tab.getView on every check, so after the rebuild the
            // new view is read, not the old one.
            Callable<Boolean> filled = () -> ((GridView) tab.getView().findViewById(R.id.theme_grid)).getAdapter() != null;
            await(filled);
            // A pager that drops the page detaches its fragment, and attaches it again on return.
            manager.beginTransaction().detach(tab).commitNow();
            manager.beginTransaction().attach(tab).commitNow();
            await(filled);
        }
    }
}
