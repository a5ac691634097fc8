/*
 * Drives desk search, invitations, reservation, check-in, check-out and back navigation through
 * MainActivity. Outcomes are checked in the views, the latest dialog and values read back from the
 * database with rule.read. The map's state lives in private fields of the navimap classes Map and
 * ZoomMap, so field and mapObjects read it by reflection, and tap inverts the map's display
 * transform to turn a map pixel into a touch on its PhotoView. gpsOf converts a map pixel to
 * latitude and longitude through the room's two anchors, and gpsAt reports that position long
 * enough for it to be taken. Most tests chain loggedInAtVenue, Find my desk, a fix on the corridor
 * and a tap on a desk, as reserveDesk1 does.
 */
package eu.sysavik.navidesk;

import android.content.DialogInterface;
import android.databinding.ObservableArrayList;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import eu.sysavik.navidesk.adapter.BaseListAdapter;
import eu.sysavik.navidesk.databinding.FragmentInviteBinding;
import eu.sysavik.navidesk.databinding.FragmentLoginIntroBinding;
import eu.sysavik.navidesk.databinding.FragmentMapBinding;
import eu.sysavik.navidesk.model.LoginManager;
import eu.sysavik.navidesk.model.entity.Attendee;
import eu.sysavik.navidesk.model.entity.MMetaData;
import eu.sysavik.navidesk.view.MainActivity;
import eu.sysavik.navimap.CoordinateConverter;
import eu.sysavik.navimap.MapView;
import eu.sysavik.navimap.entity.MapObject;
import eu.sysavik.navimap.entity.PointF;

import static eu.sysavik.navidesk.AccountFlowTest.logIn;
import static eu.sysavik.navidesk.AccountFlowTest.loggedInAtVenue;
import static eu.sysavik.navidesk.AppRule.binding;
import static eu.sysavik.navidesk.AppRule.find;
import static eu.sysavik.navidesk.AppRule.screen;
import static eu.sysavik.navidesk.AppRule.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Desk search, invitations, the map, reservation, check-in, check-out and back navigation, driven
 * through the views with the seeded room (map pixels: desk1 at 40,40 40x30; meeting1 at 40,180
 * 120x80; a corridor along y = 120).
 */
@RunWith(RobolectricTestRunner.class)
public class DeskFlowTest {

    @Rule
    public AppRule rule = new AppRule();

