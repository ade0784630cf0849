/*
 * Checks two paths through the intruder-photo screens, both starting from one stored photo. In the
 * first, the photo list in IntruderSelfieActivity opens the viewer, and the viewer's delete
 * empties the list. In the second, a PIN unlock in LockScreenService opens the
 * FindIntrudersActivity report, which opens the viewer. Screens are never launched for real: each
 * step takes the intent the previous screen started, through nextActivity, and builds the next
 * activity from it by hand. Results are passed back with receiveResult.
 */
package com.brivanix.lisasa.applock.newapplock.activity.intruder;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.best.applock.R;
import com.brivanix.lisasa.applock.newapplock.activity.unlock.FindIntrudersActivity;
import com.brivanix.lisasa.applock.newapplock.entity.intruder.IntruderEntity;
import com.brivanix.lisasa.applock.newapplock.service.LockScreenService;
import com.brivanix.lisasa.applock.newapplock.view.LockScreenView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.adapter.AppLockHelper;
import app.adapter.IntruderDao;

import static com.brivanix.lisasa.applock.newapplock.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The intruder photo list and viewer, and the report the lock screen opens after an unlock. */
@RunWith(RobolectricTestRunner.class)
public class IntruderScreensTest {
    /**
     * Set up fresh for each test; file holds the photo's bytes, and the first test checks that the
     * delete removes them.
     */
    private Application app;
    private File file;

    /** An unread intruder photo of the locked app, saved as LockScreenView saves it. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Emptying the store first means the list count of 1 in the tests is exactly the record
        // saved below.
        IntruderDao.deleteAll(app);
        // The name is the package plus _1, under an intruder folder in the files dir; the record's
        // id and its path both take this file's absolute path.
        file = new File(app.getFilesDir() + "/intruder", "com.example.locked_1.png");
        file.getParentFile().mkdirs();
        // Three bytes are enough, because the tests only check whether the file exists, never its
        // image content.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        IntruderEntity photo = new IntruderEntity();
        photo.setIntruderId(file.getAbsolutePath());
        photo.setIntruderPackageName("com.example.locked");
        photo.setTitle("Locked");
        photo.setFilePath(file.getAbsolutePath());
        photo.setDateTaken(System.currentTimeMillis());
        // Being unread is what makes the unlock in the second test open the report, which then
        // flips the flag to read.
        photo.setReadFlag("unread");
        IntruderDao.save(app, photo);
    }

    @Test
    public void photoListOpensViewerWhoseDeleteEmptiesTheList() {
        // setup() runs create, start and resume, so the list is filled before its count is read.
        ActivityController<IntruderSelfieActivity> controller = Robolectric.buildActivity(IntruderSelfieActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.lv);
        assertEquals(1, list.getCount());
        // Asking for row 0 with no recycled view shows that the adapter inflates a row holding the
        // photo view.
        assertNotNull(list.getAdapter().getView(0, null, list).findViewById(R.id.iv_photo));
        // A null view at position 0 is enough for the item listener, which starts the viewer.
        list.performItemClick(null, 0, 0);

        Intent intent = nextActivity(ShowIntruderImageActivity.class);
        // The default of true makes this fail if the extra is missing, so the list must send false
        // explicitly.
        assertFalse(intent.getBooleanExtra("from_unlock_activity", true));
        ShowIntruderImageActivity viewer = Robolectric.buildActivity(ShowIntruderImageActivity.class, intent).setup().get();
        assertTrue(((TextView) viewer.findViewById(R.id.tv_info)).getText().toString().startsWith("Locked"));
        viewer.findViewById(R.id.tv_delete).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertFalse(file.exists());

        // Pausing and resuming reloads the list from the store; after the delete it has no rows
        // and shows the empty view.
        controller.pause().resume();
        assertEquals(0, list.getCount());
        assertShown(controller.get().findViewById(R.id.tv_empty));
    }

    @Test
    public void unlockWithUnreadPhotoOpensReportThatClosesAfterViewer() {
        ServiceController<LockScreenService> controller = lockService();
        try {
            bringToFront(controller.get(), "com.example.locked");
            LockScreenView lockView = window(controller.get(), LockScreenView.class);
            ShadowLooper.idleMainLooper(); // the window is attached and drawn before anyone types
            // Each key is found by its label text, and the first match is clicked; the GONE check
            // after the wait shows that 1234 is accepted.
            for (char digit : "1234".toCharArray()) {
                ArrayList<View> keys = new ArrayList<>();
                lockView.findViewsWithText(keys, String.valueOf(digit), View.FIND_VIEWS_WITH_TEXT);
                keys.get(0).performClick();
            }
            // One second of clock lets the unlock's delayed work run before the view's visibility
            // is read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(View.GONE, lockView.getVisibility());
        } finally {
            // Destroying the service in finally removes its window even when an assert fails.
            controller.destroy();
        }

        Intent intent = nextActivity(FindIntrudersActivity.class);
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        FindIntrudersActivity report = Robolectric.buildActivity(FindIntrudersActivity.class, intent).setup().get();
        assertFalse(report.isFinishing());
        // Opening the report by itself marks the package's photo read.
        assertEquals("read", IntruderDao.findFirstByPackage(app, "com.example.locked").getReadFlag());
        report.findViewById(R.id.ll_intruder).performClick();

        // The viewer answers RESULT_OK when opened from the report, which then closes too.
        Intent viewerIntent = nextActivity(ShowIntruderImageActivity.class);
        ShowIntruderImageActivity viewer = Robolectric.buildActivity(ShowIntruderImageActivity.class, viewerIntent).setup().get();
        viewer.finish();
        // The viewer's result code is handed to the report by hand, because activities built
        // separately get no results from each other.
        shadowOf(report).receiveResult(viewerIntent, shadowOf(viewer).getResultCode(), null);
        assertTrue(report.isFinishing());
        // The lock is off right after the report closes and is back on within one second of clock.
        assertFalse(AppLockHelper.isLockEnabled(app));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(AppLockHelper.isLockEnabled(app));
    }
}
