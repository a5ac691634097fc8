/*
 * Process-wide static log gate: dispatch messages print at DISPATCH or ALL, and all-level messages
 * print only at ALL, both at info level under the shared tag. The default level NONE prints
 * nothing.
 */
package eu.sysavik.navianalytics.tools;

import android.util.Log;

public class Logger {

    public enum LogLevel {
        NONE, DISPATCH, ALL
    }

    private static LogLevel logLevel = LogLevel.NONE;
    private static String tag;

    public static void all(String logMessage) {
        if (logLevel == LogLevel.ALL)
            Log.i(tag, logMessage);
    }

    public static void dispatch(String logMessage) {
        if (logLevel == LogLevel.ALL || logLevel == LogLevel.DISPATCH)
            Log.i(tag, logMessage);
    }

    public static void setTag(String tag) {
        Logger.tag = tag;
    }

    public static LogLevel getLogLevel() {
        return logLevel;
    }

    public static void setLogLevel(LogLevel logLevel) {
        Logger.logLevel = logLevel;
    }
}
