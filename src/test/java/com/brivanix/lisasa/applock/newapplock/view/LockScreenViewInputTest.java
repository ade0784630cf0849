/*
 * Each test stores a PIN of 2580 and a pattern of 03678, shows the lock through LockScreenService,
 * and drives the entry view that the lock put into its container. setUp writes the theme's images
 * as blank PNGs whose widths tell them apart: keys are 20 plus the digit, pressed keys 40 plus the
 * digit, the dots 4 and 5, and the background 8. A test can then find a shuffled key by the width
 * of its background. A wrong entry must leave the lock VISIBLE, and the stored one must turn it
 * GONE once the main looper has run 500 ms. The camera test swaps in a shadow that delivers
 * pictures on the main thread, then waits for an intruder record.
 */
package com.brivanix.lisasa.applock.newapplock.view;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.best.applock.R;
import com.brivanix.lisasa.applock.newapplock.service.LockScreenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.adapter.AppLockHelper;
import app.adapter.IntruderDao;
import app.adapter.LockScreenUtils;

import static app.adapter.LockScreenSimpleViewTest.draw;
import static com.brivanix.lisasa.applock.newapplock.Screens.await;
import static org.junit.Assert.*;

/**
 * The app lock (LockScreenService with a locked package) on a downloaded theme: the theme's keypad
 * and pattern views report entries in the stored format, so the right one unlocks.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenViewInputTest {
    /**
     * The same id names the folder setUp fills and the themeId in each theme JSON below, so change
     * both together.
     */
    private static final String THEME = "N_7";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // 2580 is the PIN the keypad test ends with, and 03678 lists the pattern's cells in order,
        // matching draw(pattern, 0, 3, 6, 7, 8).
        AppLockHelper.setPinPassword(app, "2580");
        AppLockHelper.setPatternPassword(app, "03678");
        // image opens each file with FileOutputStream, which throws if the folder is missing, so
        // the folder getThemeDir gives has to exist before these writes.
        File dir = LockScreenUtils.getThemeDir(THEME);
        image(dir, "bg.png", 8);
        image(dir, "off.png", 4);
        image(dir, "on.png", 5);
        // Digit d gets n{d}.png at width 20 + d and p{d}.png at 40 + d; for d = 7 that is 27 and
        // 47. The ranges 20 to 29 and 40 to 49 never meet each other or the 4, 5 and 8 used above,
        // so each width names exactly one file.
        for (int d = 0; d < 10; d++) {
            image(dir, "n" + d + ".png", 20 + d);
            image(dir, "p" + d + ".png", 40 + d);
        }
    }

    /**
     * Writes a blank PNG, width by 4, at full quality; only the width carries meaning, since
     * keyFor tells the images apart by it alone.
     */
    private static void image(File dir, String name, int width) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            Bitmap.createBitmap(width, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Calls onStartCommand directly with the show flag and a locked package, then idles the main
     * looper so anything the service posted has run before the shadow window manager's views are
     * searched. The first LockScreenView found is returned; if none is found, the test fails with
     * the list of views.
     */
    private LockScreenView showLock() {
        LockScreenService service = Robolectric.buildService(LockScreenService.class).create().get();
        service.onStartCommand(new Intent(app, LockScreenService.class).putExtra("show_lock_screen", true)
                .putExtra("locked package name", "com.example.locked"), 0, 1);
        ShadowLooper.idleMainLooper();
        ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(WindowManager.class));
        for (View v : wm.getViews()) {
            if (v instanceof LockScreenView) return (LockScreenView) v;
        }
        throw new AssertionError("no lock view in " + wm.getViews());
    }

    /**
     * The entry view is the container's first child. Callers cast it to the keypad or pattern
     * class, so a ClassCastException there means the lock chose the other kind for the stored
     * keypad type.
     */
    private static View input(View lock) {
        return ((ViewGroup) lock.findViewById(R.id.container)).getChildAt(0);
    }

    @Test
    public void themedKeypadShowsEachDigitsImageAndUnlocks() {
        // Builds the ten numberInfos entries in digit order, with a comma before every entry but
        // the first; entry 0 reads {"defaultbgfilePath":"n0.png","selectedbgfilePath":"p0.png"}.
        StringBuilder keys = new StringBuilder();
        for (int d = 0; d < 10; d++) {
            keys.append(d == 0 ? "" : ",").append("{\"defaultbgfilePath\":\"n").append(d)
                    .append(".png\",\"selectedbgfilePath\":\"p").append(d).append(".png\"}");
        }
        String dot = "{\"defaultbgfilePath\":\"off.png\",\"selectedbgfilePath\":\"on.png\"}";
        // The theme gives four indicator dots, as many as the PIN has digits, and reuses the dot
        // images for the cancel key.
        AppLockHelper.setNumberTheme(app, "{\"themeId\":\"" + THEME + "\",\"bgImagePath\":\"bg.png\",\"numberInfo\":{"
                + "\"cancelNormalfilePath\":\"off.png\",\"cancelPressfilePath\":\"on.png\",\"indicatorInfos\":["
                + dot + "," + dot + "," + dot + "," + dot + "],\"numberInfos\":[" + keys + "]}}");
        // Keypad type 0 asks for the number keypad. With random keys on, the digits may sit
        // anywhere, which is why keys are found by image and never by position.
        AppLockHelper.setKeypadType(app, 0);
        AppLockHelper.setRandomKeyboardEnabled(app, true);
        LockScreenView lock = showLock();
        ThemePasswordKeypadView keypad = (ThemePasswordKeypadView) input(lock);
        // Each digit must appear on exactly one key before anything is typed, so a missing or
        // doubled digit fails here rather than showing up as a wrong unlock.
        for (char d = '0'; d <= '9'; d++) {
            keyFor(keypad, d);
        }
        // 2581 differs from the PIN only in its last digit, so a full-length wrong entry must keep
        // the lock showing.
        type(keypad, "2581");
        assertEquals(View.VISIBLE, lock.getVisibility());
        type(keypad, "2580");
        // The hide is checked only after 500 ms of main-looper time, so work the keypad posts
        // after the right PIN can run first.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, lock.getVisibility());
    }

    /**
     * Clicks the key for each character in turn; keyFor fails the test if a digit has no key or
     * more than one.
     */
    private static void type(ThemePasswordKeypadView keypad, String digits) {
        for (char c : digits.toCharArray()) {
            keyFor(keypad, c).performClick();
        }
    }

    /** The one key showing the theme image of a digit (image width 20 + digit). */
    private static View keyFor(ThemePasswordKeypadView keypad, char digit) {
        View found = null;
        // keys is read straight from the keypad, so this helper needs that field to stay visible
        // to this package.
        for (View key : keypad.keys) {
            // For a key at rest this is expected to be its n image. A pressed key's p image is 40
            // plus the digit wide and would match no digit.
            Drawable image = key.getBackground().getCurrent();
            if (image.getIntrinsicWidth() == 20 + (digit - '0')) {
                assertNull("two keys show " + digit, found);
                found = key;
            }
        }
        assertNotNull("no key shows " + digit, found);
        return found;
    }

    @Test
    public void themedPatternTakesPatternSetOnPlainView() {
        // One numberInfo serves every cell, so cells can't be told apart by image and are drawn by
        // index instead; the line is opaque red and 4 wide.
        AppLockHelper.setPatternTheme(app, "{\"themeId\":\"" + THEME + "\",\"bgImagePath\":\"bg.png\",\"numberInfo\":"
                + "{\"defaultbgfilePath\":\"off.png\",\"selectedbgfilePath\":\"on.png\"},"
                + "\"drawlineColor\":{\"r\":255,\"g\":0,\"b\":0,\"alpha\":255},\"drawLineSize\":4}");
        // Keypad type 1 selects the pattern entry view.
        AppLockHelper.setKeypadType(app, 1);
        LockScreenView lock = showLock();
        ThemeLockPatternView pattern = (ThemeLockPatternView) input(lock);
        // 0, 3, 6, 7 is the stored pattern without its last cell, so it must not unlock; adding 8
        // gives 03678, which must unlock.
        draw(pattern, 0, 3, 6, 7);
        assertEquals(View.VISIBLE, lock.getVisibility());
        draw(pattern, 0, 3, 6, 7, 8);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, lock.getVisibility());
    }

    /** Delivers the picture on the main thread, as a camera opened on a thread without a Looper does. */
    @Implements(Camera.class)
    public static class MainThreadCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Each call reposts ShadowCamera's own takePicture to the main looper, so the picture
            // callbacks fire on the main thread, and only once that looper runs the task.
            new Handler(Looper.getMainLooper()).post(() -> super.takePicture(shutter, raw, jpeg));
        }
    }

    @Test
    @Config(shadows = MainThreadCamera.class)
    public void thirdWrongPinTakesTheIntruderPhoto() throws Exception {
        // A CameraInfo left at its defaults faces back, so id 0 is the back camera and id 1, set
        // to front, is the one the wait below expects to be opened.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // back
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        AppLockHelper.setIntruderSelfieEnabled(app, true);
        // No number theme is set here, so the plain keypad shows and its keys are found by their
        // text.
        AppLockHelper.setKeypadType(app, 0);
        LockScreenView lock = showLock();
        // Three attempts of 1111, never the stored 2580. findViewsWithText collects every view
        // whose text contains the digit, and the first match is clicked.
        for (int attempt = 0; attempt < 3; attempt++) {
            for (char digit : "1111".toCharArray()) {
                ArrayList<View> keys = new ArrayList<>();
                lock.findViewsWithText(keys, String.valueOf(digit), View.FIND_VIEWS_WITH_TEXT);
                keys.get(0).performClick();
            }
            // The camera the first wrong PIN opens is ready before the third is typed: opened, and
            // held by the view (its executor stores it a moment after the open).
            await(() -> ShadowCamera.getLastOpenedCameraId() == 1 && ReflectionHelpers.getField(lock, "camera") != null);
        }
        // The photo counts as taken once an intruder record for the locked package can be read
        // back.
        await(() -> IntruderDao.findFirstByPackage(app, "com.example.locked") != null);
    }
}
