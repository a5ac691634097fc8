/*
 * Robolectric tests of IndoorPositioning driven through AppRule, which supplies the application,
 * injects GPS fixes and advances the clock. Before each test, register sets the configuration,
 * mode and heading orientation, then registers a listener that collects locations and errors
 * through a main-looper handler. The tests cover fixes while running, the permission flow, a
 * missing gyroscope, a configuration change while running, fix timeouts, and the mapping of error
 * and accuracy codes.
 */
package com.philips.indoorpositioning.library;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.philips.codedlightcommon.PermissionActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import eu.sysavik.navidesk.AppRule;
import eu.sysavik.navidesk.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The positioning API with the engine stand-in: fixes, errors and their codes.
 */
@RunWith(RobolectricTestRunner.class)
public class IndoorPositioningTest {

    @Rule
    public AppRule rule = new AppRule();

    private final List<Map<String, Object>> locations = new ArrayList<>();
    private final List<IndoorPositioning.Listener.Error> errors = new ArrayList<>();
    private IndoorPositioning positioning;

    @Before
    public void register() {
        positioning = new IndoorPositioning(rule.app);
        // The configuration is set before start. theConfigurationCannotChangeWhileRunning shows
        // that setting it after start reports an error instead.
        positioning.setConfiguration(rule.app.getString(R.string.app_configuration));
        positioning.setMode(IndoorPositioning.IndoorPositioningMode.DEFAULT);
        positioning.setHeadingOrientation(IndoorPositioning.IndoorPositioningHeadingOrientation.PORTRAIT);
        positioning.register(new IndoorPositioning.Listener() {
            @Override
            public void didUpdateHeading(Map<String, Object> heading) {
            }

            @Override
            public void didUpdateLocation(Map<String, Object> location) {
                locations.add(location);
            }

            @Override
            public void didFailWithError(Error error) {
                errors.add(error);
            }
        }, new Handler(Looper.getMainLooper()));
    }

    @Test
    public void startedPositioningHandsEveryGpsFixToTheListenerUntilStopped() {
        positioning.start();
        assertTrue(positioning.isRunning());
        rule.gps(50.2, 18.7, 600);

        // The assertions check the latest fix, not every recorded one.
        Map<String, Object> location = locations.get(locations.size() - 1);
        assertEquals(50.2, (Double) location.get(IndoorPositioning.Listener.LOCATION_LATITUDE), 1e-9);
        assertEquals(18.7, (Double) location.get(IndoorPositioning.Listener.LOCATION_LONGITUDE), 1e-9);
        assertEquals(3f, (Float) location.get(IndoorPositioning.Listener.LOCATION_HORIZONTAL_ACCURACY), 1e-6);
        // A GPS fix carries no floor level, so the key is absent rather than present with a null
        // value.
        assertFalse(location.containsKey(IndoorPositioning.Listener.LOCATION_FLOOR_LEVEL));

        positioning.stop();
        assertFalse(positioning.isRunning());
        // The count is taken after stop, so a fix injected later must not add an entry.
        int count = locations.size();
        rule.gps(50.3, 18.8, 600);
        assertEquals(count, locations.size());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void positioningAsksForFineLocationAndAStopBeforeTheAnswerEndsIt() {
        // Denying the permission forces start to ask for it instead of starting location updates.
        shadowOf(rule.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        positioning.start();
        rule.run(200);
        // The request is read from the activity that start launched, and the same array is sent
        // back with the answer below.
        String[] asked = shadowOf(rule.app).getNextStartedActivity().getStringArrayExtra(PermissionActivity.PERMISSIONS);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked);

        // Stopping before the answer arrives means the later grant must not restart positioning.
        // Running 5600 ms then produces no timeout error.
        positioning.stop();
        rule.run(200);
        shadowOf(rule.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        rule.app.sendBroadcast(new Intent(PermissionActivity.PERMISSION_RESULT).putExtra(PermissionActivity.PERMISSIONS, asked));
        rule.run(5600);
        assertTrue(errors.isEmpty());
    }

    @Test
    public void withoutAGyroscopeTheDeviceIsNotSupported() {
        SensorManager sensors = (SensorManager) rule.app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).removeSensor(sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE));
        positioning.start();
        // idle drains the main looper so the queued error reaches the listener.
        rule.idle();

        assertFalse(positioning.isRunning());
        assertEquals(IndoorPositioning.Listener.Error.DEVICE_NOT_SUPPORTED, errors.get(0));
    }

    @Test
    public void theConfigurationCannotChangeWhileRunning() {
        positioning.start();
        positioning.setConfiguration(rule.app.getString(R.string.app_configuration));
        rule.idle();

        assertEquals(IndoorPositioning.Listener.Error.CANNOT_SET_PROPERTY_WHILE_RUNNING, errors.get(0));
    }

    @Test
    public void noFixWithinFiveSecondsIsATimeoutOrDisabledLocation() {
        positioning.start();
        // 5600 ms passes the five-second window with no fix injected, so the first error is
        // LOCATION_TIMEOUT.
        rule.run(5600);
        assertEquals(IndoorPositioning.Listener.Error.LOCATION_TIMEOUT, errors.get(0));

        positioning.stop();
        LocationManager locationManager = (LocationManager) rule.app.getSystemService(Context.LOCATION_SERVICE);
        // With both the GPS and network providers disabled, the second run reports
        // LOCATION_DISABLED as the second recorded error.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        positioning.start();
        rule.run(5600);
        assertEquals(IndoorPositioning.Listener.Error.LOCATION_DISABLED, errors.get(1));
    }

    @Test
    public void errorAndAccuracyCodesMapToTheirValues() {
        // Known codes map to their constants: 2 and 12 here. An unmapped code such as 42 falls
        // back to UNKNOWN_ERROR, accuracy 7 falls back to UNKNOWN, and mode 9 falls back to
        // DEFAULT.
        assertEquals(IndoorPositioning.Listener.Error.LOCATION_ACCESS_ERROR, IndoorPositioning.Listener.Error.fromInteger(2));
        assertEquals(IndoorPositioning.Listener.Error.CAMERA_NOT_SUPPORTED, IndoorPositioning.Listener.Error.fromInteger(12));
        assertEquals(IndoorPositioning.Listener.Error.UNKNOWN_ERROR, IndoorPositioning.Listener.Error.fromInteger(42));
        assertEquals(IndoorPositioning.Listener.ExpectedAccuracyLevel.HIGH, IndoorPositioning.Listener.ExpectedAccuracyLevel.fromInteger(3));
        assertEquals(IndoorPositioning.Listener.ExpectedAccuracyLevel.UNKNOWN, IndoorPositioning.Listener.ExpectedAccuracyLevel.fromInteger(7));
        assertEquals(IndoorPositioning.IndoorPositioningMode.DEFAULT, IndoorPositioning.IndoorPositioningMode.fromValue(9));
        assertEquals(270, IndoorPositioning.IndoorPositioningHeadingOrientation.toInteger(
                IndoorPositioning.IndoorPositioningHeadingOrientation.LANDSCAPE_RIGHT));
    }
}
