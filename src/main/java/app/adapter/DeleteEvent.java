/*
 * Carries the deleted entity to whoever receives the event, holding only that reference and never
 * changing it.
 */
package app.adapter;

import com.brivanix.lisasa.applock.newapplock.entity.instagram.InstagramEntity;

/**
 * A download record was deleted.
 */
public class DeleteEvent {
    private final InstagramEntity entity;

    public DeleteEvent(InstagramEntity entity) {
        this.entity = entity;
    }

    public InstagramEntity getEntity() {
        return entity;
    }
}
