/*
 * Covers the indoor positioning provider, which wraps the positioning library's listener for the
 * app. Without a gyroscope, launching the main activity shows the "device not supported" dialog.
 * The library's error values reach the app listener as the matching values in the app's own enum,
 * and a location map reaches it as separate arguments. Callbacks are invoked directly on the
 * provider, so no positioning hardware or library run is needed.
 */
package eu.sysavik.navidesk.model;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.philips.indoorpositioning.library.IndoorPositioning;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import eu.sysavik.navidesk.AppRule;
import eu.sysavik.navidesk.R;
import eu.sysavik.navidesk.view.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IPLocationProviderTest {

    @Rule
    public AppRule rule = new AppRule();

    @Test
    public void aDeviceWithoutGyroscopeShowsTheNotSupportedDialog() {
        SensorManager sensors = (SensorManager) rule.app.getSystemService(Context.SENSOR_SERVICE);
        // Removing the default gyroscope from the shadow sensor manager is what makes the device
        // count as unsupported when the main activity starts.
        shadowOf(sensors).removeSensor(sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE));
        MainActivity activity = rule.launchMain();

        // The dialog's title view is read through its resource id and compared with the app's "not
        // supported" title string.
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle);
        assertEquals(activity.getString(R.string.device_not_supported_title), title.getText().toString());
    }

    @Test
    public void libraryErrorsAndLocationsAreHandedOnOneToOne() {
        // The provider is built from the application context alone, with no activity needed to
        // feed it callbacks.
        IPLocationProvider provider = new IPLocationProvider(rule.app);
        final List<IndoorLocationListener.Error> errors = new ArrayList<>();
        final List<Object[]> fixes = new ArrayList<>();
        provider.setListener(new IndoorLocationListener() {
            @Override
            public void onError(Error error) {
                errors.add(error);
            }

            @Override
            public void onHeadingUpdate(Float headingDegrees, Float headingAccuracy) {
            }

            @Override
            public void onLocationUpdate(Double lat, Double lon, Float horAccuracy, Double altitude, Float altAccuracy, Integer floor) {
                fixes.add(new Object[]{lat, lon, horAccuracy, floor});
            }
        });

        // Three different library errors are sent in order. Each one must arrive as the error of
        // the same name in the app's enum, at the same position.
        provider.didFailWithError(IndoorPositioning.Listener.Error.BLUETOOTH_POWERED_OFF);
        provider.didFailWithError(IndoorPositioning.Listener.Error.LOCATION_DISABLED);
        provider.didFailWithError(IndoorPositioning.Listener.Error.UNKNOWN_ERROR);
        assertEquals(IndoorLocationListener.Error.BLUETOOTH_POWERED_OFF, errors.get(0));
        assertEquals(IndoorLocationListener.Error.LOCATION_DISABLED, errors.get(1));
        assertEquals(IndoorLocationListener.Error.UNKNOWN_ERROR, errors.get(2));

        // The map holds only latitude, longitude and horizontal accuracy. The keys for altitude
        // and floor are left out.
        Map<String, Object> location = new HashMap<>();
        location.put(IndoorPositioning.Listener.LOCATION_LATITUDE, 50.0);
        location.put(IndoorPositioning.Listener.LOCATION_LONGITUDE, 18.0);
        location.put(IndoorPositioning.Listener.LOCATION_HORIZONTAL_ACCURACY, 2f);
        provider.didUpdateLocation(location);
        assertEquals(50.0, fixes.get(0)[0]);
        assertEquals(18.0, fixes.get(0)[1]);
        assertEquals(2f, fixes.get(0)[2]);
        // With no floor key in the map, the floor argument reaches the listener as null rather
        // than a default number.
        assertEquals(null, fixes.get(0)[3]);
    }
}
