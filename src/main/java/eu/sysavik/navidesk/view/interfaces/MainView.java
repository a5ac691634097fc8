/*
 * Declares the operations a main screen offers to whatever drives it: moving between login,
 * registration, welcome, search, email, map, check-in, check-out and invite screens, plus success,
 * error and progress dialogs and pause and close hooks.
 */
package eu.sysavik.navidesk.view.interfaces;

import android.support.annotation.StringRes;

import eu.sysavik.navidesk.model.entity.CheckoutData;
import eu.sysavik.navidesk.model.entity.DeskSearchConstraints;
import eu.sysavik.navidesk.model.entity.Room;
import eu.sysavik.navidesk.model.entity.User;
import eu.sysavik.navidesk.model.entity.Venue;

/**
 * Contract for the main screen. Each show method switches to one screen or dialog, and the isBack
 * flags choose whether the change slides in as a step back.
 */
public interface MainView {
    void showSplashScreen();
    void showLoginView(User user);
    void showLoginIntroView(boolean isBack);
    void showRegisterView();
    void showWelcomeScreen(Venue venue, boolean isBack);
    void showSearchView(String userName, DeskSearchConstraints searchConstraints, boolean isBack);
    void showEmailScreen(boolean isBack);
    void showMapScreen(boolean isBack);
    void showCheckInScreen(Room room, boolean isBack);
    void showCheckInConfirmation();
    void showOutsideOfVenueInfo();
    /**
     * Both arguments are Android string resource ids, not literal text.
     */
    void showSuccessDialog(@StringRes int title, @StringRes int message);
    void showUnknownErrorDialog(String message);
    void showCheckOutConfirmation();
    void showCheckOutSuccessScreen(CheckoutData userCheckoutData);
    void showInviteView(DeskSearchConstraints searchConstraints);
    void showErrorDialog(int title, int errorMessage);
    void showProgressDialog(boolean stayVisible);
    /**
     * One of two showError overloads: this one takes ready text, the next a string resource id.
     */
    void showError(String message);
    void showError(@StringRes int errorId);
    void pause();
    void close();
}
