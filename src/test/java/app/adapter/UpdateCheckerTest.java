/*
 * Checks which result UpdateChecker broadcasts when the local server's answer is valid, missing or
 * unparsable. setUp points applock.server at the server and registers a receiver for the success
 * and fail actions. check clears the recorded actions, starts a check and polls until one arrives,
 * idling the main looper so LocalBroadcastManager can deliver it. serve writes the answer file the
 * server returns, so a test can change it between checks.
 */
package app.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.brivanix.lisasa.applock.newapplock.entity.check.CheckUpdateEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

import static org.junit.Assert.*;

/** The update check as MainActivity's menu runs it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private Context context;
    /**
     * Filled by receiver and cleared by check; local broadcasts arrive through the main looper,
     * which runs on the test thread here.
     */
    private final List<String> actions = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            actions.add(intent.getAction());
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(tmp.getRoot(), 0);
        server.start();
        System.setProperty("applock.server", server.getUrl());
        context = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter("check_update_success");
        filter.addAction("check_update_fail");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        // The receiver is removed before the server stops, so nothing stays registered with the
        // context.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        System.clearProperty("applock.server");
        server.stop();
    }

    private void serve(String body) throws Exception {
        File file = new File(tmp.getRoot(), "updates.example/check.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Waits up to 20 seconds for the first broadcast and requires exactly one, so a check that
     * sent both success and fail by then fails.
     */
    private String check() throws Exception {
        actions.clear();
        UpdateChecker.getInstance(context).checkUpdate(context, true);
        long end = System.currentTimeMillis() + 20000;
        while (actions.isEmpty()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(1, actions.size());
        return actions.get(0);
    }

    @Test
    public void newerVersionIsCachedAndReported() throws Exception {
        // 9999 lies above the app's own version code, as the last assertion confirms, so the
        // answer describes a newer build.
        serve("{\"versioncode\": 9999}");
        assertEquals("check_update_success", check());
        // The parsed answer is kept in CacheManager under check_update.
        CheckUpdateEntity cached = (CheckUpdateEntity) CacheManager.getInstance(context).getAsObject("check_update");
        assertEquals(9999, cached.getVersioncode());
        assertTrue(cached.getVersioncode() > AppInfoHelper.getVersionCode(context));
    }

    @Test
    public void missingOrBadAnswerFailsAndAllowsARetry() throws Exception {
        // No check.json exists yet, so the first request fails; the same checker then fails on
        // unparsable text and succeeds on valid JSON, so a failure never blocks a later check.
        assertEquals("check_update_fail", check());
        serve("not json");
        assertEquals("check_update_fail", check());
        // Version 3 still gives success: success reports a parsed answer, whatever version it
        // names.
        serve("{\"versioncode\": 3}");
        assertEquals("check_update_success", check());
    }
}
