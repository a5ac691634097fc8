package eu.sysavik.navianalytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import eu.sysavik.navianalytics.events.Event;
import eu.sysavik.navianalytics.events.FirstLaunchEvent;
import eu.sysavik.navianalytics.events.LocationChangeEvent;
import eu.sysavik.navianalytics.tools.GPSDataProvider;
import eu.sysavik.navianalytics.tools.Logger;
import eu.sysavik.navianalytics.tools.NAExceptionHandler;
import eu.sysavik.navianalytics.tools.SensorDataProvider;
import eu.sysavik.navianalytics.tools.SharedPrefs;

import java.util.Locale;

/**
 * This class is incapsulation of whole framework, makes it an easy-touse library.
 * You cannot create more than one instance of this class during runtime.
 */
public class NaviAnalytics {

    /**
     * Set once by initialize and never reset. A second initialize call throws.
     */
    private static NaviAnalytics instance = null;
    /**
     * An auto dispatch is triggered once this many events are pending. The default is 10.
     */
    private int maxBatchSize = 10;
    private boolean autoRequestGPSPermission = false;
    private boolean isVerbose = false;
    private final GPSDataProvider gpsDataProvider;
    private Context context;
    private ServerMessage serverMessage;
    private Dispatcher dispatcher;
    private final SensorDataProvider sensorDataProvider;

    /**
     * The field initializer runs before the constructor body, so the listener already exists when
     * it is passed to GPSDataProvider.
     */
    private LocationListener mLocationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                NaviAnalytics.this.logEvent(new LocationChangeEvent(
                        location.getLatitude(),
                        location.getLongitude()));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Constructor is private becouse developer should comunicate only with
     * initialize and getInsteance() methods.
     *
     * @param applicationContext Application context.
     */
    private NaviAnalytics(String serverUrl, Context applicationContext) {
        // Only the application context should be passed here. This object is a singleton and keeps
        // the context for the lifetime of the process.
        this.context = applicationContext;
        Logger.setTag("NaviAnalytics");
        dispatcher = new Dispatcher(applicationContext, serverUrl);
        serverMessage = new ServerMessage();
        gpsDataProvider = new GPSDataProvider(applicationContext, mLocationListener);
        sensorDataProvider = new SensorDataProvider(applicationContext);
        // Fills the session data once. Only events are cleared between dispatches.
        fillSessionData();

        // Show that instance has been initialized.
        Logger.all("Initialized NA instance");
    }

    /**
     * Retrieves the framework instance.
     *
     * @return NaviAnalytics instance
     */
    public static NaviAnalytics getInstance() {
        if (instance == null) {
            // Calling this before initialize is a programming error, so it fails fast.
            throw new RuntimeException("NaviAnalytics is not initialized. Please add NaviAnalytics.initialize() method to Application.onCreate()");
        }

        return instance;
    }

    /**
     * Fires the framework and sets up all components. Should be
     * called only once - when application is started.
     *
     * @param applicationContext Context used in shared preferences, file caching
     *                           and network protocol
     */
    public static NaviAnalytics initialize(String baseUrl, Context applicationContext) {
        // A second call throws instead of replacing the instance. The dispatcher and listener are
        // created only once.
        if (instance != null) {
            throw new RuntimeException("NaviAnalytics has been already initialized!");
        }

        // Shows that framework is initializing at the moment.
        Logger.all("Initializing NA instance");

        // Initialize instance variable.
        instance = new NaviAnalytics(baseUrl, applicationContext);

        // Set up the exception handler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof NAExceptionHandler)) {
            // Installed only when the current default handler is not already an
            // NAExceptionHandler.
            Thread.setDefaultUncaughtExceptionHandler(new NAExceptionHandler());
            Logger.all("Exception handler is set");
        }

        // Try to update our latitude and longitude.
        instance.gpsDataProvider.init();

        // Send any cached data to server.
        instance.dispatcher.synchronize();

        // Check if it's first application launch and post FirstLaunchEvent
        if (SharedPrefs.isFirstLaunch(applicationContext)) {
            // The flag is saved before the event is logged, so FirstLaunchEvent is logged at most
            // once across launches.
            SharedPrefs.setFirstLaunchDone(applicationContext);
            instance.logEvent(
                    new FirstLaunchEvent());
        }

