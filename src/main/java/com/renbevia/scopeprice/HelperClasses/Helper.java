/*
 * Thin wrappers for debug logging, error logging and toasts on the main thread.
 */
package com.renbevia.scopeprice.HelperClasses;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Helper {

    public static void LogPrint(String tag, String message) {
        // Concatenation turns a null message into the word null before it reaches Log, so Log
        // never gets a null string.
        Log.d(tag, "" + message);
    }

    public static void LogPrintException(String tag, String message) {
        Log.e(tag, "" + message);
    }

    /**
     * Must run on the main thread; background code uses ApiHelper.backgroundThreadShortToast.
     */
    public static void ToastPrint(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
