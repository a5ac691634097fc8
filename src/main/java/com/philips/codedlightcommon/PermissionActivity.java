/*
 * Asks the system for the permissions named in the launching intent's PERMISSIONS extra, then
 * broadcasts PERMISSION_RESULT and closes itself. The broadcast carries only the requested names
 * and not the outcome, so the receiver matches the names to its request and checks the grant state
 * itself.
 */
package com.philips.codedlightcommon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * Shows an Android Permission dialog
 */
public class PermissionActivity extends Activity{

    private static final int MY_PERMISSIONS_REQUEST = 1;

    public static final String PERMISSIONS = "PERMISSIONS";

    /** Intent broadcast to notify user of the permission acceptance or decline */
    public static final String PERMISSION_RESULT = "com.philips.android.PERMISSION_RESULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts the system permission dialog; the answer arrives in onRequestPermissionsResult
        // with the same request code.
        ActivityCompat.requestPermissions(
                this,
                getIntent().getStringArrayExtra(PERMISSIONS),
                MY_PERMISSIONS_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {
                // Broadcast intent (event) to receivers
                Intent event = new Intent(PERMISSION_RESULT);
                // Echoes the requested names so a receiver can tell which request this result
                // belongs to.
                event.putExtra(PERMISSIONS, getIntent().getStringArrayExtra(PERMISSIONS));
                sendBroadcast(event);
                finish();
                break;
            }
        }
    }

    /**
     * Must run before either camera class is constructed, because both read their static context
     * when building a PermissionRequest.
     */
    public static void setCameraContext(Context context) {
        Camera.context = context;
        Camera1.context = context;
    }
}