    private static Object field(Object object, String className, String name) throws Exception {
        // getDeclaredField sees only fields declared in that exact class, so the declaring class
        // is named rather than taken from object.getClass(). The map object is a MapView while
        // these fields sit in Map and ZoomMap, which it must extend, or Field.get throws
        // IllegalArgumentException.
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, MapObject> mapObjects(MapView map) throws Exception {
        // The drawn map objects keyed by id, such as desk1 or meeting1.
        return (Map<String, MapObject>) field(map, "eu.sysavik.navimap.Map", "mapObjects");
    }

    private static MapView map(MainActivity activity) {
        // Valid only while the map screen is shown, because the cast applies to whatever binding
        // the current screen has.
        return ((FragmentMapBinding) binding(activity)).map;
    }

    /**
     * Taps the map where the map pixel x, y is shown.
     */
    private void tap(MainActivity activity, float x, float y) throws Exception {
        MapView map = map(activity);
        // getDisplayRect is private to ZoomMap, so it is called by reflection; the rectangle is
        // where the image is drawn inside the view.
        Method displayRect = Class.forName("eu.sysavik.navimap.ZoomMap").getDeclaredMethod("getDisplayRect");
        displayRect.setAccessible(true);
        RectF rect = (RectF) displayRect.invoke(map);
        // A map pixel is multiplied by scaleX or scaleY, shifted by the rectangle's origin and
        // stretched by the ratio of container size to rectangle size. For example, with scaleX 2,
        // rect.left 10, a rectangle 400 wide and a container 800 wide, x = 60 becomes (60 × 2 −
        // 10) × 2 = 220.
        double scaleX = (double) field(map, "eu.sysavik.navimap.ZoomMap", "scaleX");
        double scaleY = (double) field(map, "eu.sysavik.navimap.ZoomMap", "scaleY");
        double scfx = (int) field(map, "eu.sysavik.navimap.Map", "mapContainerWidth") / (rect.right - rect.left);
        double scfy = (int) field(map, "eu.sysavik.navimap.Map", "mapContainerHeight") / (rect.bottom - rect.top);
        PhotoView photoView = (PhotoView) map.getChildAt(0);
        // Calls the PhotoView's tap listener directly with the computed view coordinates instead
        // of sending touch events; the idle afterwards lets the map's reaction run.
        photoView.getOnViewTapListener().onViewTap(photoView,
                (float) ((x * scaleX - rect.left) * scfx), (float) ((y * scaleY - rect.top) * scfy));
        rule.idle();
    }

    /**
     * Latitude and longitude of a map pixel of the seeded room.
     */
    private double[] gpsOf(float x, float y) {
        // Needs the room's metadata in the database; its two anchors fix the conversion from map
        // pixels to latitude and longitude.
        MMetaData meta = rule.read("room/room1/meta", MMetaData.class);
        PointF position = CoordinateConverter.fromAnchors(Arrays.asList(meta.getFirstAnchor(), meta.getSecondAnchor()))
                .pixelCoordinateToLatLng(new PointF(x, y));
        // The converter's point holds longitude in x and latitude in y, so they are swapped into
        // the latitude, longitude order that rule.gps takes.
        return new double[]{position.y, position.x};
    }

    /**
     * The phone reports the map pixel's position long enough for the presenter, which takes one
     * fix in three, to see it more than once.
     */
    private void gpsAt(float x, float y) {
        double[] position = gpsOf(x, y);
        // 1200 ms at one fix per 200 ms gives six fixes, of which the presenter takes two.
        rule.gps(position[0], position[1], 1200);
    }

    private void clickDescription(MainActivity activity, String description) {
        rule.idle();
        // Matches by content description, for controls that show no text; String.valueOf turns a
        // missing description into the text null, which none of the names used here equals.
        find(screen(activity), v -> description.contentEquals(String.valueOf(v.getContentDescription()))).performClick();
        rule.idle();
    }

    private static AlertDialog dialog() {
        // Casts to the support library's AlertDialog; a dialog of any other kind throws
        // ClassCastException here.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void confirm() {
        // Presses the positive button of the newest dialog, then lets its handlers run.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.idle();
    }

    /**
     * Logged in, on the map of public desks, with a position known, desk1 reserved.
     */
    private MainActivity reserveDesk1(String email) throws Exception {
        MainActivity activity = loggedInAtVenue(rule, email);
        rule.click(activity, "Find my desk");
        // Pixel 100,120 lies on the corridor along y = 120, giving the user a known position on
        // the route network.
        gpsAt(100, 120);
        // Pixel 60,55 falls inside desk1, which spans x 40 to 80 and y 40 to 70.
        tap(activity, 60, 55);
        return activity;
    }

    @Test
    public void searchControlsSetTheConstraintsAndTheMapShowsOnlyMatchingDesks() throws Exception {
        MainActivity activity = loggedInAtVenue(rule, "fay@example.com");
        // The search starts at 1h 30m and each time control moves it by 15 minutes: one step up
        // gives 1h 45m, and two steps down from there give 1h 15m.
        assertNotNull(find(screen(activity), "1h 30m"));
        clickDescription(activity, "More time");
        assertNotNull(find(screen(activity), "1h 45m"));
        clickDescription(activity, "Less time");
        clickDescription(activity, "Less time");
        assertNotNull(find(screen(activity), "1h 15m"));

        // The group size row stays hidden until the meeting-room option is chosen.
        assertEquals(View.INVISIBLE, find(screen(activity), "Group size").getVisibility());
        rule.click(activity, "Meeting room");
        assertEquals(View.VISIBLE, find(screen(activity), "Group size").getVisibility());
        rule.click(activity, "4");
        TextView four = find(screen(activity), "4");
        // The chosen group size is marked with the accent text color.
        assertEquals(ContextCompat.getColor(activity, R.color.colorAccent), four.getCurrentTextColor());

        rule.click(activity, "Find my desk");

        Map<String, MapObject> desks = mapObjects(map(activity));
        // After a search for a meeting room only the meeting rooms are drawn, free and taken ones
        // in their own colors.
        assertEquals(new HashSet<>(Arrays.asList("meeting1", "meeting2")), desks.keySet());
        assertEquals(R.color.deskFree, desks.get("meeting1").getBackgroundColor());
        assertEquals(R.color.deskTaken, desks.get("meeting2").getBackgroundColor());
        PhotoView photoView = (PhotoView) map(activity).getChildAt(0);
        assertNotNull(photoView.getDrawable());
        // The floor plan is loaded into the PhotoView and not zoomed out below its minimum scale.
        assertTrue(photoView.getScale() >= photoView.getMinimumScale());
    }

    @Test
    public void invitesFlagBadEmailsAndReturnToTheSearchWhenAllAreValid() {
        MainActivity activity = loggedInAtVenue(rule, "gus@example.com");
        rule.click(activity, "Meeting room");
        rule.click(activity, "Send invites");
        // The invite screen opens with one attendee row, and Add attendee makes two.
        rule.click(activity, "Add attendee");
        RecyclerView list = ((FragmentInviteBinding) binding(activity)).recyclerView;
        // Lets 100 ms pass so the RecyclerView lays out the new row before its children are
        // counted.
        rule.run(100);
        assertEquals(2, list.getChildCount());
        assertNotNull(find(list, "Attendee 2"));

        // Only the first row gets an address, and it is not a valid e-mail.
        type(list.getChildAt(0), "E-mail", "not-an-email");
        rule.click(activity, "Done");

        EditText first = (EditText) find(list.getChildAt(0), "not-an-email");
        // The invalid address stays in its field in the error color, and the invite screen stays
        // open.
        assertEquals(ContextCompat.getColor(activity, R.color.errorTextColor), first.getCurrentTextColor());
        assertNotNull(find(screen(activity), "Invite attendees"));

        type(list.getChildAt(0), "E-mail", "hal@example.com");
        // Once the first row is valid, Done returns to the search screen.
        rule.click(activity, "Done");

        assertNotNull(find(screen(activity), "Find my desk"));
    }

    @Test
    public void theAttendeeListAdapterFollowsOnlyTheListItShows() {
        ObservableArrayList<Attendee> first = new ObservableArrayList<>();
        ObservableArrayList<Attendee> second = new ObservableArrayList<>();
        // Starts on the first list and is then switched to the second with setAdapterItems.
        BaseListAdapter<Attendee, Object> adapter = new BaseListAdapter<>(first, new Object(), R.layout.adapter_item_attendee);
        final int[] inserted = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });
        adapter.setAdapterItems(second);

