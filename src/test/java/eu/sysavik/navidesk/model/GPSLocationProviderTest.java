package eu.sysavik.navidesk.model;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import eu.sysavik.navidesk.AppRule;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GPSLocationProviderTest {

    @Rule
    public AppRule rule = new AppRule();

    @Test
    public void gpsFixesReachTheListenerUntilPaused() {
        GPSLocationProvider provider = new GPSLocationProvider(rule.launchMain());
        final List<double[]> fixes = new ArrayList<>();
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
        provider.onResume();
        rule.gps(50.1, 18.2, 100);

        double[] last = fixes.get(fixes.size() - 1);
        assertEquals(50.1, last[0], 1e-9);
        assertEquals(18.2, last[1], 1e-9);

        provider.onPause();
        int count = fixes.size();
        rule.gps(51.0, 19.0, 1000);
        assertEquals(count, fixes.size());
    }
}
