/*
 * Marks the user's first run with a "user.firstrun" event that adds no args of its own.
 */
package eu.sysavik.navianalytics.events;

import android.support.annotation.NonNull;

public final class FirstLaunchEvent extends Event {

    @NonNull
    @Override
    public String getName() {
        return "user.firstrun";
    }
}
