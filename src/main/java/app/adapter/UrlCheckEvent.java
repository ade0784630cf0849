/*
 * Immutable value that carries the check state together with the entity found, so that one object
 * holds both results of a link check.
 */
package app.adapter;

import com.brivanix.lisasa.applock.newapplock.entity.instagram.InstagramEntity;
import com.brivanix.lisasa.applock.newapplock.eventbus.CheckLegalStateEnum;

/**
 * Result of checking an Instagram link; the entity is null on failure.
 */
public class UrlCheckEvent {
    private final CheckLegalStateEnum state;
    private final InstagramEntity entity;

    public UrlCheckEvent(CheckLegalStateEnum state, InstagramEntity entity) {
        this.state = state;
        this.entity = entity;
    }

    public CheckLegalStateEnum getState() {
        return state;
    }

    public InstagramEntity getEntity() {
        return entity;
    }
}
