package eu.sysavik.navidesk.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app in Robolectric, which stands in for the phone: see AppHost. Arguments: an
 * optional latitude and longitude that the phone's GPS reports.
 */
public class Start {

    public static void main(String[] args) {
        if (args.length >= 2 && !args[0].isEmpty()) {
            System.setProperty(AppHost.LATITUDE, args[0]);
            System.setProperty(AppHost.LONGITUDE, args[1]);
        }
        Result result = new JUnitCore().run(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
