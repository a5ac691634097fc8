/*
 * Wraps Android location services for the native positioning library, feeding it a position every
 * 200 ms from a worker thread. start posts a StartRunnable that either uses a caller-supplied
 * fixed location or requests the fine-location permission. onPermissionResult then seeds the
 * position from the newest cached fix, subscribes to updates and starts the TickRunnable loop.
 * SendLocationRunnable stores fixes in shared fields that each tick forwards through
 * receivedLocation, and locationError fires if no fix arrives within 5 s. The static context must
 * be set before construction, and deinit releases the receiver and ends the thread.
 */
package com.philips.indoorpositioning.library;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;

import com.philips.codedlightcommon.PermissionRequest;

class IPLocation implements PermissionRequest.Callback {

    private static final String TAG = "IPLocation";

    /**
     * Set by IndoorPositioning's constructor; the constructor here needs it for the permission
     * request and the broadcast registration, so it must be non-null first.
     */
    public static Context context;

    /**
     * Minimum time in milliseconds between Android location updates, passed to
     * requestLocationUpdates.
     */
    private static final int INTERVAL = 100;
    /**
     * Passed as the minimum distance change between updates, not used to filter fixes by accuracy.
     */
    private static final float ACCURACY = 3.0f; //3 meter
    /**
     * Code sent to locationError when no OS fix arrives within 5 s of subscribing.
     */
    private static final int ERROR_TIMEOUT = 0;


    private HandlerThread handlerThread;
    private Handler handler;
    private LocationManager locationManager;
    private TickRunnable tickRunnable;
    /**
     * Handed back unchanged on every native call.
     */
    private long nativeCookie = 0;
    /**
     * Latest position forwarded by each tick; written by setLocation and by the cached-fix path in
     * onPermissionResult.
     */
    private double lat, lon, alt;
    private float horizontalAccuracy;
    private long timestamp;
    /**
     * True when the position comes from startWithLocation; OS fixes are then ignored and provider
     * broadcasts leave the status alone.
     */
    private boolean override_location;
    /**
     * True while waiting for the first OS fix after subscribing; cleared by that fix or by the
     * timeout.
     */
    private boolean timer_started;
    /**
     * Set by the first accepted fix; until then ticks send nothing unless a fixed location is in
     * use.
     */
    private boolean os_location_received;
    private long timer_start_time;
    private PermissionRequest permission;
    /**
     * Set by StartRunnable.run and cleared by StopRunnable; permission results and incoming fixes
     * are ignored while it is false.
     */
    private boolean running;

    private static final int STATUS_UNKNOWN   = 0;
    private static final int STATUS_NO_ACCESS = 1;
    private static final int STATUS_ENABLED   = 2;
    private static final int STATUS_DISABLED  = 3;

    /**
     * Read from other threads through getStatus, so every access goes through statusLock.
     */
    private Integer status = STATUS_UNKNOWN;
    private Object statusLock = new Object();

    public IPLocation(long _nativeCookie) {

        tickRunnable = new TickRunnable();

        // create background worker thread:
        handlerThread = new HandlerThread("iplocation-worker");
        // Started before getLooper, which only returns a looper for a running thread.
        handlerThread.start();

        // get a handler to post work to the background thread:
        handler = new Handler(handlerThread.getLooper());

        permission = new PermissionRequest(context, Manifest.permission.ACCESS_FINE_LOCATION, this);

        this.nativeCookie = _nativeCookie;

        // Provider on/off changes re-evaluate the status until deinit unregisters this receiver.
        context.registerReceiver(statusReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
    }

    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {

            // In fixed-location mode the status stays ENABLED as set by StartRunnable.
            if(!override_location) updateStatus();
        }
    };

    /**
     * Both the fixed-location start and accepted OS fixes write the shared position through this
     * method.
     */
    private void setLocation(long timestamp, double lon, double lat, double alt, float horizontalAccuracy) {
        this.timestamp = timestamp;
        this.lon = lon;
        this.lat = lat;
        this.alt = alt;
        this.horizontalAccuracy = horizontalAccuracy;
    }

