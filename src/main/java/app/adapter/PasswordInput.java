/*
 * Contract for keypads that report entries and show wrong-entry feedback.
 */
package app.adapter;

public interface PasswordInput {
    public void setOnValidatePasswordListener(PasswordValidator listener);
    public void clear();
    public void showWrongPassword();
}
