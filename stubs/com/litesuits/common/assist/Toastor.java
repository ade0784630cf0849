// Stands in for litesuits common Toastor: one reused short Toast per instance.
package com.litesuits.common.assist;

import android.content.Context;
import android.widget.Toast;

public class Toastor {

    private final Context context;
    private Toast toast;

    public Toastor(Context context) {
        this.context = context.getApplicationContext();
    }

    public Toast getSingletonToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        return toast;
    }

    public Toast getSingletonToast(int resId) {
        return getSingletonToast(context.getString(resId));
    }

    public void showSingletonToast(String text) {
        getSingletonToast(text).show();
    }

    public void showSingletonToast(int resId) {
        getSingletonToast(resId).show();
    }
}
