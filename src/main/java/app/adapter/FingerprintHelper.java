/*
 * Wraps the support-library fingerprint manager. startListening opens a session guarded by its own
 * CancellationSignal, an anonymous callback relays the results to the registered Callback, and
 * stopListening or onDestroy cancel it. The signal field is the only state saying whether a
 * session is live. A session ends by itself on success or error, but keeps running after a failed
 * or help attempt.
 */
package app.adapter;

import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

/**
 * One fingerprint authentication session at a time, reported to a Callback.
 */
public class FingerprintHelper {
    public interface Callback {
        void onAuthSucceeded();

        void onAuthFailed(int code, String message);

        void onAuthError(int code, CharSequence text);

        void onStateChanged(boolean listening);
    }

    private final FingerprintManagerCompat manager;
    private Callback callback;
    private CancellationSignal signal;

    public FingerprintHelper(Context context) {
        manager = FingerprintManagerCompat.from(context);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isFingerprintHardwareDetected() {
        return manager.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints() {
        return manager.hasEnrolledFingerprints();
    }

    public boolean isListening() {
        return signal != null;
    }

    public void startListening() {
        final CancellationSignal session = new CancellationSignal();
        signal = session;
        // No crypto object is passed, so a success is not bound to any key.
        manager.authenticate(null, 0, session, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                // The signal is cleared before onAuthSucceeded runs, so isListening already reads
                // false inside it.
                end(session);
                if (callback != null) {
                    callback.onAuthSucceeded();
                }
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                if (callback != null) {
                    // Help hints are reported through onAuthFailed with their code and text, and
                    // the session keeps listening.
                    callback.onAuthFailed(helpCode, String.valueOf(helpString));
                }
            }

            @Override
            public void onAuthenticationFailed() {
                if (callback != null) {
                    // A finger that did not match gives code 0 and empty text, and listening goes
                    // on.
                    callback.onAuthFailed(0, "");
                }
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // Errors end the session before the callback hears of them, so isListening is
                // false inside onAuthError.
                end(session);
                if (callback != null) {
                    callback.onAuthError(errMsgId, errString);
                }
            }
        }, null);
        // onStateChanged(true) fires as soon as the request is made, not when the sensor confirms.
        if (callback != null) {
            callback.onStateChanged(true);
        }
    }

    // A finished session no longer listens; a newer one is left alone.
    private void end(CancellationSignal session) {
        if (signal == session) {
            signal = null;
        }
    }

    public void stopListening() {
        if (signal != null) {
            signal.cancel();
            signal = null;
        }
        if (callback != null) {
            // onStateChanged(false) is sent even when nothing was listening.
            callback.onStateChanged(false);
        }
    }

    public void onDestroy() {
        stopListening();
        // Clearing the callback keeps later results from reaching an owner that has been
        // destroyed.
        callback = null;
    }
}
