/*
 * Drives the first-run path with two installed packages. QuestionActivity starts as if opened from
 * the start-up screen. Its skip link and the confirming dialog's positive button lead to
 * ProtectActivity, which is built from the intent nextActivity returns. The test unchecks one
 * listed app and checks that the count in the button text follows. Pressing protect then stores
 * the still-checked package as locked, queues MainActivity and finishes the screen.
 */
package com.brivanix.lisasa.applock.newapplock.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.best.applock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.adapter.AppLockHelper;

import static com.brivanix.lisasa.applock.newapplock.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The first-run protect screen, as QuestionActivity opens it when the security question is skipped. */
@RunWith(RobolectricTestRunner.class)
public class ProtectActivityTest {

    @Test
    public void skippedQuestionOpensProtectWhichLocksTheAppsLeftChosen() {
        Application app = RuntimeEnvironment.getApplication();
        install("com.whatsapp", "WhatsApp");
        install("com.facebook.katana", "Facebook");
        // The from_start_up_activity extra selects the start-up path, where the skip link is
        // shown; SettingActivityTest shows that the link is hidden when the question comes from
        // the settings.
        Intent fromStartUp = new Intent(app, QuestionActivity.class).putExtra("from_start_up_activity", true);
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, fromStartUp).setup().get();
        question.findViewById(R.id.tv_ignore).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets whatever the positive button posted run before the started
        // activity is read.
        ShadowLooper.idleMainLooper();

        ProtectActivity protect = Robolectric.buildActivity(ProtectActivity.class, nextActivity(ProtectActivity.class)).setup().get();
        RecyclerView list = protect.findViewById(R.id.rv);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView button = protect.findViewById(R.id.bt_protect);
        assertEquals(String.format(protect.getString(R.string.protect), 2), button.getText().toString());
        // With no window attached, the list is measured and laid out by hand at 480 by 800 so that
        // view holders exist; otherwise findViewHolderForAdapterPosition(1) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(String.format(protect.getString(R.string.protect), 1), button.getText().toString());

        button.performClick();
        // Only the first package stays checked, so the stored list holds that one name followed by
        // a semicolon.
        assertEquals("com.whatsapp;", AppLockHelper.getLockedPackages(app));
        assertEquals("ProtectActivity", nextActivity(MainActivity.class).getStringExtra("from"));
        assertTrue(protect.isFinishing());
    }
}
