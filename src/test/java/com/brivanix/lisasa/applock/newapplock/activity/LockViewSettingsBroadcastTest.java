/*
 * Checks that the random-keyboard switch in SettingActivity reaches a PIN keypad already on
 * screen. The lock screen is shown as an overlay window of LockScreenService, with the plain
 * keypad and shuffling off. Each click on the settings row flips the stored flag. Once the main
 * looper has run, the keypad reads shuffled after the first click and back in order after the
 * second.
 */
package com.brivanix.lisasa.applock.newapplock.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.best.applock.R;
import com.brivanix.lisasa.applock.newapplock.service.LockScreenService;
import com.brivanix.lisasa.applock.newapplock.view.LockNumberView;
import com.brivanix.lisasa.applock.newapplock.view.LockScreenView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.adapter.AppLockHelper;
import app.adapter.LockScreenUtils;

import static com.brivanix.lisasa.applock.newapplock.Screens.*;
import static org.junit.Assert.*;

/** A keypad switch in Settings reaches the lock view that is showing, through the local broadcast. */
@RunWith(RobolectricTestRunner.class)
public class LockViewSettingsBroadcastTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the digits in screen order: row 0 is skipped, each later row adds the text of its
     * TextView children, and the first ten characters are kept, e.g. 1234567890 for the plain pad.
     * Fewer than ten characters would throw StringIndexOutOfBoundsException.
     */
    private static String labels(LockNumberView keypad) {
        StringBuilder s = new StringBuilder();
        for (int row = 1; row < keypad.getChildCount(); row++) {
            ViewGroup keys = (ViewGroup) keypad.getChildAt(row);
            for (int i = 0; i < keys.getChildCount(); i++) {
                if (keys.getChildAt(i) instanceof TextView) s.append(((TextView) keys.getChildAt(i)).getText());
            }
        }
        return s.substring(0, 10);
    }

    @Test
    public void randomKeyboardSwitchReshufflesTheShowingKeypad() {
        AppLockHelper.setPinPassword(app, "1234");
        AppLockHelper.setKeypadType(app, 0);
        // The empty theme together with keypad type 0 gives the plain keypad.
        AppLockHelper.setNumberTheme(app, ""); // plain keypad
        AppLockHelper.setRandomKeyboardEnabled(app, false);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, LockScreenService.class).flattenToString());
        LockScreenService service = Robolectric.buildService(LockScreenService.class).create().get();
        // startLockScreen asks for the service, and the loop below hands those queued starts to
        // this instance, as Screens.deliverStarts does.
        LockScreenUtils.startLockScreen(app, "com.example.locked", "com.example.locked.Main");
        Intent show;
        while ((show = nextService(LockScreenService.class, null)) != null) service.onStartCommand(show, 0, 1);
        LockScreenView lockView = window(service, LockScreenView.class);
        // The keypad is the first child of the lock view's container.
        LockNumberView keypad = (LockNumberView) ((ViewGroup) lockView.findViewById(R.id.container)).getChildAt(0);
        // With random keyboard off, the digits read in order.
        assertEquals("1234567890", labels(keypad));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Each click on the row toggles the setting: the first turns it on and the second turns it
        // off.
        settings.findViewById(R.id.rl_random_keyboard).performClick();
        ShadowLooper.idleMainLooper(); // local broadcasts are delivered from the main looper
        assertTrue(AppLockHelper.isRandomKeyboardEnabled(app));
        assertNotEquals("1234567890", labels(keypad)); // 1 in 10! that a shuffle keeps the order
        settings.findViewById(R.id.rl_random_keyboard).performClick();
        ShadowLooper.idleMainLooper(); // local broadcasts are delivered from the main looper
        assertEquals("1234567890", labels(keypad));
    }
}
