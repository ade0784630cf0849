/*
 * Intercepts paste actions from the text menu and brackets the real paste with start and finish
 * callbacks. If the clipboard is empty, it reports a cancel instead and pastes nothing.
 */
package com.brivanix.lisasa.applock.newapplock.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * EditText that tells a callback when the user pastes from the text menu.
 */
public class PasteListenEditText extends AppCompatEditText {

    public interface ClipCallback {
        void onPasteStart(Object pasteView);

        void onPasteCancel(Object pasteView);

        void onPasteFinish(Object pasteView);
    }

    private ClipCallback callback;

    public PasteListenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIClipCallback(ClipCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Without a callback, or for any other menu item, the normal EditText handling applies
        // unchanged.
        if (callback == null || (id != android.R.id.paste && id != android.R.id.pasteAsPlainText)) {
            return super.onTextContextMenuItem(id);
        }
        // With no primary clip, the super call is skipped, so nothing is pasted and only
        // onPasteCancel is sent.
        if (!((ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip()) {
            callback.onPasteCancel(this);
            return false;
        }
        // onPasteStart fires before the text changes and onPasteFinish after it. onPasteFinish is
        // sent even when super reports that nothing was handled.
        callback.onPasteStart(this);
        boolean pasted = super.onTextContextMenuItem(id);
        callback.onPasteFinish(this);
        return pasted;
    }
}
