package app.adapter;

/**
 * PIN keypad input, adding feedback and random key order settings.
 */
public interface NumberKeypadInput extends PasswordInput {

    /**
     * Enables or disables tactile feedback when user clicks on keypad buttons.
     * 
     * @param enabled true to enable feedback, false to disable.
     */
    public void setTactileFeedbackEnabled(boolean enabled);
    
    /**
     * Enables or disables random keyboard.
     * 
     * @param enabled true to enable random keyboard, false to disable.
     */
    public void setRandomKeyboard(boolean enabled);
        
}
