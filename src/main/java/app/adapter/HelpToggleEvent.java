/*
 * Immutable message posted on the EventBus by the floating button; FloatingTouchIcon posts it with
 * hideHelp false for both a tap and a long press.
 */
package app.adapter;

/**
 * Instagram button request: show or hide the help, or (helpToggle false) open the downloader.
 */
public class HelpToggleEvent {
    private final boolean helpToggle;
    private final boolean hideHelp;

    public HelpToggleEvent(boolean helpToggle, boolean hideHelp) {
        this.helpToggle = helpToggle;
        this.hideHelp = hideHelp;
    }

    public boolean isHelpToggle() {
        return helpToggle;
    }

    public boolean isHideHelp() {
        return hideHelp;
    }
}
