/*
 * Starts the app once on a Robolectric device prepared like a phone, optionally feeds a GPS
 * position taken from system properties, runs the main looper in steps, and prints the resulting
 * screen tree. Properties are read per step, so the position is resent throughout the run. The
 * printed output is the result, and there are no assertions.
 */
package eu.sysavik.navidesk.start;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

import eu.sysavik.navianalytics.NaviAnalytics;
import eu.sysavik.navidesk.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part of a start: Robolectric creates MyApplication and the manifest's launcher
 * activity, the location permission is granted and a gyroscope present, the GPS reports the
 * position given (if any), and the main looper runs for a few seconds. Then the screen in the
 * container is printed: its layout and visible texts. Analytics goes to this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /**
     * System property names for the position to simulate. Latitude is the switch, so setting it
     * without longitude makes parsing fail.
     */
    static final String LATITUDE = "start.latitude";
    static final String LONGITUDE = "start.longitude";
    /**
     * Read once when the class loads. An unset property passes null to the analytics setter.
     */
    private static final String ANALYTICS_URL = System.getProperty("analytics.url");
    /**
     * 5000 / 100 gives 50 steps, each advancing the main looper by 100 ms of its own clock.
     */
    private static final int RUN_MILLIS = 5000;
    private static final int STEP_MILLIS = 100;

    @Test
    public void start() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // Set before the activity is built, so analytics sent during startup already uses this
        // URL.
        NaviAnalytics.getInstance().setBaseUrl(ANALYTICS_URL);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() takes the launcher activity through create, start and resume, and makes it
        // visible before any fix is sent.
        Activity activity = Robolectric.buildActivity(launchedActivity(launch), launch).setup().get();

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (int elapsed = 0; elapsed < RUN_MILLIS; elapsed += STEP_MILLIS) {
            if (System.getProperty(LATITUDE) != null) {
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(Double.parseDouble(System.getProperty(LATITUDE)));
                location.setLongitude(Double.parseDouble(System.getProperty(LONGITUDE)));
                location.setAccuracy(3f);
                // A current timestamp on each step makes every simulated fix fresh, not a repeat
                // of an old one.
                location.setTime(System.currentTimeMillis());
                shadowOf(locationManager).simulateLocation(location);
            }
            // The looper's clock moves 100 ms per step while the thread sleeps only 20 ms, so 5
            // simulated seconds take about one real second plus work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
            Thread.sleep(STEP_MILLIS / 5);
        }
        // The container's first child must have been inflated through data binding. Otherwise
        // getBinding returns null.
        View screen = ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
        System.out.println("Screen bound by " + DataBindingUtil.getBinding(screen).getClass().getSimpleName() + ":");
        print(screen, "  ");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launchedActivity(Intent launch) {
        try {
            return (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, String indent) {
        // Hidden and gone views are skipped together with their whole subtree.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The id is printed by its resource entry name, and views without an id print none.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        // Only String tags are printed. Other tag objects, such as binding data, are left out.
        String tag = view.getTag() instanceof String ? " [" + view.getTag() + "]" : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + tag + text);
        if (view instanceof ViewGroup) {
            // Each level of nesting adds two spaces, so the indentation mirrors the view tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
