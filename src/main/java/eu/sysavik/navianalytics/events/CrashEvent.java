/*
 * Records a crash as a "general.crash" event, storing exception name, thread and stack trace under
 * the short keys en, th and st.
 */
package eu.sysavik.navianalytics.events;

import android.support.annotation.NonNull;

public class CrashEvent extends Event{

    public CrashEvent(String exceptionName, String thread, String stackTrace){
        super();
        addArg("en", exceptionName);
        addArg("th", thread);
        addArg("st", stackTrace);
    }

    @NonNull
    @Override
    public String getName() {
        return "general.crash";
    }
}
