package app.adapter;

/**
 * A lock item that also supplies a text label.
 */
public interface LabeledLockItem extends LockItem {
    /**
     * Gets text to be used as label information about the lock item.
     */
    public String getLabelText();
}
