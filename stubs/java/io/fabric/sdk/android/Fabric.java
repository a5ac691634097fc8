/*
 * Stand-in for Fabric (crash reporting, not rebuilt here): a plain stand-in that starts no kit and
 * reports nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
