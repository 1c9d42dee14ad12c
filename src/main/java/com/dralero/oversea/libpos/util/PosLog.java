/*
 * Static logging wrapper that writes every message under one fixed tag and prefixes it with the
 * thread name and the calling file and line. Each level method first checks the shared isPrint
 * switch. It then asks getFunctionName for the prefix and logs the bare text when none is found.
 */
package com.dralero.oversea.libpos.util;

import android.util.Log;

public class PosLog {
    private static final String TAG = "LibPos";
    /**
     * Public mutable switch shared by all callers; setting it to false silences every method at
     * once.
     */
    public static boolean isPrint = true;


    public static void d(String text) {
        if (!isPrint) {
            return;
        }
        String functionName = getFunctionName();
        if (functionName != null) {
            Log.d(TAG, functionName + " - " + text);
        } else {
            Log.d(TAG, text);
        }
    }

    public static void i(String text) {
        if (!isPrint) {
            return;
        }
        String functionName = getFunctionName();
        if (functionName != null) {
            Log.i(TAG, functionName + " - " + text);
        } else {
            Log.i(TAG, text);
        }
    }

    public static void w(String text) {
        if (!isPrint) {
            return;
        }
        String functionName = getFunctionName();
        if (functionName != null) {
            Log.w(TAG, functionName + " - " + text);
        } else {
            Log.w(TAG, text);
        }
    }

    public static void e(String text) {
        if (!isPrint) {
            return;
        }
        String functionName = getFunctionName();
        if (functionName != null) {
            Log.e(TAG, functionName + " - " + text);
        } else {
            Log.e(TAG, text);
        }
    }

    public static void e(Exception exception) {
        if (!isPrint) {
            return;
        }
        String functionName = getFunctionName();
        if (functionName != null) {
            // The exception is also passed to Log.e, so its stack trace is logged along with the
            // message.
            Log.e(TAG, functionName + " - " + exception.getMessage(), exception);
        } else {
            Log.e(TAG, exception.getMessage(), exception);
        }
    }

    private static String getFunctionName() {
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();

        if (sts == null) {
            return null;
        }

        for (StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }

            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }

            if (st.getClassName().equals(PosLog.class.getName())) {
                continue;
            }

            if (st.getFileName() != null) {
                return "[ " + Thread.currentThread().getName() + ": "
                        + st.getFileName().replace(".java", "") + ":" + st.getLineNumber() + " ]";
            }
        }

        return null;
    }
}
