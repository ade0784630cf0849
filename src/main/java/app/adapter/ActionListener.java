package app.adapter;

/**
 * Told by LockPatternFragment when the user starts drawing a pattern.
 */
public interface ActionListener {
    void onPatternStarted();
}
