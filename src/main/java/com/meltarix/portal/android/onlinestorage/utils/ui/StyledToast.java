/*
 * Wraps Toast.makeText without adding any styling; the returned Toast appears only when the caller
 * calls show().
 */
package com.meltarix.portal.android.onlinestorage.utils.ui;

import android.app.Activity;
import android.widget.Toast;

public final class StyledToast {

    public static Toast make(Activity activity, String text, int duration) {
        return Toast.makeText(activity, text, duration);
    }
}
