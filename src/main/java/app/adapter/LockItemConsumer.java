package app.adapter;

/**
 * Takes lock items handed over by a producer.
 */
public interface LockItemConsumer {
    
    /**
     * Gives a lock item object to an entity capable of
     * consuming it.
     */
    public void consumeLockItem(LockItem lockItem);
    
}
