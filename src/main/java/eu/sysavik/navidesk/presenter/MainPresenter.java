/*
 * Drives a desk-booking screen flow by reacting to button clicks, map taps and location updates,
 * updating a MainView and MapView, and writing desk status through FirebaseDataProvider. The first
 * location update with positive coordinates after the venue list has arrived decides the venue. It
 * then reconfigures the location provider for that venue, starts watching its room and loads its
 * map bytes. currentView records the screen shown and steers back navigation and the proximity
 * checks. A desk becomes reserved on a map tap, taken on check-in and free on check-out, with
 * reservedDeskId, userPositionState and deskSearchConstraints carried across these steps until
 * clearData resets them.
 */
package eu.sysavik.navidesk.presenter;

import android.support.annotation.Nullable;
import android.util.Log;

import com.google.firebase.database.ValueEventListener;

import eu.sysavik.navidesk.R;
import eu.sysavik.navidesk.model.FirebaseCompletion;
import eu.sysavik.navidesk.model.FirebaseDataProvider;
import eu.sysavik.navidesk.model.FirebaseOnCompleteListener;
import eu.sysavik.navidesk.model.FirebaseValueChange;
import eu.sysavik.navidesk.model.IndoorLocationListener;
import eu.sysavik.navidesk.model.LocationProvider;
import eu.sysavik.navidesk.model.LoginManager;
import eu.sysavik.navidesk.model.entity.Attendee;
import eu.sysavik.navidesk.model.entity.CheckoutData;
import eu.sysavik.navidesk.model.entity.Desk;
import eu.sysavik.navidesk.model.entity.DeskSearchConstraints;
import eu.sysavik.navidesk.model.entity.Room;
import eu.sysavik.navidesk.model.entity.User;
import eu.sysavik.navidesk.model.entity.UserPositionState;
import eu.sysavik.navidesk.model.entity.Venue;
import eu.sysavik.navidesk.tools.Utils;
import eu.sysavik.navidesk.view.interfaces.MainView;
import eu.sysavik.navidesk.view.interfaces.MapView;
import eu.sysavik.navimap.MapCallback;
import eu.sysavik.navimap.ProximityDetector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class MainPresenter implements IndoorLocationListener, MapCallback {

    private MainView mainView;
    private FirebaseDataProvider firebaseDataProvider;
    private LoginManager loginManager;
    private LocationProvider locationProvider;
    private DeskSearchConstraints deskSearchConstraints;
    private String reservedDeskId;
    /**
     * Each transition sets this right after showing the matching screen, so onBackClick and
     * onLocationUpdate act on the screen actually shown.
     */
    private CurrentView currentView = CurrentView.WELCOME;
    /**
     * Its in and out flags keep the check-in and check-out prompts from repeating until clearData
     * sets it back to unknown.
     */
    private UserPositionState userPositionState = new UserPositionState();
    /**
     * Holds map bytes that arrived while no MapView was attached; showMap hands them over and
     * clears the field.
     */
    private byte[] tmpMapData;
    /**
     * Built from the room meta anchors in fetchRoomFromVenue and stays null until a room with meta
     * has been received.
     */
    private ProximityDetector proximityDetector;
    @Nullable
    private Room currentRoom;
    @Nullable
    private Venue currentVenue;
    @Nullable
    private ArrayList<Venue> venues;
    @Nullable
    protected MapView mapView;
    /**
     * Counts location updates for the one-in-three throttle in onLocationUpdate.
     */
    private int eventCounter;
    /**
     * Zero means no dwell timer is running; otherwise it holds the millisecond time at which the
     * current in-range or out-of-range streak began. The check-in and check-out checks share it.
     */
    private long lastProximityTimestamp;
    /**
     * The live room listener of fetchRoomFromVenue, removed in onDestroy.
     */
    @Nullable
    private ValueEventListener roomListener;


    /**
     * Registers itself with the location provider so that position updates and location errors
     * arrive in this presenter; the search constraints start empty.
     */
    public MainPresenter(MainView mainView, FirebaseDataProvider firebaseDataProvider,
                         LoginManager loginManager, LocationProvider locationProvider){
        this.mainView = mainView;
        this.firebaseDataProvider = firebaseDataProvider;
        this.loginManager = loginManager;
        this.locationProvider = locationProvider;
        deskSearchConstraints = new DeskSearchConstraints();
        locationProvider.setListener(this);
    }

    /**
     * Until onChange delivers a list, venues stays null and onLocationUpdate does no venue
     * matching; onChange may also deliver null.
     */
    public void init(){
        mainView.showSplashScreen();
        firebaseDataProvider.getVenues(new FirebaseValueChange<ArrayList<Venue>>() {
            @Override
            public void onChange(@Nullable ArrayList<Venue> value) {
                venues = value;
            }

            @Override
            public void onError(String error, int errorCode) {
                mainView.showError(error + " Code: " + errorCode);
            }
        });
    }

    /**
     * The screen is gone: stops watching the room.
     */
    public void onDestroy() {
        if (roomListener != null) {
            // Uses the current venue's room id, the same id that fetchRoomFromVenue registered the
            // listener under.
            firebaseDataProvider.removeRoomListener(currentVenue.getRoomId(), roomListener);
            roomListener = null;
        }
    }

    public void setMapView(@Nullable MapView mapView) {
        this.mapView = mapView;
    }

    // BUTTON CLICK LISTENERS
    public void onBackClick(){
        // Map, invites and check-out success return to search, with check-out success clearing the
        // booking first; welcome, check-in success and search pause the view; login and register
        // step back to the intro, and the intro steps back to welcome.
        switch (currentView){
            case WELCOME:
                mainView.pause();
                break;
            case MAP:
                showSearchView();
                break;
            case CHECK_IN_SUCCESS:
                mainView.pause();
                break;
            case INVITES:
                showSearchView();
                break;
            case CHECK_OUT_SUCCESS:
                clearData();
                showSearchView();
                break;
            case LOGIN_INTRO:
                mainView.showWelcomeScreen(currentVenue, true);
                currentView = CurrentView.WELCOME;
                break;
            case LOGIN:
                mainView.showLoginIntroView(true);
                currentView = CurrentView.LOGIN_INTRO;
                break;
            case REGISTER:
                mainView.showLoginIntroView(true);
                currentView = CurrentView.LOGIN_INTRO;
                break;
            case SEARCH:
                mainView.pause();
            default:
                break;
        }
    }

    public void onWelcomeSkipClick(){
        // Logged-in users skip the login intro and go straight to search.
        if(loginManager.isUserLogged()) {
            showSearchView();
        } else {
            mainView.showLoginIntroView(false);
            currentView = CurrentView.LOGIN_INTRO;
        }
    }

    public void onRegisterClick(){
        mainView.showRegisterView();
        currentView = CurrentView.REGISTER;
    }

    public void onLoginClick(){
        mainView.showLoginView(new User());
        currentView = CurrentView.LOGIN;
    }

    public void onRegisterNextClick(User user){
        // The progress dialog stays up until one of the two callbacks hides it.
        mainView.showProgressDialog(true);
        loginManager.register(user, new FirebaseOnCompleteListener<User>() {
            @Override
            public void onComplete(User user) {
                mainView.showError("Success");
                mainView.showProgressDialog(false);
                // The login view is prefilled with the user returned by registration.
                mainView.showLoginView(user);
                currentView = CurrentView.LOGIN;
            }

            @Override
            public void onError(String errorMsg, int errorCode) {
                mainView.showError(errorMsg);
                mainView.showProgressDialog(false);
            }
        });
    }

    public void onLoginNextClick(User user){
        mainView.showProgressDialog(true);
        loginManager.login(user, new FirebaseOnCompleteListener<User>() {
            @Override
            public void onComplete(User user) {
                mainView.showError("Success");
                mainView.showProgressDialog(false);
                showSearchView();
            }

            @Override
            public void onError(String errorMsg, int errorCode) {
                mainView.showError(errorMsg);
                mainView.showProgressDialog(false);
            }
        });
    }

    public void onUserDetailsNextClick(User user) {

    }

    public void onSendInvitesClick(DeskSearchConstraints deskSearchConstraints){
        // Only the view receives these constraints; onDoneInviteClick validates the attendees held
        // in the presenter's own field.
        mainView.showInviteView(deskSearchConstraints);
        currentView = CurrentView.INVITES;
    }

    public void onDoneInviteClick() {
        boolean isOk = true;
        // Every attendee is checked, even after a failure, so each invalid address gets its flag
        // set; an empty list counts as valid.
        for (Attendee a : deskSearchConstraints.getAttendees()) {
            if(!Utils.verifyEmail(a.getEmail())) {
                isOk = false;
                a.isValid.set(false);
            } else {
                a.isValid.set(true);
            }
        }
        if(isOk) {
            // Leaves the invite screen through back navigation, which from INVITES shows the
            // search view.
            onBackClick();
        }
    }

    public void onForgotPasswordClick(User user){
        // A null or empty email is rejected before any request is sent.
        if(user.getEmail() == null || user.getEmail().isEmpty()){
            mainView.showError(R.string.error_email_missing);
            return;
        }
        mainView.showProgressDialog(true);
        loginManager.sendPasswordResetEmail(user.getEmail(), new FirebaseOnCompleteListener<Void>() {
            @Override
            public void onComplete(Void object) {
                mainView.showSuccessDialog(R.string.success, R.string.password_reset_email_sent);
                mainView.showProgressDialog(false);
            }

            @Override
            public void onError(String errorMsg, int errorCode) {
                mainView.showError(errorMsg);
                mainView.showProgressDialog(false);
            }
        });
    }

    public void onEmailNextClick(User user) {
        if(user.getEmail() != null && !user.getEmail().isEmpty() && !user.getEmail().matches(".*@.*/..*")) {

        }
        showSearchView();
    }

    public void onFindMyDeskClick(DeskSearchConstraints deskSearchConstraints){
        // Stamps the logged-in user id on the presenter's own constraints before the map is shown.
        this.deskSearchConstraints.setUserId(loginManager.getUserId());
        showMap();
    }

    public void onMapCheckInClick(){
        checkUserIn();
    }

    /**
     * Both the map button and the confirmation dialog lead to the same check-in write.
     */
    public void onCheckInConfirmClick(){
        checkUserIn();
    }

    public void onCheckOutClick(){
        mainView.showCheckOutConfirmation();
    }

    public void onCheckOutConfirmClick(){
        checkUserOut();
    }

    public void onCloseCheckOutSuccessScreen(){
        mainView.showWelcomeScreen(currentVenue, false);
        currentView = CurrentView.WELCOME;
    }

    // END OF BUTTON CLICK LISTENERS

    @Override
    public void onMapItemClick(String deskId){
        // A tap reserves only when the room has desks and Utils accepts the desk for the current
        // constraints; an id missing from the map yields a null desk, which is passed on as is.
        if(currentRoom != null && currentRoom.getDesks() != null &&
                Utils.deskCanBeSelectedByUser(currentRoom.getDesks().get(deskId), deskSearchConstraints)) {
            reserveDeskForUser(deskId);
        }
    }

    @Override
    public void onError(Error error) {
        // The three location problems get specific dialogs, connection failures stay silent, and
        // any other value shows its enum name.
        if(error == Error.LOCATION_DISABLED){
            mainView.showErrorDialog(R.string.location_disabled_title, R.string.location_disabled_msg);
        } else if ( error == Error.DEVICE_NOT_SUPPORTED){
            mainView.showErrorDialog(R.string.device_not_supported_title, R.string.device_not_supported_msg);
        } else if ( error == Error.LOCATION_ACCESS_ERROR){
            mainView.showErrorDialog(R.string.location_access_error_title, R.string.location_access_error_msg);
        } else if( error == Error.CONNECTION_FAILED){
            // connection failures are not reported to the user
        } else {
            mainView.showUnknownErrorDialog(error.toString());
        }
    }

    @Override
    public void onLocationUpdate(Double lat, Double lon, Float horizontalAccuracy, Double altitude, Float altitudeAccuracy, Integer floor) {
        // Example: lat 50.3 and lon 18.6 pass the sign test, but a zero or negative value in
        // either coordinate never picks a venue.
        if(currentVenue == null && venues != null && lat > 0 && lon > 0) {
            currentVenue = Utils.checkProximityToVenues(venues, lat, lon);
            if(currentVenue != null) {
                // The provider is reconfigured with the venue key before the room and map are
                // fetched.
                locationProvider.resetProviderWithNewConfiguration(currentVenue.getKey());
                mainView.showWelcomeScreen(currentVenue, false);
                fetchRoomFromVenue(currentVenue);
                fetchRoomMap(currentVenue);
            } else {
                mainView.showOutsideOfVenueInfo();
                // Because currentVenue is no longer null, this branch is not taken again, so the
                // venue search runs at most once.
                currentVenue = Venue.getNoneVenueType();
            }
        } else if(currentVenue != null && currentVenue.isValidVenue()){
            // only every third location update is processed
            eventCounter++;
            // Example: updates one and two return early, and the third resets the counter and is
            // processed, so one update in three is handled.
            if(eventCounter < 3) {
                return;
            } else {
                eventCounter = 0;
            }

            if (mapView != null) {
                mapView.updatePosition(lat, lon);
            }
            // Check-in prompt: only on the map screen, with a desk reserved, before the user is
            // marked in. Because of the throttle above, the real dwell time is longer than the
            // 1000 ms below.
            // proximityDetector exists only once room meta has been loaded.
            if(!userPositionState.isIn() && currentRoom != null && reservedDeskId != null &&
                    currentView == CurrentView.MAP && proximityDetector != null){
                // The reserved desk is looked up by id in the room's desk map.
                Desk desk = currentRoom.getDesks().get(reservedDeskId);
                // Targets the desk centre, e.g. posX 10 and width 4 give x 12.
                if(proximityDetector.isInRangeOf(desk.getPosX() + (desk.getWidth() / 2.0), desk.getPosY() + (desk.getHeight() / 2.0), lat, lon)){
                    // The first in-range update starts the timer and a later one at least 1000 ms
                    // on fires the prompt and resets it; any out-of-range update resets it.
                    // Example: in range at 0 ms, still waiting at 600 ms, prompt at 1200 ms.
                    if(lastProximityTimestamp == 0) {
                        lastProximityTimestamp = System.currentTimeMillis();
                    } else if(System.currentTimeMillis() - lastProximityTimestamp >= 1000){
                        onUserEnteredDeskRange();
                        lastProximityTimestamp = 0;
                    }
                }else{
                    lastProximityTimestamp = 0;
                }
            }

            // The check-out watch runs only on the check-in success screen and stops once the user
            // is marked out.
            if(!userPositionState.isOut() && currentView == CurrentView.CHECK_IN_SUCCESS && proximityDetector != null){
                Desk desk = currentRoom.getDesks().get(reservedDeskId);
                // The range is set to 6 before every check on this screen.
                proximityDetector.setRange(6d);
                if(!proximityDetector.isInRangeOf(desk.getPosX() + (desk.getWidth() / 2.0), desk.getPosY() + (desk.getHeight() / 2.0), lat, lon)){
                    // The user must stay out of range for 6000 ms; coming back into range in
                    // between restarts the wait.
                    if(lastProximityTimestamp == 0) {
                        lastProximityTimestamp = System.currentTimeMillis();
                    } else if(System.currentTimeMillis() - lastProximityTimestamp >= 6000){
                        onUserExitedDeskRange();
                        // Reset so the next check-in dwell starts from a clean state.
                        lastProximityTimestamp = 0;
                    }
                }else{
                    lastProximityTimestamp = 0;
                }
            }
        }

    }

    @Override
    public void onHeadingUpdate(Float headingDegrees, Float headingAccuracy) {

    }

    /**
     * The screens this presenter can show; the current one is kept in currentView.
     */
    private enum CurrentView{
        WELCOME, SEARCH, CHECK_IN_SUCCESS, REGISTER, LOGIN, LOGIN_INTRO, CHECK_OUT_SUCCESS, INVITES, MAP
    }

    private void checkUserIn(){
        // The screen switches only when the write succeeds, so a failed write leaves the user on
        // the current screen.
        firebaseDataProvider.setDeskStatus(currentRoom.getId(), reservedDeskId, Desk.STATUS_TAKEN,
                new FirebaseCompletion() {
                    @Override
                    public void onError() {
                        mainView.showError("Cannot set the desk as taken");
                    }

                    @Override
                    public void onSuccess() {
                        mainView.showCheckInScreen(currentRoom, false);
                        currentView = CurrentView.CHECK_IN_SUCCESS;
                    }
                });
    }

    private void checkUserOut(){
        // Marks the reserved desk free again; the check-out screen follows only after the write
        // succeeds.
        firebaseDataProvider.setDeskStatus(currentRoom.getId(), reservedDeskId, Desk.STATUS_FREE,
                new FirebaseCompletion() {
                    @Override
                    public void onError() {
                        mainView.showError("Check out right now, please try again or ask for assistance");
                    }

                    @Override
                    public void onSuccess() {
                        // The checkout summary is filled with fixed values rather than measured
                        // ones.
                        CheckoutData checkoutData = new CheckoutData();
                        checkoutData.setTime(1);
                        checkoutData.setEstimatedCost(5);
                        checkoutData.setEstimatedEnergySaved(50);
                        // The booking is cleared before the success screen is shown, so a later
                        // back press from it starts a fresh search.
                        clearData();
                        mainView.showCheckOutSuccessScreen(checkoutData);
                        currentView = CurrentView.CHECK_OUT_SUCCESS;
                    }
                });
    }

    private void onUserEnteredDeskRange(){
        // Marking the user in first stops the map-screen check from prompting again.
        userPositionState.setIn();
        mainView.showCheckInConfirmation();
    }

    private void onUserExitedDeskRange(){
        // Marking the user out stops further check-out checks on the success screen.
        userPositionState.setOut();
        mainView.showCheckOutConfirmation();
    }

    private boolean reserveDeskForUser(@Nullable final String deskId){
        // Returns false with no write when a desk is already reserved, the room or its desks are
        // missing, or the id is null. A true result means only that the write was requested.
        if(reservedDeskId != null ||
                currentRoom == null ||
                currentRoom.getDesks() == null ||
                deskId == null){
            return false;
        } else {
            firebaseDataProvider.setDeskStatus(currentRoom.getId(), deskId, Desk.STATUS_RESERVED,
                    new FirebaseCompletion() {
                        @Override
                        public void onError() {
                            mainView.showError("Error reserving the desk");
                        }

                        @Override
                        public void onSuccess() {
                            if (mapView != null) {
                                mapView.navigateToRoom(deskId);
                            }
                            // The reservation is recorded only after the write succeeds.
                            reservedDeskId = deskId;
                            // Invitations go out only for meeting-room searches that have
                            // attendees, and a successful send is silent.
                            if(deskSearchConstraints.isMeetingRoom() &&
                                    !deskSearchConstraints.getAttendees().isEmpty()) {
                                firebaseDataProvider.sendInvitations(currentRoom.getId(), reservedDeskId,
                                        deskSearchConstraints.getAttendees(), new FirebaseCompletion() {
                                            @Override
                                            public void onSuccess() {
                                            }

                                            @Override
                                            public void onError() {
                                                mainView.showError("Cannot send invitations");
                                            }
                                        });
                            }
                        }
                    });
            return true;
        }
    }

    private void showMap() {
        // Without a loaded room no screen change happens and only an error is shown.
        if (currentRoom != null) {
            mainView.showMapScreen(false);
            currentView = CurrentView.MAP;
            if (mapView != null) {
                // The order is reset, pending bytes, filtered desks, draw, and then the route to a
                // desk already reserved, so returning to the map keeps the route.
                mapView.resetMapParams();
                // Buffered bytes are used once and then dropped.
                if (tmpMapData != null) {
                    mapView.setMap(tmpMapData);
                    tmpMapData = null;
                }
                mapView.setDesks(Utils.getMatchingDesks(currentRoom.getDesks(), deskSearchConstraints));
                mapView.drawMap(currentRoom);
                if (reservedDeskId != null) {
                    mapView.navigateToRoom(reservedDeskId);
                }
            } else {
                mainView.showError("Map view is null");
            }
        } else {
            mainView.showError("Cannot retrieve room.");
        }
    }

    private void showSearchView(){
        mainView.showSearchView(loginManager.getUserName(), deskSearchConstraints, false);
        currentView = CurrentView.SEARCH;
    }

    private void clearData(){
        userPositionState.setUnknown();
        reservedDeskId = null;
        // A fresh constraints object discards the previous search and its attendees.
        deskSearchConstraints = new DeskSearchConstraints();
    }

    private void fetchRoomFromVenue(Venue venue){
        // The listener is kept so onDestroy can remove it; onChange can fire again whenever the
        // room data changes.
        roomListener = firebaseDataProvider.getRoomById(venue.getRoomId(), new FirebaseValueChange<Room>() {
            @Override
            public void onChange(@Nullable Room room) {
                currentRoom = room;
                if(currentRoom != null && currentRoom.getDesks() != null) {
                    // Copies each map key into its Desk so that every desk carries its own id.
                    for (Map.Entry<String, Desk> entry : currentRoom.getDesks().entrySet()) {
                        entry.getValue().setId(entry.getKey());
                    }
                }

                if(currentRoom != null && currentRoom.getMeta() != null){
                    // The detector is rebuilt from the two meta anchors on every room change.
                    proximityDetector = ProximityDetector.fromAnchors(
                            Arrays.asList(currentRoom.getMeta().getFirstAnchor(), currentRoom.getMeta().getSecondAnchor()));
                }

                // The map is redrawn only while the map screen is shown; otherwise showMap draws
                // it later.
                if(mapView != null && currentView == CurrentView.MAP && currentRoom != null){
                    mapView.setDesks(Utils.getMatchingDesks(currentRoom.getDesks(), deskSearchConstraints));
                    mapView.drawMap(currentRoom);
                }
            }

            @Override
            public void onError(String error, int errorCode) {
                // Errors without a message are not shown.
                if(error != null) {
                    mainView.showError(error);
                }
            }
        });
    }

    private void fetchRoomMap(Venue venue){
        // The bytes go straight to the MapView when one is attached; otherwise they wait in
        // tmpMapData for showMap.
        firebaseDataProvider.getVenueMap(venue.getRoomId(), new FirebaseValueChange<byte[]>() {
            @Override
            public void onChange(@Nullable byte[] bytes) {
                if (mapView != null) {
                    Log.d("map", "onChange: Setting map directly on mapView");
                    mapView.setMap(bytes);
                } else {
                    Log.d("map", "onChange: Setting map to temp");
                    tmpMapData = bytes;
                }
            }

            @Override
            public void onError(String error, int errorCode) {
                mainView.showError(R.string.cannot_retrieve_map);
            }
        });
    }
}