    /**
     * Unregistering first stops status and location updates. quit drops pending messages,
     * including the tick loop. join waits until the worker has ended.
     */
    public void deinit() {

        context.unregisterReceiver(statusReceiver);
        getLocMgr().removeUpdates(androidLocationListener);

        // finish the worker thread:
        handlerThread.quit();
        try
        {
            handlerThread.join();
        }
        catch (InterruptedException e)
        {
            Log.e(TAG, "Interrupted while joining worker thread!");
        }
    }

    /**
     * Fetches the LocationManager on first use and caches it.
     */
    private LocationManager getLocMgr() {

        if (locationManager == null) {
            locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager;
    }

    /**
     * start, stop and startWithLocation only queue work, so the run methods change state in order
     * on the worker thread.
     */
    public void start() {
        handler.post(new StartRunnable());
    }

    public void stop() {
        handler.post(new StopRunnable());
    }

    public int getStatus(){
        synchronized (statusLock) {
            return status;
        }
    }

    private void setStatus(int s) {
        synchronized (statusLock) {
            status = s;
        }
    }

    public void startWithLocation(double lon, double lat, double alt, float horizontalAccuracy) {
        // The fixed location is stamped with the monotonic clock at call time, the same clock the
        // OS path uses.
        handler.post(new StartRunnable(SystemClock.elapsedRealtimeNanos(), lon, lat, alt, horizontalAccuracy));
    }

    /**
     * Returns the newest cached fix by getTime among GPS, network and passive providers, or null
     * when none has one. Example: GPS at 1000, network at 2000 and passive null give the network
     * fix.
     */
    private Location getLastKnownLocation() {

        Location result = getLocMgr().getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location loc1 = getLocMgr().getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        Location loc2 = getLocMgr().getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

        if(result == null) result = loc1;
        else if(loc1 != null && loc1.getTime() > result.getTime()){
            result = loc1;
        }

        if(result == null) result = loc2;
        else if(loc2 != null && loc2.getTime() > result.getTime()){
            result = loc2;
        }

        return result;
    }

    @Override
    public void onPermissionResult( final boolean result ) {
        // Posted to the worker so it runs in order with StartRunnable and StopRunnable.
        handler.post(new Runnable(){
            @Override
            public void run()
            {
                if (result) {
                    updateStatus();
                } else {
                    // process error...
                    setStatus(STATUS_NO_ACCESS);
                    // A denial returns before the timer starts, so no timeout error follows.
                    return;
                }

                // Skipped if StartRunnable has not set running, or StopRunnable has cleared it.
                if ( running ) {
                    // see if we already have a location:
                    Location location = getLastKnownLocation();
                    if( location != null) {
                        // The cached fix is also queued through SendLocationRunnable, which marks
                        // a location as received so ticks send it at once.
                        timestamp = location.getElapsedRealtimeNanos();
                        lon = location.getLongitude();
                        lat = location.getLatitude();
                        alt = location.getAltitude();
                        horizontalAccuracy = location.getAccuracy();

                        handler.post(new SendLocationRunnable(timestamp, lon, lat, alt, horizontalAccuracy));
                    }

                    try {
                        // request location updates:
                        Criteria criteria = new Criteria();
                        criteria.setAccuracy(Criteria.ACCURACY_FINE);
                        criteria.setPowerRequirement(Criteria.POWER_HIGH);
                        // Fine accuracy and high power are requested; callbacks arrive on the
                        // worker's looper.
                        getLocMgr().requestLocationUpdates(INTERVAL, ACCURACY, criteria, androidLocationListener, handler.getLooper());
                    } catch (Exception e)
                    {
                        // requesting updates fails without the needed permissions; the timeout reports this case
                    }

                    timer_started = true;
                    // The timeout is measured from subscription, not from start.
                    timer_start_time = SystemClock.elapsedRealtimeNanos(); // remember start time for timeout

                    // run the tick handler that checks which location to send to indoorpositioning library
                    handler.post(tickRunnable);
                }
            }
        });
    }


    /**
     * Reports DISABLED only when both GPS and network providers are off; the passive provider is
     * not checked.
     */
    private void updateStatus() {
        if ( !getLocMgr().isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !getLocMgr().isProviderEnabled(LocationManager.NETWORK_PROVIDER) )
            setStatus(STATUS_DISABLED);
        else
            setStatus(STATUS_ENABLED);
    }

    private class StartRunnable implements Runnable {

        /**
         * These resets happen when the task is created on the caller's thread, before it is
         * queued.
         */
        public StartRunnable() {

            running = false;
            timer_started = false;
            override_location = false;
            os_location_received = false;
        }

        public StartRunnable(long timestamp, double lon, double lat, double alt, float horizontalAccuracy) {

            this(); // call constructor

            // Set after this() cleared it, marking fixed-location mode.
            override_location = true;

            setLocation(timestamp, lon, lat, alt, horizontalAccuracy);
        }

        @Override
        public void run() {
            running = true;

            // Fixed-location mode skips the permission request and OS updates and starts ticking
            // straight away.
            if(override_location) {
                setStatus(STATUS_ENABLED);
                handler.post(tickRunnable);
            } else {
                // the permission result is delivered asynchronously via onPermissionResult
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        permission.request();
                    }
                });
            }
        }
    }

    private class TickRunnable implements Runnable {

        public TickRunnable() {
        }

        @Override
        public void run() {

            // Example: with timer_start_time 0 and now 6e9 ns, dt exceeds 5e9, so the error is
            // sent once and the timer cleared; a fix arriving earlier clears the timer instead.
            if(timer_started) {
                long dt = SystemClock.elapsedRealtimeNanos() - timer_start_time;
                if (dt > 1000000000l * 5) { // 5s timeout has passed
                    error(ERROR_TIMEOUT);
                    timer_started = false;
                }
            }

            // provide the latest known location to the indoorpositioning library:
            if(override_location || os_location_received)
                receivedLocation(nativeCookie, timestamp, lon, lat, alt, horizontalAccuracy);

            // have a delay to back-off and avoid saturating the handler queue
            handler.postDelayed(tickRunnable, 200);
        }
    }

    private class StopRunnable implements Runnable {

        @Override
        public void run() {

            // A permission result that arrives after this is then ignored.
            running = false;
            // In fixed-location mode no updates were requested, so none are removed.
            if(!override_location) getLocMgr().removeUpdates(androidLocationListener);
            handler.removeCallbacks(tickRunnable);
        }
    }

    private LocationListener androidLocationListener =
            new LocationListener() {
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }

                @Override
                public void onLocationChanged(Location location) {

                    // location updated by android: hand it over to the worker thread
                    handler.post(new SendLocationRunnable(SystemClock.elapsedRealtimeNanos(),location.getLongitude(), location.getLatitude(), location.getAltitude(), location.getAccuracy()));

                }
            };

    /**
     * Carries one fix into the worker queue; it is applied only while running.
     */
    private class SendLocationRunnable implements Runnable {

        private long timestamp;
        private double lon, lat, alt;
        private float horizontalAccuracy;

        public SendLocationRunnable(long timestamp, double lon, double lat, double alt, float horizontalAccuracy) {
            this.timestamp = timestamp;
            this.lon = lon;
            this.lat = lat;
            this.alt = alt;
            this.horizontalAccuracy = horizontalAccuracy;
        }

        @Override
        public void run() {

            if(running) {
                os_location_received = true;
                // The first fix cancels the 5 s timeout.
                timer_started = false;

                // store the received location and leave the rest to the ticker loop:
                if (!override_location) setLocation(timestamp, lon, lat, alt, horizontalAccuracy);
            }
        }
    }

    /**
     * Forwards an error code to the native side along with this instance's cookie.
     */
    private void error(int error) {
        locationError(nativeCookie, error);
    }

    private native int locationError(long nativeCookie, int errorCode);
    private native int receivedLocation(long nativeCookie, long timestamp, double lon, double lat, double alt, float horizontalAccuracy);

    static {
        // Loads the native library that implements locationError and receivedLocation.
        System.loadLibrary("indoorpositioning");
    }

};
