package eu.sysavik.navianalytics;

import android.content.Context;
import android.content.Intent;

import eu.sysavik.navianalytics.tools.Logger;

/**
 * Hands each job to DispatcherIntentService, so network work never runs on the caller's thread.
 */
class Dispatcher {

    private Context context;
    private String baseUrl;

    /**
     * The URL is copied into every intent when it is built, so later URL changes never reach
     * intents already started.
     */
    Dispatcher(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
    }

    /**
     * Sends events to server. If network error occurs, data is preserved for next try.
     *
     * @param message Message in JSON format, which content will be sent to the server
     */
    void dispatch(String message) {
        Logger.dispatch("Preparing dispatch service");
        Intent msgIntent = new Intent(context, DispatcherIntentService.class);
        msgIntent.putExtra(DispatcherIntentService.PARAM_MESSAGE, message);
        msgIntent.putExtra(DispatcherIntentService.PARAM_BASE_URL, baseUrl);
        // IntentService queues intents and handles them one at a time, so repeated dispatches
        // never send in parallel.
        context.startService(msgIntent);
        Logger.dispatch("Dispatch service started");
    }

    /**
     * Sends the cached files from local storage without storing new data.
     */
    void synchronize() {
        Logger.dispatch("Preparing synchronize service");
        Intent msgIntent = new Intent(context, DispatcherIntentService.class);
        msgIntent.putExtra(DispatcherIntentService.PARAM_BASE_URL, baseUrl);
        // No message extra is set, so the service only resends the files already cached.
        msgIntent.putExtra(DispatcherIntentService.PARAM_SYNC, true);
        context.startService(msgIntent);
        Logger.dispatch("Synchronize service started");
    }

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
