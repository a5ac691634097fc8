/*
 * Caches the device location from the network and GPS providers and passes provider callbacks on
 * to an optional listener. getLocation, called from init, getLat and the provider callbacks,
 * checks permissions, reads a last known fix and registers this object once for updates on both
 * providers. onLocationChanged then replaces the cached fix that getLat and getLon read.
 * stopUsingGps unregisters and clears the flag so the next getLocation registers again.
 */
package eu.sysavik.navianalytics.tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

public class GPSDataProvider implements LocationListener {

    /**
     * Set by getLocation: false when neither provider is on, or when GPS is on and no last known
     * fix was found; true otherwise, even when only the network provider is on and it had no fix.
     */
    private boolean canGetLocation = false;
    private Location mLocation;
    private LocationManager mLocationManager;
    private boolean isGpsEnabled = false;
    private boolean isNetworkEnabled = false;
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATE = 10; // 10 meters
    private static final long MIN_TIME_FOR_UPDATE = 30000; // 30 sec
    @Nullable
    private LocationListener locationListener;
    /**
     * Keeps this listener from being registered twice. It is set only after both update requests
     * return, and cleared by stopUsingGps.
     */
    private boolean isListenerSet = false;
    private Context applicationContext;

    /**
     * The context is kept for permission checks and the location service. With a null
     * locationListener, callbacks still update the cache.
     */
    public GPSDataProvider(@NonNull Context context, @Nullable LocationListener locationListener) {
        this.applicationContext = context;
        this.locationListener = locationListener;
    }

    /**
     * boolean if can get location
     */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    public void init() {
        getLocation();
    }

    /**
     * GEO Lat ...
     */
    @Nullable
    public Double getLat() {
        // getLat retries getLocation when nothing is cached, while getLon only reads the cache, so
        // calling getLat first can fill the value getLon returns.
        if (mLocation == null)
            getLocation();
        if (mLocation == null)
            return null;
        return mLocation.getLatitude();
    }

    /**
     * GEOLon ...
     */
    @Nullable
    public Double getLon() {
        if (mLocation == null)
            return null;
        return mLocation.getLongitude();
    }

    /**
     * Get Geo Coordinates
     */
    private Location getLocation() {
        // On API 23 and later both fine and coarse permission must be granted; if either is
        // missing, null is returned and neither the cache nor the registration changes. Below API
        // 23 no runtime check is made here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (ActivityCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return null;
        } else {
            try {
                mLocationManager = (LocationManager) applicationContext.getSystemService(Context.LOCATION_SERVICE);

                // getting GPS status
                isGpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                // getting network status
                isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                if (!isGpsEnabled && !isNetworkEnabled) {
                    // no network provider is enabled
                    canGetLocation = false;
                } else {
                    this.canGetLocation = true;
                    // First get location from Network Provider
                    if (isNetworkEnabled) {
                        if (mLocationManager != null) {
                            mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                    }
                    // If GPS enabled, get lat/Netlon using GPS Services
                    if (isGpsEnabled) {
                        // The network fix is taken first with no time comparison. GPS is read only
                        // when nothing is cached at this point, which includes a fix kept from an
                        // earlier call while the network provider is off.
                        if (mLocation == null) {
                            if (mLocationManager != null) {
                                mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                if (mLocation == null) {
                                    // canGetLocation is cleared here only when no last known fix
                                    // was found.
                                    canGetLocation = false;
                                }
                            }
                        }
                    }
                }
                // Registration runs even when canGetLocation is false, so a provider enabled later
                // can still deliver fixes. If a request throws, the flag stays false and the next
                // call retries both.
                if (!isListenerSet) {
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_FOR_UPDATE, MIN_DISTANCE_CHANGE_FOR_UPDATE, this);
                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_FOR_UPDATE, MIN_DISTANCE_CHANGE_FOR_UPDATE, this);
                    isListenerSet = true;
                }
            } catch (Exception ignored) {
            }
            // Also reached after a swallowed exception, returning whatever fix was cached before
            // it.
            return mLocation;
        }
    }

    /**
     * Stop receiving location updates
     */
    public void stopUsingGps() {
        if (mLocationManager != null) {
            // Without both permissions, the updates stay registered. Otherwise isListenerSet is
            // reset, so a later getLocation registers again.
            if (ActivityCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mLocationManager.removeUpdates(GPSDataProvider.this);
            isListenerSet = false;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every delivered fix replaces the cache, whichever provider sent it, before it is passed
        // on.
        mLocation = location;
        if (locationListener != null)
            locationListener.onLocationChanged(location);

    }

    @Override
    public void onProviderDisabled(String provider) {

        // The state is re-read first, so the listener hears of a disabled provider only when no
        // usable location remains.
        getLocation();

        if (!canGetLocation()) {
            if (locationListener != null)
                locationListener.onProviderDisabled(provider);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {

        // Forwarded only when the refresh leaves canGetLocation true, using the rules set in
        // getLocation.
        getLocation();

        if (canGetLocation()) {
            if (locationListener != null)
                locationListener.onProviderEnabled(provider);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        if (locationListener != null)
            locationListener.onStatusChanged(provider, status, extras);
    }
}
