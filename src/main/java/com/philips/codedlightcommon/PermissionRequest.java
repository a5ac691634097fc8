package com.philips.codedlightcommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;

import java.util.Arrays;

/**
 * Handles Android Permissions for use with coded light detection.
 */
public class PermissionRequest {

    /**
     * Permission listener to receive the user result.
     */
    public interface Callback {
        /**
         * Called when user has accepted (or decline) permission request.
         * @param granted true if permission has been granted, false otherwise.
         */
        void onPermissionResult(boolean granted);
    }

    /** Callback for permission result */
    private Callback callback;

    /** Android specifier for one or more permissions */
    private String[] permissions;

    /** Android context hosting this handler */
    private Context context;

    /** True if permission request can be displayed to user again */
    private boolean askAgain = true;

    /** Receiver for permission results from the user */
    private PermissionResultReceiver receiver;

    /** Used to post result messages on the same Thread it was created on, to account
     * for Looper based Thread that don't have a call-back method.
     */
    private Handler handler;

    /**
     * Construct this permission check outside an Activity.
     * Requires that a {@link PermissionActivity} is available.
     *
     * @param context Context to use.
     * @param permission Android specifier of permission to request.
     * @param callback Listener to be notified for permission results.
     */
    public PermissionRequest(Context context, String permission, Callback callback) {
        this(context, new String[] { permission }, callback);
    }

    /**
     * Construct this permission check outside an Activity. Requires that a
     * {@link PermissionActivity} is available.
     *
     * @param context Context to use.
     * @param permissions List of Android specifiers of permissions to request.
     * @param callback Listener to be notified for permission results.
     */
    public PermissionRequest(Context context, String[] permissions, Callback callback) {
        super();
        this.receiver = new PermissionResultReceiver();
        this.context = context;
        this.permissions = permissions;
        this.callback = callback;
    }

    /**
     * Leaves context, permissions and callback null; request() and permissionsGranted() need them
     * set.
     */
    public PermissionRequest() {
        super();
        this.receiver = new PermissionResultReceiver();
    }

    /**
     * Receives results from a dialog for the permission request. Forwards back to users
     * {@link Callback}. Ensures the {@link Callback} runs on the Thread on which
     * {@link #request()} was called.
     */
    private class PermissionResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Unregister receiver to avoid Exception
            if (context != null) {
                // Unregistered on the first result, so the next request() can register the
                // receiver again.
                context.unregisterReceiver(receiver);
            }

            // Check this intent for the expected permissions names in this
            // request. They will be reported back to us.
            if (Arrays.equals(intent.getStringArrayExtra(PermissionActivity.PERMISSIONS), permissions)) {
                boolean result = permissionsGranted();
                // After a denial, later request() calls report false without showing the dialog
                // again.
                askAgain = result;
                notifyPermissionResult(result);
            }
        }
    }

    /**
     * Use this to manually check permissions.
     * @return true if all permissions have been granted.
     */
    public boolean permissionsGranted() {
        // An empty permission list counts as granted.
        boolean result = true;
        for (String permission : permissions) {
            result &= ActivityCompat.checkSelfPermission(context, permission) ==
                    PackageManager.PERMISSION_GRANTED;
        }
        return result;
    }

    /**
     * Requests a permission dialog asynchronously. This may return instantly if the permissions
     * have been granted previously.
     */
    public void request() {
        // Must be called on a thread with a Looper, because the callback is posted back to that
        // thread.
        handler = new Handler(Looper.myLooper());

        if (permissionsGranted()) {
            notifyPermissionResult(true);
            return;
        }

        if (askAgain) {
            // Listen to results from the activity we are about to launch
            context.registerReceiver(receiver, new IntentFilter(PermissionActivity.PERMISSION_RESULT));

            Intent permissionIntent = new Intent(context, PermissionActivity.class);
            permissionIntent.putExtra(PermissionActivity.PERMISSIONS, permissions);
            // Required because context may not be an Activity.
            permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(permissionIntent);
            return;
        }

        notifyPermissionResult(false);
    }

    /**
     * Notifies the result of the permission request.
     * @param result true if access has been granted.
     */
    private void notifyPermissionResult(final boolean result) {
        // The callback is always posted, never called directly, so it never runs inside request()
        // itself.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onPermissionResult(result);
            }
        });
    }
}
