/*
 * A PhotosFragment with mVideo set at construction, so videos take the place of photos throughout.
 */
package com.brivanix.lisasa.applock.newapplock.fragment;

/**
 * The recent videos; same page as PhotosFragment, with the videos' ad slot.
 */
public class VideosFragment extends PhotosFragment {

    public VideosFragment() {
        mVideo = true;
    }
}
