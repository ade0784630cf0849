/*
 * Single callback implemented by whatever checks an entered pattern or PIN string.
 */
package app.adapter;

/**
 * Receives what a lock input entered: pattern cells as digits row*3+col in drawing order, or the
 * PIN digits typed so far.
 */
public interface PasswordValidator {
    void onValidatePassword(String entry);
}
