package com.amazonaws.ivs.player;

import android.util.Log;

/**
 * The player's log: warnings and errors with their cause.
 */
final class Logging {
    private static final String TAG = "IVSPlayer";

    private Logging() {}

    static void w(String message, Throwable cause) {
        Log.w(TAG, message, cause);
    }

    static void e(String message, Throwable cause) {
        Log.e(TAG, message, cause);
    }
}
