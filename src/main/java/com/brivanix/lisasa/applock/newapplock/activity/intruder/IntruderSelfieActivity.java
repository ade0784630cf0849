/*
 * Sets up the list once in onCreate and rebuilds its data and adapter on every onResume from
 * IntruderDao. Each row shows the photo file, the title with the formatted date, and the icon of
 * the app whose unlock was attempted. A tap passes the whole list and the tapped index to
 * ShowIntruderImageActivity, so positions there match the rows here.
 */
package com.brivanix.lisasa.applock.newapplock.activity.intruder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivanix.lisasa.applock.newapplock.activity.base.LockActivity;
import com.brivanix.lisasa.applock.newapplock.entity.intruder.IntruderEntity;
import com.best.applock.R;

import app.adapter.AppInfoHelper;
import app.adapter.IntruderDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The intruder photos, newest first; a tap opens the photo.
 */
public class IntruderSelfieActivity extends LockActivity implements AdapterView.OnItemClickListener {
    private ListView mListView;
    /**
     * Backs the adapter and is passed as the intent extra; it is refilled in place, never
     * replaced.
     */
    private ArrayList<IntruderEntity> mEntities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_selfie);
        mListView = (ListView) findViewById(R.id.lv);
        mListView.setEmptyView(findViewById(R.id.tv_empty));
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded here because the photo screen may have deleted one.
        mEntities.clear();
        List<IntruderEntity> entities = IntruderDao.findAll(this);
        // A null result from the DAO leaves the list empty, and the empty view tv_empty shows
        // instead.
        if (entities != null) {
            mEntities.addAll(entities);
        }
        mListView.setAdapter(new ArrayAdapter<IntruderEntity>(this, R.layout.item_intruder, mEntities) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list offers one; otherwise inflates the row
                // layout without attaching it.
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.item_intruder, parent, false);
                IntruderEntity entity = getItem(position);
                Glide.with(IntruderSelfieActivity.this).load(new File(entity.getFilePath()))
                        .into((ImageView) view.findViewById(R.id.iv_photo));
                TextView info = (TextView) view.findViewById(R.id.tv_info);
                info.setText(entity.getTitle() + "\n" + AppInfoHelper.formatDate(entity.getDateTaken()));
                info.setCompoundDrawablesWithIntrinsicBounds(
                        AppInfoHelper.getAppIcon(IntruderSelfieActivity.this, entity.getIntruderPackageName()), null, null, null);
                return view;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ShowIntruderImageActivity.class);
        intent.putParcelableArrayListExtra("entity", mEntities);
        intent.putExtra("position", position);
        // False keeps ShowIntruderImageActivity from setting RESULT_OK on open; this screen starts
        // it without asking for a result anyway.
        intent.putExtra("from_unlock_activity", false);
        startActivity(intent);
    }
}
