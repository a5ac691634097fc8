package com.philips.codedlightcommon;

import android.util.Log;

/**
 * Controls logging to the console
 */
public class CodedLightLogger {

    /**
     * Logging level
     */
    public enum LogLevel {

        /** Show info messages */
        INFO(1),
        /** Don't show any messages */
        OFF(2);

        private final int VALUE;

        private LogLevel(int value) {
            VALUE = value;
        }

        public int getValue() {
            return VALUE;
        }

        /**
         * Values other than 1 and 2 throw IllegalArgumentException.
         */
        public static LogLevel fromValue(int i) {
            for (LogLevel l : LogLevel.values()) {
                if (l.getValue() == i) {
                    return l;
                }
            }
            throw new IllegalArgumentException();
        }
    }

    /**
     * Nothing is logged until setLogLevel selects INFO.
     */
    private static LogLevel logLevel = LogLevel.OFF;

    protected CodedLightLogger() {
    }

    /**
     * Returns the current logging level.
     *
     * @return current logging level
     */
    public static LogLevel getLogLevel() {
        return logLevel;
    }

    /**
     * Sets the logging level to given value
     *
     * @param logLevel logging level to use
     */
    public static void setLogLevel(LogLevel logLevel) {
        CodedLightLogger.logLevel = logLevel;
    }

    public static void infoPub(String tag, String fmt, Object... args) {
        // Lower values are more verbose: only INFO (1) passes, and OFF (2) suppresses every
        // message.
        if (logLevel.getValue() <= LogLevel.INFO.getValue()) {
            // fmt is always passed through String.format, so a literal percent sign must be
            // written as %%.
            Log.i(tag, String.format(fmt, args));
        }
    }
}
