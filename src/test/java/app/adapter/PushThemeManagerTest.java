/*
 * Runs the theme screens and services against a local StandInServer that serves files from the
 * TemporaryFolder, so each test writes JSON lists and zips there before triggering the app. The
 * server's address reaches the app through the applock.server system property. The two cached
 * theme lists are removed first so a list left from an earlier test cannot satisfy a wait. Results
 * arrive while the test polls, so await checks a condition while idling the main looper. The tests
 * follow a theme from list to download, extraction and stored config, and check that a failed
 * list, a missing zip or a zip without a config leaves nothing applied.
 */
package app.adapter;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.best.applock.R;
import com.brivanix.lisasa.applock.newapplock.activity.DefaultThemeDetailActivity;
import com.brivanix.lisasa.applock.newapplock.activity.ScreenThemeActivity;
import com.brivanix.lisasa.applock.newapplock.entity.theme.ScreenThemeEntity;
import com.brivanix.lisasa.applock.newapplock.entity.theme.ThemeEntity;
import com.brivanix.lisasa.applock.newapplock.fragment.screentheme.UnInstallScreenFragment;
import com.brivanix.lisasa.applock.newapplock.receiver.ThemeApkReceiver;
import com.brivanix.lisasa.applock.newapplock.service.AlarmService;
import com.google.gson.Gson;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.StandInServer;

import static org.junit.Assert.*;

