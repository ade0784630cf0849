/*
 * Lists media paths from AppLockHelper in a simple ListView, showing photos or, when mVideo is
 * set, videos. The list is rebuilt on every resume, and files that are no longer on disk are
 * skipped. A tap wraps the tapped file in a MediaItem and opens ShowMediaActivity. showNativeAd
 * fills the ad box from AdManager, falling back from this tab's slot to a shared one, and it can
 * only act after onCreateView has created the box.
 */
package com.brivanix.lisasa.applock.newapplock.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.brivanix.lisasa.applock.newapplock.activity.ShowMediaActivity;
import com.brivanix.lisasa.applock.newapplock.entity.media.MediaItem;
import com.best.applock.R;

import app.adapter.AdManager;
import app.adapter.AppLockHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * The recent photos that still exist, above a native ad box; a tap shows the photo.
 */
public class PhotosFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Set by VideosFragment's constructor; it chooses the path source, the ad slot and the type
     * extra.
     */
    protected boolean mVideo;
    private FrameLayout mAdBox;
    private ArrayList<String> mPaths;
    private ArrayAdapter<String> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_media, container, false);
        mAdBox = (FrameLayout) root.findViewById(R.id.fl_ad);
        mPaths = new ArrayList<>();
        ListView listView = (ListView) root.findViewById(R.id.lv);
        listView.setEmptyView(root.findViewById(R.id.tv_empty));
        // The adapter wraps mPaths itself, so clear and add on the adapter also change mPaths,
        // which onItemClick indexes by position.
        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mPaths);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        return root;
    }

    /** Built on each return, so media recorded meanwhile shows. */
    @Override
    public void onResume() {
        super.onResume();
        mAdapter.clear();
        for (String path : mVideo ? AppLockHelper.getVideoPaths(getContext()) : AppLockHelper.getPhotoPaths(getContext())) {
            if (new File(path).exists()) {
                mAdapter.add(path);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = new File(mPaths.get(position));
        MediaItem item = new MediaItem();
        item.setName(file.getName());
        item.setRealName(file.getName());
        item.setPath(file.getAbsolutePath());
        item.setRealPath(file.getAbsolutePath());
        // The activity gets a one-item list at position 0, so it shows only the tapped file and
        // not the rest of the list.
        ArrayList<MediaItem> items = new ArrayList<>();
        items.add(item);
        Intent intent = new Intent(getContext(), ShowMediaActivity.class);
        intent.putParcelableArrayListExtra("entity", items);
        intent.putExtra("position", 0);
        intent.putExtra("type", mVideo);
        startActivity(intent);
    }

    /**
     * Puts the native ad of this tab (slot 4, videos 3), else the recommend view (slot 150), in the
     * ad box; with alreadyShown an ad already there is kept.
     */
    public void showNativeAd(boolean alreadyShown) {
        // Returns early while mAdBox is still null, before onCreateView has run, so an early call
        // does nothing.
        if (mAdBox == null || (alreadyShown && mAdBox.getChildCount() > 0)) {
            return;
        }
        AdManager adManager = AdManager.getInstance(mAdBox.getContext());
        View ad = adManager.getAdView(mVideo ? 3 : 4);
        if (ad == null) {
            ad = adManager.getAdView(150);
        }
        if (ad != null) {
            if (ad.getParent() != null) {
                ((ViewGroup) ad.getParent()).removeView(ad);
            }
            // The box is cleared first so a new ad replaces the old one instead of stacking on it;
            // if neither slot gives a view, the box keeps what it had.
            mAdBox.removeAllViews();
            mAdBox.addView(ad);
        }
    }
}
