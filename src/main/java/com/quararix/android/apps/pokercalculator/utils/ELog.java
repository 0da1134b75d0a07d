package com.quararix.android.apps.pokercalculator.utils;

import android.util.Log;

/**
 * Журнал приложения
 */
public class ELog {

    /**
     * Verbose message; a null message (an exception's getMessage()) is logged as "null".
     */
    public static void v(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }
}
