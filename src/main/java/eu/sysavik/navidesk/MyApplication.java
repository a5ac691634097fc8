package eu.sysavik.navidesk;

import android.app.Application;

import eu.sysavik.navianalytics.NaviAnalytics;
import eu.sysavik.navianalytics.tools.Logger;

public class MyApplication extends Application {

    public MyApplication() {
        super();
    }

    /**
     * Initialize NaviAnalytics
     */
    @Override
    public void onCreate() {

        // Application.onCreate runs before any activity, so analytics is ready for the first
        // screen.
        super.onCreate();

        // Initialize NaviAnalytics with the hosted instance URL and the application context
        NaviAnalytics.initialize(BuildConfig.ANALYTICS_BASE_URL, this.getApplicationContext());
        // Turns off the analytics library's own log output.
        NaviAnalytics.getInstance().setLogLevel(Logger.LogLevel.NONE);
    }
}
