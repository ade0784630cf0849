package app.adapter;

/**
 * Pattern input, adding tactile feedback and stealth mode settings.
 */
public interface PatternLockInput extends PasswordInput {

    /**
     * Enables or disables tactile feedback when user draws the pattern.
     * 
     * @param enabled true to enable feedback, false to disable.
     */
    public void setTactileFeedbackEnabled(boolean enabled);
    
    /**
     * Set to true to enter stealth mode.
     */
    public void setInStealthMode(boolean inStealth);

}
