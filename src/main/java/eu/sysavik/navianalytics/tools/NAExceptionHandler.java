package eu.sysavik.navianalytics.tools;

import eu.sysavik.navianalytics.NaviAnalytics;
import eu.sysavik.navianalytics.events.CrashEvent;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logs an uncaught exception as a crash event and dispatches it, then hands the exception to the
 * handler that was the default when this one was created, so the app still stops as usual.
 */
public class NAExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previousHandler;

    public NAExceptionHandler() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter stackTrace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stackTrace));
        NaviAnalytics.getInstance().logEvent(
                new CrashEvent(throwable.getClass().getName(), thread.getName(), stackTrace.toString()));
        NaviAnalytics.getInstance().dispatch();

        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
