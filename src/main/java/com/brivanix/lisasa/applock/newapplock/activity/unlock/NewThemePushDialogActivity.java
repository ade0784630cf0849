/*
 * Shows the new-theme push dialog layout in a screen built on UnlockActivity; it sets the content
 * view and adds no further logic.
 */
package com.brivanix.lisasa.applock.newapplock.activity.unlock;

import android.os.Bundle;

import com.brivanix.lisasa.applock.newapplock.activity.base.UnlockActivity;
import com.best.applock.R;

public class NewThemePushDialogActivity extends UnlockActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_theme_push_dialog);
    }


}