/** Theme lists, zips and their application, as the theme screens run them against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PushThemeManagerTest {
    /**
     * List entries carry this as their baseUrl; the files they point to are written under the
     * folder named after its host and path.
     */
    private static final String BASE = "https://storage.example/screen_theme";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // With port 0 the real address comes from getUrl, which is why the property is set from
        // it.
        server = new StandInServer(tmp.getRoot(), 0);
        server.start();
        System.setProperty("applock.server", server.getUrl());
        context = RuntimeEnvironment.getApplication();
        // A cached list would otherwise be shown at once and could satisfy the wait for one grid
        // item without any download.
        CacheManager.getInstance(context).remove("uninstall_screen_theme_entity_v2");
        CacheManager.getInstance(context).remove("uninstall_theme_entity_v2");
    }

    @After
    public void tearDown() {
        // Clearing the property keeps later test classes from being pointed at a stopped server.
        System.clearProperty("applock.server");
        server.stop();
    }

    private void write(String path, String text) throws Exception {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** A flat zip on the server holding the given name/text pairs. */
    private void zip(String path, String... entries) throws Exception {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // entries alternates name and content, so an odd count throws
            // ArrayIndexOutOfBoundsException on the last name.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
    }

    /**
     * Polls for up to 20 seconds; each round idles the main looper so results posted to it are
     * delivered, then sleeps 10 ms to let other threads progress. A condition that is already true
     * returns before any idle.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void screenThemeIsListedDownloadedAppliedAndReadBack() throws Exception {
        // The single list entry points at the zip written next; its lock_conf.json carries themeId
        // S_94, which later ends up in the screen theme config.
        write("storage.example/screen_theme/list.json", "[{\"themeId\":\"S_94\",\"baseUrl\":\"" + BASE
                + "\",\"url\":\"/icon/S_94.jpg\",\"zipUrl\":\"/zip/S_94.zip\"}]");
        zip("storage.example/screen_theme/zip/S_94.zip", "lock_conf.json", "{\"themeId\":\"S_94\"}");

        ScreenThemeActivity screens = Robolectric.buildActivity(ScreenThemeActivity.class).setup().get();
        // The last UnInstallScreenFragment among the activity's fragments is the tab whose grid
        // shows the server list; if none is found, the next line throws NullPointerException.
        Fragment tab = null;
        for (Fragment f : screens.getSupportFragmentManager().getFragments()) {
            if (f instanceof UnInstallScreenFragment) {
                tab = f;
            }
        }
        final GridView grid = (GridView) tab.getView().findViewById(R.id.theme_grid);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 1;
            }
        });
        // Clicking position 0 only starts the detail activity; Robolectric records the intent
        // instead of launching it, so the activity is built from it below.
        grid.performItemClick(null, 0, 0);
        Intent detail = Shadows.shadowOf(screens).getNextStartedActivity();
        assertEquals(DefaultThemeDetailActivity.class.getName(), detail.getComponent().getClassName());

        DefaultThemeDetailActivity activity = Robolectric.buildActivity(DefaultThemeDetailActivity.class, detail).setup().get();
        activity.findViewById(R.id.tv_apply).performClick();
        // Apply downloads and extracts the zip; the wait ends once the stored config mentions
        // S_94.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return AppLockHelper.getScreenThemeConfig(context).contains("S_94");
            }
        });
        // The stored config must be the extracted lock_conf.json, the zip must be kept for the
        // theme, and the theme must appear in the local list.
        assertEquals("S_94", new JSONObject(AppLockHelper.getScreenThemeConfig(context)).getString("themeId"));
        assertTrue(LockScreenUtils.hasThemeZip("S_94"));
        boolean listed = false;
        for (ScreenThemeEntity theme : LockScreenUtils.listLocalThemes(context)) {
            listed |= "S_94".equals(theme.getThemeId());
        }
        assertTrue(listed);
    }

    @Test
    public void appLockThemeIsListedPushedDownloadedAndApplied() throws Exception {
        // App-lock themes live under theme rather than screen_theme, and each entry names separate
        // number, pattern and push images.
        write("storage.example/theme/list.json", "[{\"themeId\":\"N_94\",\"baseUrl\":\"https://storage.example/theme\","
                + "\"numUrl\":\"/n.png\",\"patternUrl\":\"/p.png\",\"pushUrl\":\"/push.png\",\"zipUrl\":\"/zip/N_94.zip\"}]");
        // Both configs carry 94, so each applied value can be traced to this zip.
        zip("storage.example/theme/zip/N_94.zip", "num_conf.json", "{\"num\":94}", "pattern_conf.json", "{\"pattern\":94}");
        final List<String> actions = listen();
        // needsPreload is cleared first, so the later assertTrue shows that the fetch set it.
        AppLockHelper.setNeedsPreload(context, false);

        // AlarmService's hourly alarm fetches both lists (the screen list is missing here).
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
        // Only the push_theme alarm is fired, by sending its PendingIntent directly rather than
        // waiting for its time.
        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if ("com.best.applockpush_theme".equals(Shadows.shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarm.operation.send();
            }
        }
        // One broadcast arrives for each list fetch, so two means both have finished.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return actions.size() == 2;
            }
        });
        assertTrue(actions.contains("net_work_theme_success"));
        assertTrue(AppLockHelper.needsPreload(context));

        // The receiver is run directly with the push action; afterwards the cached themes hold
        // exactly the fetched N_94.
        new ThemeApkReceiver().onReceive(context, new Intent("com.best.applock.push.theme"));
        List<ThemeEntity> pushed = ServiceTaskHelper.getCachedThemes(context);
        assertEquals(1, pushed.size());
        assertEquals("N_94", pushed.get(0).getThemeId());

        // App-lock themes go to the detail screen under the themeEntity extra, while screen themes
        // use screenThemeEntity.
        Intent detail = new Intent(context, DefaultThemeDetailActivity.class).putExtra("themeEntity", (Parcelable) pushed.get(0));
        Robolectric.buildActivity(DefaultThemeDetailActivity.class, detail).setup().get().findViewById(R.id.tv_apply).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return AppLockHelper.getPatternTheme(context).contains("94");
            }
        });
        // trim allows for whitespace around the stored text; the number config must match its zip
        // entry.
        assertEquals("{\"num\":94}", AppLockHelper.getNumberTheme(context).trim());
        assertTrue(ServiceTaskHelper.isInstalledTheme("N_94"));
        // Once N_94 is installed, the cached push list ends empty.
        assertTrue(ServiceTaskHelper.getCachedThemes(context).isEmpty());
    }

    @Test
    public void failedListAndBrokenZipsApplyNothing() throws Exception {
        final List<String> actions = listen();
        // No list file exists in this test, so the fetch fails; the first broadcast must be the
        // fail action and no screen list may be cached.
        PushThemeManager.getInstance(context).refreshThemes(context);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !actions.isEmpty();
            }
        });
        assertEquals("net_work_theme_fail", actions.get(0));
        assertNull(CacheManager.getInstance(context).getAsObject("uninstall_screen_theme_entity_v2"));

        // A zip missing on the server leaves no theme behind.
        ScreenThemeEntity missing = new Gson().fromJson("{\"themeId\":\"S_95\",\"baseUrl\":\"" + BASE
                + "\",\"zipUrl\":\"/zip/S_95.zip\"}", ScreenThemeEntity.class);
        // The entity is built with Gson from only an id, base URL and zip path, as a list entry
        // would give it.
        Intent detail = new Intent(context, DefaultThemeDetailActivity.class).putExtra("screenThemeEntity", (Parcelable) missing);
        Robolectric.buildActivity(DefaultThemeDetailActivity.class, detail).setup().get().findViewById(R.id.tv_apply).performClick();
        // The failure shows only as a toast, so the wait is for any toast, and then its text is
        // checked.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(context.getString(R.string.error_apply_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(LockScreenUtils.hasThemeZip("S_95"));
        assertFalse(AppLockHelper.getScreenThemeConfig(context).contains("S_95"));

        // A zip without lock_conf.json is not applied, and the local list drops its folder.
        File zip = new File(LockScreenUtils.themeRootPath + "/S_96/zip_S_96.zip");
        // The archive sits where a download lands, themeRootPath/<id>/zip_<id>.zip, and holds a
        // single empty font.ttf.
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("font.ttf"));
            out.closeEntry();
        }
        ScreenThemeEntity broken = new Gson().fromJson("{\"themeId\":\"S_96\"}", ScreenThemeEntity.class);
        // applyTheme reports false; listing the local themes then skips the S_96 folder and
        // deletes it.
        assertFalse(LockScreenUtils.applyTheme(context, broken));
        for (ScreenThemeEntity theme : LockScreenUtils.listLocalThemes(context)) {
            assertNotEquals("S_96", theme.getThemeId());
        }
        assertFalse(zip.getParentFile().exists());
        // An archive downloaded but not yet extracted stays, however often the list is read.
        File downloaded = new File(LockScreenUtils.themeRootPath + "/S_97/zip_S_97.zip");
        downloaded.getParentFile().mkdirs();
        // createNewFile gives an empty archive, and its true result shows no earlier file was
        // there.
        assertTrue(downloaded.createNewFile());
        // Two reads in a row show that listing never removes an archive that has not been
        // extracted.
        LockScreenUtils.listLocalThemes(context);
        LockScreenUtils.listLocalThemes(context);
        assertTrue(downloaded.exists());
    }

    /**
     * Records the action of every theme result broadcast in arrival order; LocalBroadcastManager
     * delivers through the main looper, which is why await idles it.
     */
    private List<String> listen() {
        final List<String> actions = new ArrayList<>();
        IntentFilter filter = new IntentFilter("net_work_theme_success");
        filter.addAction("net_work_theme_fail");
        filter.addAction("net_work_theme_no_net_work");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                actions.add(intent.getAction());
            }
        }, filter);
        return actions;
    }
}
