/*
 * Picks one entity from the intent's list by index, shows its photo file and title with formatted
 * date, and on delete removes the DAO record, then the file, then closes with RESULT_OK.
 */
package com.brivanix.lisasa.applock.newapplock.activity.intruder;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivanix.lisasa.applock.newapplock.activity.base.UnlockActivity;
import com.brivanix.lisasa.applock.newapplock.entity.intruder.IntruderEntity;
import com.best.applock.R;

import app.adapter.AppInfoHelper;
import app.adapter.IntruderDao;

import java.io.File;
import java.util.ArrayList;

/**
 * One intruder photo with its app and date; delete removes record and file. Answers RESULT_OK
 * after a delete, and on any close when opened from the unlock screens (from_unlock_activity).
 */
public class ShowIntruderImageActivity extends UnlockActivity implements View.OnClickListener {
    private IntruderEntity mEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_intruder_image);
        ArrayList<IntruderEntity> entities = getIntent().getParcelableArrayListExtra("entity");
        // Needs the list and a valid position; a missing position means index 0.
        mEntity = entities.get(getIntent().getIntExtra("position", 0));
        Glide.with(this).load(new File(mEntity.getFilePath())).into((ImageView) findViewById(R.id.iv_photo));
        ((TextView) findViewById(R.id.tv_info)).setText(mEntity.getTitle() + "\n"
                + AppInfoHelper.formatDate(mEntity.getDateTaken()));
        findViewById(R.id.tv_delete).setOnClickListener(this);
        if (getIntent().getBooleanExtra("from_unlock_activity", false)) {
            // Set up front so that leaving by back also returns RESULT_OK to the caller.
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onClick(View v) {
        IntruderDao.delete(this, mEntity);
        // The record is removed first; the return value of the file delete is not used.
        new File(mEntity.getFilePath()).delete();
        setResult(RESULT_OK);
        finish();
    }
}
