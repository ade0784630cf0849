package app.common;

/**
 * Posted when the service took an Instagram link from the clipboard; nothing subscribes to it or reads its flags.
 */
public class InstagramClipEvent {
    public InstagramClipEvent(boolean helpToggle, boolean hideHelp) {
    }
}
