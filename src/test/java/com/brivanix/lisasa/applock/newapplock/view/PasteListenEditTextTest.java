/*
 * Builds InstagramDownloadActivity, checks that its loading view starts GONE, puts a plain-text
 * link on the clipboard and calls the field's paste menu item directly. The field must then hold
 * exactly the link, and the loading view must be VISIBLE without the looper being idled, so the
 * check has to start inside the paste call itself.
 */
package com.brivanix.lisasa.applock.newapplock.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;

import com.best.applock.R;
import com.brivanix.lisasa.applock.newapplock.activity.InstagramDownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;

/**
 * Pasting a link into the downloader's URL field from the text menu starts the link check at once.
 */
@RunWith(RobolectricTestRunner.class)
public class PasteListenEditTextTest {

    @Test
    public void menuPasteStartsLinkCheck() {
        Activity activity = Robolectric.buildActivity(InstagramDownloadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InstagramDownloadActivity.class)).setup().get();
        // Runs work posted during setup so the GONE check sees the screen's settled state.
        ShadowLooper.idleMainLooper();
        PasteListenEditText field = (PasteListenEditText) activity.findViewById(R.id.et_url);
        View loading = activity.findViewById(R.id.fl_loading);
        assertEquals(View.GONE, loading.getVisibility());

        activity.getSystemService(ClipboardManager.class)
                .setPrimaryClip(ClipData.newPlainText("link", "https://example.com/p/1"));
        field.onTextContextMenuItem(android.R.id.paste);
        assertEquals("https://example.com/p/1", field.getText().toString());
        assertEquals(View.VISIBLE, loading.getVisibility());
    }
}