        first.add(new Attendee(1));
        // A change to the list the adapter no longer shows must not reach its observers.
        assertEquals(0, inserted[0]);
        second.add(new Attendee(1));
        // A change to the list it now shows arrives as one inserted item.
        assertEquals(1, inserted[0]);
    }

    @Test
    public void tappingAFreeDeskReservesItForTheUserAndDrawsTheRoute() throws Exception {
        MainActivity activity = reserveDesk1("joe@example.com");

        // The status is read back as a Long, so the expected values are long literals; these tests
        // expect 1 after reserving, 2 after checking in and 0 after checking out.
        assertEquals(1L, rule.read("room/room1/desks/desk1/status", Object.class));
        assertEquals(LoginManager.getInstance().getUserId(), rule.read("room/room1/desks/desk1/userId", Object.class));
        // A route to the reserved desk is set on the map.
        assertNotNull(field(map(activity), "eu.sysavik.navimap.ZoomMap", "navigationRoute"));
    }

    @Test
    public void reservingAMeetingRoomInvitesTheAttendees() throws Exception {
        MainActivity activity = loggedInAtVenue(rule, "kim@example.com");
        rule.click(activity, "Meeting room");
        rule.click(activity, "Send invites");
        // type fills every field with the E-mail hint on the screen; here that is the single
        // attendee row.
        type(screen(activity), "E-mail", "lea@example.com");
        rule.click(activity, "Done");
        rule.click(activity, "Find my desk");
        gpsAt(100, 120);
        // Pixel 100,220 falls inside meeting1, which spans x 40 to 160 and y 180 to 260.
        tap(activity, 100, 220);

        Map<?, ?> invitations = rule.read("invitations", Map.class);
        // Exactly one invitation, for the single attendee, naming the room and the meeting room.
        assertEquals(1, invitations.size());
        Map<?, ?> invitation = (Map<?, ?>) invitations.values().iterator().next();
        assertEquals("meeting1", invitation.get("deskId"));
        assertEquals("room1", invitation.get("roomId"));
        assertEquals("lea@example.com", invitation.get("attendeeEmail"));
        assertEquals(1L, rule.read("room/room1/desks/meeting1/status", Object.class));
    }

    @Test
    public void stayingAtTheReservedDeskAsksToCheckInAndCheckingInShowsTheWifi() throws Exception {
        MainActivity activity = reserveDesk1("max@example.com");
        // Stands at desk1's pixel; the real-time pause before the second run of fixes adds to the
        // 120 ms of real sleep that each 1200 ms run gets from AppRule.run's 10 ms per 100 ms
        // step.
        gpsAt(60, 55);
        Thread.sleep(1100);
        gpsAt(60, 55);

        assertEquals(activity.getString(R.string.check_in_confirmation_msg),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // Accepting writes status 2 and a history entry under the user's id and the room.
        confirm();

        assertEquals(2L, rule.read("room/room1/desks/desk1/status", Object.class));
        Map<?, ?> history = rule.read("history/" + LoginManager.getInstance().getUserId() + "/room1", Map.class);
        Map<?, ?> entry = (Map<?, ?>) history.values().iterator().next();
        assertEquals("desk1", entry.get("deskId"));
        assertEquals(2L, entry.get("newStatusValue"));
        // After check-in the screen shows the Wi-Fi details seeded for the room.
        assertNotNull(find(screen(activity), "Sysavik-Office"));
        assertNotNull(find(screen(activity), "desk-1234"));
    }

    @Test
    public void checkingOutFreesTheDeskAndBackReturnsToTheSearch() throws Exception {
        MainActivity activity = reserveDesk1("ned@example.com");
        // Checks in with the button, without standing at the desk.
        rule.click(activity, "Check in");
        assertEquals(2L, rule.read("room/room1/desks/desk1/status", Object.class));

        rule.click(activity, "Check out");
        // Check-out asks for confirmation first.
        confirm();

        assertEquals(0L, rule.read("room/room1/desks/desk1/status", Object.class));
        // Freeing the desk also removes its userId.
        assertNull(rule.read("room/room1/desks/desk1/userId", Object.class));
        // The check-in and the check-out leave two history entries for the user in this room.
        assertEquals(2, rule.read("history/" + LoginManager.getInstance().getUserId() + "/room1", Map.class).size());
        assertNotNull(find(screen(activity), "Today you worked 15m"));

        // Back from the check-out summary returns to the search.
        rule.back(activity);
        assertNotNull(find(screen(activity), "Find my desk"));
    }

    @Test
    public void leavingTheDeskAfterCheckInAsksToCheckOut() throws Exception {
        MainActivity activity = reserveDesk1("oli@example.com");
        rule.click(activity, "Check in");
        // Pixel 380,280 lies far from desk1.
        gpsAt(380, 280);
        // A longer real-time gap than the 1100 ms of the check-in test passes before the second
        // run of fixes.
        Thread.sleep(6100);
        gpsAt(380, 280);

        assertEquals(activity.getString(R.string.check_out_confirmation_msg),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void backGoesToThePreviousScreenOrLeavesTheAppInTheBackground() {
        MainActivity activity = rule.launchAtVenue();
        // Back on the welcome screen keeps that screen and does not finish the activity.
        rule.back(activity);
        assertNotNull(find(screen(activity), "Welcome to the Sysavik office"));
        assertFalse(activity.isFinishing());

        rule.click(activity, "Next");
        rule.click(activity, "Register");
        rule.back(activity);
        // Back from the registration form returns to the login intro, and the same holds for the
        // login screen; one more back reaches the welcome screen.
        assertTrue(binding(activity) instanceof FragmentLoginIntroBinding);
        rule.click(activity, "Log in");
        rule.back(activity);
        assertTrue(binding(activity) instanceof FragmentLoginIntroBinding);
        rule.back(activity);
        assertNotNull(find(screen(activity), "Welcome to the Sysavik office"));

        logIn(rule, activity, "pia@example.com");
        rule.click(activity, "Find my desk");
        // Back from the map returns to the search.
        rule.back(activity);
        rule.click(activity, "Meeting room");
        rule.click(activity, "Send invites");
        rule.back(activity);
        assertNotNull(find(screen(activity), "Find my desk"));
        // Back on the search screen stays on the search and does not finish the activity.
        rule.back(activity);
        assertNotNull(find(screen(activity), "Find my desk"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void positionFixesMoveThePinSnappedToTheRoutes() throws Exception {
        MainActivity activity = loggedInAtVenue(rule, "rex@example.com");
        rule.click(activity, "Find my desk");
        // The map's second child is the position pin, which is moved through its translation.
        View pin = map(activity).getChildAt(1);

        // Pixel 100,150 lies 30 pixels off the corridor at y = 120, so the pin is expected to snap
        // near 100,120.
        gpsAt(100, 150);
        float offRouteX = pin.getTranslationX();
        float offRouteY = pin.getTranslationY();
        gpsAt(100, 120);
        // A fix on the corridor at the same x lands within 1 pixel of that snapped position.
        assertEquals(pin.getTranslationX(), offRouteX, 1f);
        assertEquals(pin.getTranslationY(), offRouteY, 1f);

        gpsAt(300, 120);
        // A fix 200 map pixels further along the corridor must move the pin by more than 10 view
        // pixels in x.
        assertNotEquals(offRouteX, pin.getTranslationX(), 10f);
    }
}
