/*
 * Drives MainActivity in Robolectric through AppRule's helpers: screens are reached by clicking
 * views by their text, fields are filled by their hint, and position comes from simulated GPS
 * fixes. Tests that need the welcome screen first get fixes at the seeded venue through
 * launchAtVenue. The static helpers here build on that state in order: register, then logIn, then
 * loggedInAtVenue, which DeskFlowTest reuses. Outcomes are read from the current fragment's data
 * binding, texts on the screen or anywhere in the window, the latest dialog, and the LoginManager
 * singleton. AppRule drops that singleton after each test along with the others, so every test
 * registers its own account.
 */
package eu.sysavik.navidesk;

import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import eu.sysavik.navianalytics.DispatcherIntentService;
import eu.sysavik.navianalytics.tools.SharedPrefs;
import eu.sysavik.navidesk.databinding.FragmentLoginIntroBinding;
import eu.sysavik.navidesk.databinding.FragmentRegisterBinding;
import eu.sysavik.navidesk.databinding.FragmentSplashBinding;
import eu.sysavik.navidesk.model.LoginManager;
import eu.sysavik.navidesk.view.MainActivity;

import static eu.sysavik.navidesk.AppRule.binding;
import static eu.sysavik.navidesk.AppRule.find;
import static eu.sysavik.navidesk.AppRule.screen;
import static eu.sysavik.navidesk.AppRule.shown;
import static eu.sysavik.navidesk.AppRule.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start, venue detection, the welcome screen and the account screens, driven through the views.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

    @Rule
    public AppRule rule = new AppRule();

    /**
     * From the welcome screen: registers an account, which leads to the login screen.
     */
    static void register(AppRule rule, MainActivity activity, String email) {
        // Next on the welcome screen leads to the login intro, whose Register button opens the
        // registration form; the closing Next submits it.
        rule.click(activity, "Next");
        rule.click(activity, "Register");
        type(screen(activity), "E-mail", email);
        type(screen(activity), "Password", "secret");
        rule.click(activity, "Next");
    }

    /**
     * From the welcome screen: registers an account and logs in with it.
     */
    static void logIn(AppRule rule, MainActivity activity, String email) {
        register(rule, activity, email);
        // The login screen that registration opens already shows the new address, so pressing Log
        // in there signs in with the account just made.
        rule.click(activity, "Log in");
    }

    static MainActivity loggedInAtVenue(AppRule rule, String email) {
        // launchAtVenue feeds 600 ms of fixes at the venue, so the welcome screen is showing
        // before the account steps begin.
        MainActivity activity = rule.launchAtVenue();
        logIn(rule, activity, email);
        return activity;
    }

    @Test
    public void startShowsTheSplashAndPreparesAnalytics() {
        MainActivity activity = rule.launchMain();

        assertTrue(binding(activity) instanceof FragmentSplashBinding);
        // Starting the app already clears the first-launch flag.
        assertFalse(SharedPrefs.isFirstLaunch(rule.app));
        // The first service queued at start is the analytics sync request, marked by PARAM_SYNC.
        Intent sync = shadowOf(rule.app).getNextStartedService();
        assertTrue(sync.getBooleanExtra(DispatcherIntentService.PARAM_SYNC, false));
    }

    @Test
    public void aFixNearTheVenueShowsItsWelcome() {
        MainActivity activity = rule.launchAtVenue();

        assertNotNull(find(screen(activity), "Welcome to the Sysavik office"));
        assertNotNull(find(screen(activity), "Find a free desk and check in when you get there."));
        assertTrue(find(screen(activity), "Next").isEnabled());
        // The venue's configuration went in while positioning was stopped: no error came back.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * How many live listeners the database stand-in holds for the path.
     */
    private static int watchers(String path) throws Exception {
        // A missing field makes getDeclaredField throw NoSuchFieldException, so a count of 0
        // always comes from a real list with no matching path.
        Field registrations = FirebaseDatabase.class.getDeclaredField("registrations");
        registrations.setAccessible(true);
        int count = 0;
        for (Object registration : (List<?>) registrations.get(FirebaseDatabase.getInstance())) {
            Field watched = registration.getClass().getDeclaredField("path");
            watched.setAccessible(true);
            // Each registration whose path field equals path counts once, so two listeners on the
            // same path give 2.
            if (path.equals(watched.get(registration))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aClosedScreenStopsWatchingTheVenuesRoom() throws Exception {
        // Built directly rather than through rule.launch, so AppRule's teardown does not destroy
        // it a second time; this test closes it itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // 600 ms of fixes at the venue is enough for the room to load and for one listener on
        // room/room1 to be added.
        rule.gps(AppRule.VENUE_LAT, AppRule.VENUE_LON, 600);
        assertEquals(1, watchers("room/room1"));

        // Running the lifecycle all the way to destroy must remove that listener.
        controller.pause().stop().destroy();
        assertEquals(0, watchers("room/room1"));
    }

    @Test
    public void aFixFarFromEveryVenueShowsTheOutsideNotice() {
        MainActivity activity = rule.launchMain();
        // A fix far from the seeded venue.
        rule.gps(52.37, 4.89, 600);

        assertNotNull(find(screen(activity), "You are outside of our venues"));
        // Next stays disabled, so the user cannot move past the notice.
        assertFalse(find(screen(activity), "Next").isEnabled());
    }

    @Test
    public void welcomeNextWithoutLoginShowsTheLoginIntro() {
        MainActivity activity = rule.launchAtVenue();
        rule.click(activity, "Next");

        assertTrue(binding(activity) instanceof FragmentLoginIntroBinding);
    }

    @Test
    public void registeringLeadsToTheLoginScreenAndATakenEmailIsShown() {
        MainActivity activity = rule.launchAtVenue();
        // Ends on the login screen for the new address.
        register(rule, activity, "ann@example.com");

        assertNotNull(find(screen(activity), "Log in to your account"));
        assertNotNull(find(screen(activity), "ann@example.com"));

        // Back from the login screen returns to the login intro, where Register is offered again.
        rule.back(activity);
        rule.click(activity, "Register");
        type(screen(activity), "E-mail", "ann@example.com");
        type(screen(activity), "Password", "other");
        // Registering the same address a second time must be refused, with the message shown in
        // the window and the registration form kept.
        rule.click(activity, "Next");

        assertNotNull(shown(activity, "The email address is already in use by another account."));
        assertTrue(binding(activity) instanceof FragmentRegisterBinding);
    }

    @Test
    public void loggingInShowsTheSearchWithTheUsersName() {
        MainActivity activity = loggedInAtVenue(rule, "bob@example.com");

        // The search screen greets the user by the account's address.
        assertNotNull(find(screen(activity), "Welcome back, bob@example.com"));
        assertTrue(LoginManager.getInstance().isUserLogged());
    }

    @Test
    public void aWrongPasswordOrAnUnknownAccountIsShownAndTheLoginScreenStays() {
        MainActivity activity = rule.launchAtVenue();
        register(rule, activity, "cid@example.com");
        // The address stays from registration; only the password is replaced.
        type(screen(activity), "Password", "wrong");
        rule.click(activity, "Log in");

        assertNotNull(shown(activity, "The password is invalid."));
        // The wrong password stays in its field, so this attempt differs only in the unknown
        // address.
        type(screen(activity), "E-mail", "nobody@example.com");
        rule.click(activity, "Log in");
        assertNotNull(shown(activity, "There is no account with this email address."));
        assertNotNull(find(screen(activity), "Log in to your account"));
        assertFalse(LoginManager.getInstance().isUserLogged());
    }

    @Test
    public void forgotPasswordNeedsAnEmailThenSendsTheMail() {
        MainActivity activity = rule.launchAtVenue();
        register(rule, activity, "dee@example.com");
        // Clears the address registration filled in, so the first request is made with none.
        type(screen(activity), "E-mail", "");
        rule.click(activity, "Forgot password?");

        assertNotNull(shown(activity, "Please enter your e-mail address"));

        type(screen(activity), "E-mail", "dee@example.com");
        rule.click(activity, "Forgot password?");

        // The success message comes as a dialog and is read from the platform's message view;
        // ShadowDialog.getLatestDialog returns the newest dialog shown.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("A password reset e-mail has been sent.", message.getText().toString());
    }

    @Test
    public void emailScreenNextShowsTheSearch() {
        MainActivity activity = rule.launchAtVenue();
        // Opens the e-mail screen directly instead of through the welcome buttons.
        activity.showEmailScreen(false);
        type(screen(activity), "E-mail", "eve@example.com");
        rule.click(activity, "Next");

        assertNotNull(find(screen(activity), "Find my desk"));
    }
}
