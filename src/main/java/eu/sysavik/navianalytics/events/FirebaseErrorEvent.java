/*
 * Carries a message and numeric code under message and code as a "firebase.error" event, the same
 * args the HTTP error event uses.
 */
package eu.sysavik.navianalytics.events;

import android.support.annotation.NonNull;

public class FirebaseErrorEvent extends Event {

    public FirebaseErrorEvent(String message, Integer errorCode){
        super();
        addArg("message", message);
        addArg("code", errorCode);
    }

    @NonNull
    @Override
    public String getName() {
        return "firebase.error";
    }
}
