package eu.sysavik.navidesk;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import eu.sysavik.navianalytics.NaviAnalytics;
import eu.sysavik.navidesk.model.FirebaseDataProvider;
import eu.sysavik.navidesk.model.GPSLocationProvider;
import eu.sysavik.navidesk.model.LoginManager;
import eu.sysavik.navidesk.view.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone for a test: location permission and a gyroscope; GPS fixes; time that runs for the
 * main thread and the positioning worker alike. Afterwards the activity is closed and the
 * process-wide singletons are dropped, as a new process would start without them.
 */
public class AppRule extends ExternalResource {

    /**
     * Where the seeded venue is, and a place far from it.
     */
    public static final double VENUE_LAT = 50.31787;
    public static final double VENUE_LON = 18.66388;

    public Application app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Override
    protected void before() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
    }

    @Override
    protected void after() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        clear(NaviAnalytics.class, "instance");
        clear(FirebaseDataProvider.class, "instance");
        clear(LoginManager.class, "instance");
        clear(FirebaseDatabase.class, "instance");
        clear(FirebaseAuth.class, "instance");
        clear(GPSLocationProvider.class, "mLocation");
    }

    private static void clear(Class<?> cls, String field) {
        try {
            Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T extends android.app.Activity> T launch(Class<T> activity) {
        ActivityController<T> controller = Robolectric.buildActivity(activity).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    public MainActivity launchMain() {
        return launch(MainActivity.class);
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets millis of device time pass, in steps that give the positioning worker its turn.
     */
    public void run(long millis) {
        for (long passed = 0; passed < millis; passed += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
    }

    /**
     * The phone's GPS reports this position for millis of device time; positioning hands on a fix
     * every 200 ms.
     */
    public void gps(double lat, double lon, long millis) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(3f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        run(millis);
    }

    /**
     * Arrives at the seeded venue, whose welcome screen then shows and whose room is loaded.
     */
    public MainActivity launchAtVenue() {
        MainActivity activity = launchMain();
        gps(VENUE_LAT, VENUE_LON, 600);
        return activity;
    }

    /**
     * The root view of the screen in the container.
     */
    public static View screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    public static <T extends ViewDataBinding> T binding(MainActivity activity) {
        return DataBindingUtil.getBinding(screen(activity));
    }

    /**
     * The first view of the tree that matches, or null.
     */
    public static View find(View view, Predicate<View> matches) {
        if (matches.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The view whose text is exactly text, or null.
     */
    public static TextView find(View view, String text) {
        return (TextView) find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /**
     * Types text into the shown field with this hint.
     */
    public static void type(View view, String hint, String text) {
        if (view instanceof TextView && hint.contentEquals(String.valueOf(((TextView) view).getHint()))) {
            ((TextView) view).setText(text);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                type(((ViewGroup) view).getChildAt(i), hint, text);
            }
        }
    }

    /**
     * The text of a message shown anywhere in the window, such as a snackbar, or null.
     */
    public static TextView shown(android.app.Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    public void back(MainActivity activity) {
        activity.onBackPressed();
        idle();
    }

    public void click(MainActivity activity, String text) {
        idle();
        find(screen(activity), text).performClick();
        idle();
    }

    /**
     * The stored value at a database path as the type (Object.class: maps, lists and plain
     * values), or null.
     */
    public <T> T read(String path, final Class<T> type) {
        final AtomicReference<T> value = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value.set(dataSnapshot.getValue(type));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value.get();
    }
}
