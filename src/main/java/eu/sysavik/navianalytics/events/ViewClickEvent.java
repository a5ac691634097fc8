/*
 * Logs a tap on a view as "view.click", identified by the tag passed in as the viewTag arg.
 */
package eu.sysavik.navianalytics.events;

import android.support.annotation.NonNull;

public class ViewClickEvent extends Event {

    public ViewClickEvent(String viewTag) {
        super();
        addArg("viewTag", viewTag);
    }

    @NonNull
    @Override
    public String getName() {
        return "view.click";
    }
}
