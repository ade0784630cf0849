/*
 * Picks one item from the intent's list by index and shows its file path either in a VideoView
 * that starts at once with playback controls, or as an image loaded by Glide.
 */
package com.brivanix.lisasa.applock.newapplock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.brivanix.lisasa.applock.newapplock.activity.base.LockActivity;
import com.brivanix.lisasa.applock.newapplock.entity.media.MediaItem;
import com.best.applock.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the item at "position" of "entity": a photo, or a video when "type" is true.
 */
public class ShowMediaActivity extends LockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_media);
        // The list must be present and the position within it; a missing position means index 0.
        ArrayList<MediaItem> items = getIntent().getParcelableArrayListExtra("entity");
        MediaItem item = items.get(getIntent().getIntExtra("position", 0));
        if (getIntent().getBooleanExtra("type", false)) {
            VideoView videoView = (VideoView) findViewById(R.id.vv);
            // The video view is made visible only for videos; photos load into iv alone.
            videoView.setVisibility(View.VISIBLE);
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoPath(item.getPath());
            videoView.start();
        } else {
            Glide.with(this).load(new File(item.getPath())).into((ImageView) findViewById(R.id.iv));
        }
    }
}
