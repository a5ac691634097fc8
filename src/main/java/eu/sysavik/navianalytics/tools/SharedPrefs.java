/*
 * Persists SDK state in the app's default SharedPreferences: a random install id, a first-launch
 * marker, and overrides for the base URL and bucket size. When no preferences object is returned,
 * each getter falls back to null, false or the given default. Each setter writes with commit,
 * which blocks until the write is done.
 */
package eu.sysavik.navianalytics.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.UUID;

public class SharedPrefs
{
    /**
     * The key strings are opaque identifiers; changing any of them leaves values already stored
     * under the old key unread.
     */
    private static final String UUID_SHARED_PREF_KEY = "kkodfser9403jfkd32l3k4j5hd";
    private static final String FIRST_LAUNCH_SHARED_PREF_KEY = "dfdfswrqwrtwertsdfg";
    private static final String BASE_URL = "CR06FYtP10iq50K";
    private static final String BUCKET_SIZE = "ObCjkUiUd3q1iZv";

    /**
     * Get UUID
     *
     * @param context application context used to load user prefs
     * @return UUID String
     */

    public static String getUUID(Context context)
    {
        // The first call generates a random UUID and stores it; later calls return the stored
        // value.
        String uuid = getUUIDFromSharedPrefs(context);

        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // If nothing is stored here, for example without a preferences object, each call
            // generates a new UUID.
            storeUUID(context, uuid);
        }
        return uuid;
    }

    /**
     * Method that stores generated UUID in user's shared preferences
     *
     * @param context context application context used to load user prefs
     * @param uuid UUID String
     */
    private static void storeUUID(Context context, String uuid)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        if (sharedPref != null) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(UUID_SHARED_PREF_KEY, uuid);
            editor.commit();
        }
    }

    /**
     * Get UUID from prefs
     *
     * @param context application context
     * @return UUID String from prefs or null
     */
    @Nullable
    private static String getUUIDFromSharedPrefs(Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        if (sharedPref != null) {
            return sharedPref.getString(UUID_SHARED_PREF_KEY, null);
        } else {
            return null;
        }
    }

    /**
     * Check if is first launch
     */
    public static boolean isFirstLaunch(Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        if (sharedPref != null) {
            // Only the key's presence counts, not its value; once setFirstLaunchDone has written
            // it, this returns false.
            return !sharedPref.contains(FIRST_LAUNCH_SHARED_PREF_KEY);
        } else {
            // Without preferences the launch is reported as not first.
            return false;
        }
    }

    /**
     * Set default value for first launch reports that it was already done
     */
    public static void setFirstLaunchDone(Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        if (sharedPref != null) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(FIRST_LAUNCH_SHARED_PREF_KEY, true);
            editor.commit();
        }
    }

    /**
     * Set new base url.
     */
    public static void setBaseUrl(Context context, String value)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        if (sharedPref != null) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(BASE_URL, value);
            editor.commit();
        }
    }

    @NonNull
    public static String getBaseUrl(Context context, @NonNull String defaultBaseUrl) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        if (sharedPref != null) {
            // A stored override wins over the passed default, which is used only while nothing has
            // been set.
            return sharedPref.getString(BASE_URL, defaultBaseUrl);
        } else {
            return defaultBaseUrl;
        }
    }

    public static void setBucketSize(Context context, int bucketSize)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        if (sharedPref != null) {
            SharedPreferences.Editor editor = sharedPref.edit();
            // Stored as given with no range check, so zero or negative sizes are kept.
            editor.putInt(BUCKET_SIZE, bucketSize);
            editor.commit();
        }
    }

    public static int getBucketSize(Context context, int defaultBucketSize) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        if (sharedPref != null) {
            return sharedPref.getInt(BUCKET_SIZE, defaultBucketSize);
        } else {
            return defaultBucketSize;
        }
    }
}
