/*
 * Pairs a download state code with the entity it concerns. Receivers compare getStateEnum with the
 * numbers in the class comment, because no constants are defined here.
 */
package app.adapter;

import com.brivanix.lisasa.applock.newapplock.entity.instagram.InstagramEntity;

/**
 * Download progress: 0 wait, 1 prepare, 2 progress, 3 stopped, 4 failed, 5 done, 6 offline,
 * 7 already downloading, 8 not stored.
 */
public class DownloadImageEvent {
    private final int state;
    private final InstagramEntity entity;

    public DownloadImageEvent(int state, InstagramEntity entity) {
        this.state = state;
        this.entity = entity;
    }

    public int getStateEnum() {
        return state;
    }

    public InstagramEntity getEntity() {
        return entity;
    }
}
