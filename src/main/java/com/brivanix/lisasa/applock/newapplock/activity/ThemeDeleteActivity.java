package com.brivanix.lisasa.applock.newapplock.activity;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivanix.lisasa.applock.newapplock.activity.base.LockActivity;
import com.brivanix.lisasa.applock.newapplock.entity.theme.ScreenThemeEntity;
import com.best.applock.R;
import com.litesuits.common.io.FileUtils;

import app.adapter.LockScreenUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the checked installed screen themes (extra install_theme_list_entity); RESULT_OK when
 * any was deleted.
 */
public class ThemeDeleteActivity extends LockActivity implements View.OnClickListener {
    private List<ScreenThemeEntity> mThemes;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_delete);
        mThemes = getIntent().getParcelableArrayListExtra("install_theme_list_entity");
        List<String> ids = new ArrayList<>();
        for (ScreenThemeEntity theme : mThemes) {
            ids.add(theme.getThemeId());
        }
        mListView = (ListView) findViewById(R.id.lv);
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, ids));
        findViewById(R.id.tv_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        for (int i = 0; i < mThemes.size(); i++) {
            if (checked.get(i)) {
                try {
                    FileUtils.deleteDirectory(new File(LockScreenUtils.themeRootPath + "/" + mThemes.get(i).getThemeId()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                setResult(RESULT_OK);
            }
        }
        finish();
    }
}
