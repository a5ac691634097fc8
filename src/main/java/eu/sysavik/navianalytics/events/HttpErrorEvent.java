/*
 * Reports an HTTP failure as "http.error", with the message and numeric code stored under message
 * and code.
 */
package eu.sysavik.navianalytics.events;

import android.support.annotation.NonNull;

public class HttpErrorEvent extends Event {

    public HttpErrorEvent(String message, Integer errorCode){
        super();
        addArg("message", message);
        addArg("code", errorCode);
    }

    @NonNull
    @Override
    public String getName() {
        return "http.error";
    }
}
