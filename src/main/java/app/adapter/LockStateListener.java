/*
 * Callback interface with one method for requesting an unlock.
 */
package app.adapter;

public interface LockStateListener {
    void onUnlockRequested();
}
