/*
 * Drives the GPS-backed location provider through the manifest's main activity, with fixes
 * injected by rule.gps. It checks that fixes reach the listener only while resumed, and that when
 * the network provider is off the last known GPS fix is delivered on resume. The listener records
 * only latitude and longitude into a list that both tests read.
 */
package eu.sysavik.navidesk.model;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import eu.sysavik.navianalytics.tools.GPSDataProvider;
import eu.sysavik.navidesk.AppRule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GPSLocationProviderTest {

    @Rule
    public AppRule rule = new AppRule();

    /**
     * Each fix is stored as {latitude, longitude}, in arrival order, so the last element is the
     * newest fix.
     */
    private final List<double[]> fixes = new ArrayList<>();

    /**
     * Builds a provider bound to a freshly launched main activity and records only location
     * updates. Errors and headings are ignored.
     */
    private GPSLocationProvider provider() {
        GPSLocationProvider provider = new GPSLocationProvider(rule.launchMain());
        provider.setListener(new IndoorLocationListener() {
            @Override
            public void onError(Error error) {
            }

            @Override
            public void onHeadingUpdate(Float headingDegrees, Float headingAccuracy) {
            }

            @Override
            public void onLocationUpdate(Double lat, Double lon, Float horAccuracy, Double altitude, Float altAccuracy, Integer floor) {
                fixes.add(new double[]{lat, lon});
            }
        });
        return provider;
    }

    @Test
    public void gpsFixesReachTheListenerUntilPausedAndAgainAfterResuming() {
        GPSLocationProvider provider = provider();
        provider.onResume();
        rule.gps(50.1, 18.2, 100);

        double[] last = fixes.get(fixes.size() - 1);
        assertEquals(50.1, last[0], 1e-9);
        assertEquals(18.2, last[1], 1e-9);

        // After pausing, a new fix must not add anything, so the size taken here must still hold
        // after the next rule.gps call.
        provider.onPause();
        int count = fixes.size();
        rule.gps(51.0, 19.0, 1000);
        assertEquals(count, fixes.size());

        // Resuming registers for updates again, and the next fix at latitude 52.0 becomes the
        // newest entry.
        provider.onResume();
        rule.gps(52.0, 20.0, 100);
        assertEquals(52.0, fixes.get(fixes.size() - 1)[0], 1e-9);
    }

    @Test
    public void withTheNetworkProviderOffTheLastGpsFixIsUsed() {
        LocationManager locationManager = (LocationManager) rule.app.getSystemService(Context.LOCATION_SERVICE);
        // With the network provider disabled, the GPS provider's last known location is the only
        // source left to fall back on.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(50.5);
        last.setLongitude(18.5);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);

        // No fix is injected, yet the first entry is the preset 50.5, so resuming alone delivers
        // the last known GPS location.
        provider().onResume();
        assertEquals(50.5, fixes.get(0)[0], 1e-9);
        // The analytics library's own GPS reader reports the same last known latitude.
        assertEquals(50.5, new GPSDataProvider(rule.app, null).getLat(), 1e-9);
    }
}
