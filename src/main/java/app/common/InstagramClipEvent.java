package app.common;

/**
 * Posted when the service took an Instagram link from the clipboard.
 */
public class InstagramClipEvent {
    private final boolean helpToggle;
    private final boolean hideHelp;

    public InstagramClipEvent(boolean helpToggle, boolean hideHelp) {
        this.helpToggle = helpToggle;
        this.hideHelp = hideHelp;
    }
}
