/*
 * Logs a screen opening as "view.open" with the screen name; the second constructor chains to the
 * first and then adds the extra data arg.
 */
package eu.sysavik.navianalytics.events;

import android.support.annotation.NonNull;

public class ViewOpenEvent extends Event {

    public ViewOpenEvent(String screenName) {
        super();
        addArg("name", screenName);
    }

    public ViewOpenEvent(String screenName, String extraData) {
        this(screenName);
        addArg("extra", extraData);
    }

    @NonNull
    @Override
    public String getName() {
        return "view.open";
    }
}
