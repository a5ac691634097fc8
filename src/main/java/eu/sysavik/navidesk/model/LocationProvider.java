/*
 * Common lifecycle for a position source: configure, attach listener, start or stop, resume or
 * pause.
 */
package eu.sysavik.navidesk.model;

public interface LocationProvider {

    void resetProviderWithNewConfiguration(String configuration);

    void setListener(IndoorLocationListener l);

    void start();

    void stop();

    void onResume();

    void onPause();
}