        return instance;
    }

    private void fillSessionData() {
        // Any failure leaves the remaining fields unset. Initialization is not aborted.
        try {
            SessionData sessionData = serverMessage.getSessionData();
            sessionData.setDeviceModel(Build.MODEL);
            sessionData.setApplicationVersion(getApplicationVersionName());
            sessionData.setOperatingSystem(String.valueOf(Build.VERSION.SDK_INT));
            sessionData.setApplicationId(context.getPackageName());
            sessionData.setDeviceManufacturer(Build.MANUFACTURER);
            sessionData.setLocale(Locale.getDefault().getDisplayLanguage());
            sessionData.setUserId(SharedPrefs.getUUID(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retrieves the application version
     *
     * @return Application version name
     */
    @Nullable
    private String getApplicationVersionName() {
        PackageManager packageManager = context.getPackageManager();
        String versionName = null;
        try {
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.all("Could not fetch application version name");
        }

        // May be null if the package info lookup fails.
        return versionName;
    }

    /**
     * Used in development mode. Retrieves the current log level.
     */
    public Logger.LogLevel getLogLevel() {
        return Logger.getLogLevel();
    }

    /**
     * Used in development mode. Turns on/off log messages.
     *
     * @param logLevel Logger loglevel that suits developers needs
     */
    public void setLogLevel(Logger.LogLevel logLevel) {
        Logger.setLogLevel(logLevel);
    }

    /**
     * A value of 1 or less dispatches on every logged event, because the count is at least 1 after
     * an add.
     */
    public void setBatchSize(int maxEventsCount) {
        this.maxBatchSize = maxEventsCount;
    }

    public void setAutoRequestGPSPermission(boolean autoRequestGPSPermission) {
        this.autoRequestGPSPermission = autoRequestGPSPermission;
    }

    /**
     * Show toast message of every event occurs.
     *
     * @param isVerbose Logs all events in application
     */
    public void setVerbose(boolean isVerbose) {
        this.isVerbose = isVerbose;
    }

    /**
     * Registers event to internal event dispatcher.
     *
     * @param event Custom event that will be registered in backend analytics.
     */
    public void logEvent(Event event) {
        // Null events are ignored.
        if (event != null) {

            // Fill event with needed default data
            event.setLocation(gpsDataProvider.getLat(), gpsDataProvider.getLon());
            event.setBluetoothEnabled(sensorDataProvider.isBluetoothEnabled());
            serverMessage.addEvent(event);

            Logger.all("Added " + event.toString());

            if (isVerbose) {
                Toast.makeText(context, "Event: " + event.toString(), Toast.LENGTH_SHORT).show();
            }

            // If the batch is full, make an auto dispatch.
            if (serverMessage.getEventCount() >= maxBatchSize) {
                Logger.all("Performing auto dispatch");
                dispatch();
            }
        }
    }

    /**
     * Performs single dispatch of events to the server. Does nothing if
     * there are no events to send.
     */
    public void dispatch() {
        Logger.dispatch("Starting dispatch...");

        if (serverMessage.hasEvents()) {
            // The batch is serialized before the events are cleared. Clearing is safe because the
            // service writes the message to a cache file before sending.
            dispatcher.dispatch(serverMessage.toJSON().toString());
            serverMessage.clearEvents();
        } else {
            Logger.dispatch("There are no events waiting to be dispatched.");
        }
    }

    /**
     * Stops GPS updates and dispatches the pending events.
     */
    public void destroy() {
        // GPS is stopped first, so no location event is added after the final dispatch.
        gpsDataProvider.stopUsingGps();
        dispatch();
    }

    /**
     * Sets the given url as current base URL for server.
     *
     * @param baseUrl
     */
    public void setBaseUrl(String baseUrl) {
        // Only later dispatches use the new URL. Intents already queued keep the old one, and any
        // files they send go to that old URL.
        dispatcher.setBaseUrl(baseUrl);
    }
}
