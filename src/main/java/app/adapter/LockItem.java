package app.adapter;

/**
 * A marker with no members, shared by all lock item types.
 */
public interface LockItem {

    /**
     * Marker interface to differentiate between different lock items.
     */
    
}
