/*
 * Lists the ids of the passed themes as checkable rows whose positions match the indexes of
 * mThemes, and on delete walks those indexes, removing each checked theme's folder under
 * themeRootPath and, for an app-lock theme, its ThemeDao row. The result stays at the default
 * RESULT_CANCELED when nothing was checked.
 */
package com.brivanix.lisasa.applock.newapplock.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivanix.lisasa.applock.newapplock.activity.base.LockActivity;
import com.brivanix.lisasa.applock.newapplock.entity.theme.ScreenThemeEntity;
import com.brivanix.lisasa.applock.newapplock.entity.theme.ThemeEntity;
import com.best.applock.R;
import com.litesuits.common.io.FileUtils;

import app.adapter.LockScreenUtils;
import app.adapter.ThemeDao;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the checked installed screen or app-lock themes (extra install_theme_list_entity), an
 * app-lock theme's stored row too; RESULT_OK when any was deleted.
 */
public class ThemeDeleteActivity extends LockActivity implements View.OnClickListener {
    private List<Parcelable> mThemes;
    private ListView mListView;

    /**
     * Only ThemeEntity and ScreenThemeEntity are expected; any other Parcelable fails the cast.
     */
    private static String idOf(Parcelable theme) {
        return theme instanceof ThemeEntity ? ((ThemeEntity) theme).getThemeId() : ((ScreenThemeEntity) theme).getThemeId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_delete);
        mThemes = getIntent().getParcelableArrayListExtra("install_theme_list_entity");
        List<String> ids = new ArrayList<>();
        for (Parcelable theme : mThemes) {
            ids.add(idOf(theme));
        }
        mListView = (ListView) findViewById(R.id.lv);
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, ids));
        findViewById(R.id.tv_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        for (int i = 0; i < mThemes.size(); i++) {
            // Unset positions read as false; with three themes and rows 0 and 2 checked, two
            // folders go and the result is RESULT_OK.
            if (checked.get(i)) {
                try {
                    FileUtils.deleteDirectory(new File(LockScreenUtils.themeRootPath + "/" + idOf(mThemes.get(i))));
                } catch (IOException e) {
                    // A folder that can't be removed is only logged; the row is still deleted and
                    // the result still set.
                    e.printStackTrace();
                }
                if (mThemes.get(i) instanceof ThemeEntity) {
                    ThemeDao.delete(this, (ThemeEntity) mThemes.get(i));
                }
                // Set once per deleted theme, always to the same value.
                setResult(RESULT_OK);
            }
        }
        finish();
    }
}
