package eu.sysavik.navianalytics;

import android.content.Context;

import eu.sysavik.navianalytics.tools.SharedPrefs;

/**
 * Static wrappers over SharedPrefs that supply the fallback values used when nothing has been
 * saved yet.
 */
public class ConfigHelper {

    /**
     * Saves the base url to shared preferences. Will be used by the Dispatcher.
     *
     * @param context
     * @param baseUrl
     */
    public static void setBaseUrl(Context context, String baseUrl) {
        SharedPrefs.setBaseUrl(context, baseUrl);
    }

    /**
     * Retrieves the base url from shared preferences.
     *
     * @param context
     * @return
     */
    public static String getBaseUrl(Context context) {
        return SharedPrefs.getBaseUrl(context, "http://localhost:9999/");
    }

    /**
     * Saves the bucket size for grouping events (cna_X.txt file).
     * Bucket is used to choose maximum number of events pushed in file which will be send over the network.
     *
     * @param context
     * @param bucketSize
     */
    public static void setBucketSize(Context context, int bucketSize) {
        SharedPrefs.setBucketSize(context, bucketSize);
    }

    /**
     * Retrieves the bucket size from shared preferences.
     *
     * @param context
     * @return
     */
    public static int getBucketSize(Context context) {
        // Falls back to 10 events per bucket when no size has been saved.
        return SharedPrefs.getBucketSize(context, 10);
    }

}
