/*
 * Static helpers write to Android's log under one tag, and each call does nothing while the shared
 * enabled flag is false.
 */
package mobi.zendanix.sdk.util;

import android.util.Log;

/**
 * 日志
 */
public class Logger {
    public static final String TAG = "ADSDK";

    /**
     * 是否开启LOG
     */
    public static boolean enabled = true;

    /**
     * 调试作用
     */
    public static void debug(String content) {
        if (enabled) {
            Log.d(TAG, content);
        }
    }

    /**
     * 错误内容
     */
    public static void error(String content) {
        if (enabled) {
            Log.e(TAG, content);
        }
    }

    /**
     * 异常输出
     */
    public static void logException(Exception ex) {
        if (enabled) {
            // A null message is printed as the text null.
            Log.e(TAG, "Exception Caught:" + ex.getMessage());
            // Only the innermost stack frame, where the exception was raised, is reported instead
            // of the full trace.
            StackTraceElement trace = ex.getStackTrace()[0];
            Log.e(
                    TAG,
                    String.format("At File: %s, Class: %s, Method: %s, Line: %s",
                            trace.getFileName(), trace.getClassName(),
                            trace.getMethodName(), trace.getLineNumber()));
        }
    }

}
