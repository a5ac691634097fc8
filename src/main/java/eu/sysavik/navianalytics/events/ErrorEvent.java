/*
 * Stores a message and numeric code under the keys message and code in an event named "error"; the
 * class is marked deprecated.
 */
package eu.sysavik.navianalytics.events;

import android.support.annotation.NonNull;

@Deprecated
public class ErrorEvent extends Event {

    public ErrorEvent(String message, Integer errorCode){
        super();
        addArg("message", message);
        addArg("code", errorCode);
    }

    @NonNull
    @Override
    public String getName() {
        return "error";
    }
}
