/*
 * Replaces the drawn position with a simulated one for testing. After the normal location
 * handling, it draws a fixed start point shifted by 0.0000005 degrees per update in both latitude
 * and longitude whenever a MapView is attached.
 */
package eu.sysavik.navidesk.presenter;

import eu.sysavik.navidesk.model.FirebaseDataProvider;
import eu.sysavik.navidesk.model.IPLocationProvider;
import eu.sysavik.navidesk.model.LoginManager;
import eu.sysavik.navidesk.view.interfaces.MainView;

public class TestMainPresenter extends MainPresenter {

    /**
     * Counts the simulated updates and advances only while a MapView is attached.
     */
    int counter = 0;

    public TestMainPresenter(MainView mainView, FirebaseDataProvider firebaseDataProvider, LoginManager loginManager, IPLocationProvider locationProvider) {
        super(mainView, firebaseDataProvider, loginManager, locationProvider);
    }

    @Override
    public void onLocationUpdate(Double lat, Double lon, Float horizontalAccuracy, Double altitude, Float altitudeAccuracy, Integer floor) {
        super.onLocationUpdate(lat, lon, horizontalAccuracy, altitude, altitudeAccuracy, floor);

        // simulated position drifting slightly on every update
        if(mapView != null){
            // Example: when counter is 2, lat is 50.3178912858762 minus 0.000001, which gives
            // 50.3178902858762.
            lat = 50.3178912858762 - (counter * 0.0000005);
            lon = 18.6639405996398 - (counter * 0.0000005);
            mapView.updatePosition(lat, lon);
            counter++;
        }
    }
}
