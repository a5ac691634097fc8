/*
 * Exercises the search helpers directly on hand-built desks, venues and constraints. It covers
 * desk matching by area kind and group size, whether a user may pick a desk, email validation, the
 * nearest venue within about five kilometres, the formatting of work time in quarters, and the
 * constraint defaults. Constraints are mutable, so several tests reuse one object across steps and
 * assert after each change.
 */
package eu.sysavik.navidesk.tools;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import eu.sysavik.navidesk.AppRule;
import eu.sysavik.navidesk.model.entity.Desk;
import eu.sysavik.navidesk.model.entity.DeskSearchConstraints;
import eu.sysavik.navidesk.model.entity.Venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The rules behind desk search: matching, who may pick a desk, emails, the nearest venue, the
 * shown work time and the search constraints.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

    @Rule
    public AppRule rule = new AppRule();

    /**
     * Builds a desk with just the fields the rules read: id, capacity, status and user id. The
     * user id is null for free desks.
     */
    private static Desk desk(String id, int capacity, int status, String userId) {
        Desk desk = new Desk();
        desk.setId(id);
        desk.setCapacity(capacity);
        desk.setStatus(status);
        desk.setUserId(userId);
        return desk;
    }

    /**
     * Builds a venue from coordinates only, since proximity uses nothing else.
     */
    private static Venue venue(double lat, double lon) {
        Venue venue = new Venue();
        venue.setLat(lat);
        venue.setLon(lon);
        return venue;
    }

    @Test
    public void desksMatchByKindAndCapacity() {
        DeskSearchConstraints constraints = new DeskSearchConstraints();
        HashMap<String, Desk> desks = new HashMap<>();
        desks.put("a", desk("a", 1, Desk.STATUS_FREE, null));
        desks.put("b", desk("b", 4, Desk.STATUS_TAKEN, "x"));
        desks.put("c", desk("c", 8, Desk.STATUS_FREE, null));
        desks.put("d", desk("d", 0, Desk.STATUS_FREE, null));

        // With default constraints (public area), only desk "a", capacity 1, matches. The
        // meeting-size desks and the zero-capacity "d" do not.
        assertEquals(Arrays.asList("a"), ids(Utils.getMatchingDesks(desks, constraints)));
        constraints.setMeetingRoom();
        constraints.setGroupSize(5);
        // As a meeting room for 5, only "c", capacity 8, fits. "b" holds 4.
        assertEquals(Arrays.asList("c"), ids(Utils.getMatchingDesks(desks, constraints)));
        constraints.setGroupSize(2);
        // For a group of 2, the two desks with capacity of at least 2 are "b", which is taken, and
        // "c". Two results come back.
        assertEquals(2, Utils.getMatchingDesks(desks, constraints).size());
    }

    /**
     * Keeps the list's order, so equality with a one-element list checks both identity and count.
     */
    private static List<String> ids(List<Desk> desks) {
        List<String> ids = new ArrayList<>();
        for (Desk desk : desks) {
            ids.add(desk.getId());
        }
        return ids;
    }

    @Test
    public void aDeskCanBePickedWhenFreeOrReservedByTheSameUser() {
        DeskSearchConstraints constraints = new DeskSearchConstraints();
        constraints.setUserId("me");

        assertTrue(Utils.deskCanBeSelectedByUser(desk("a", 1, Desk.STATUS_FREE, null), constraints));
        // A desk reserved by the same user id as the constraints is still selectable. One reserved
        // by another user is not, and a taken desk is not even for the same user.
        assertTrue(Utils.deskCanBeSelectedByUser(desk("a", 1, Desk.STATUS_RESERVED, "me"), constraints));
        assertFalse(Utils.deskCanBeSelectedByUser(desk("a", 1, Desk.STATUS_RESERVED, "you"), constraints));
        assertFalse(Utils.deskCanBeSelectedByUser(desk("a", 1, Desk.STATUS_TAKEN, "me"), constraints));
    }

    @Test
    public void emailsNeedAnAtAndADotedDomainUnlessLeftEmpty() {
        assertTrue(Utils.verifyEmail("ann@example.com"));
        assertFalse(Utils.verifyEmail("ann@example"));
        assertFalse(Utils.verifyEmail("ann.example.com"));
        // An empty or null email counts as valid, so a blank optional field passes.
        assertTrue(Utils.verifyEmail(""));
        assertTrue(Utils.verifyEmail(null));
    }

    @Test
    public void theNearestVenueWithinFiveKilometresIsFound() {
        Venue near = venue(50.3179, 18.6639);
        Venue nearer = venue(50.3200, 18.6639);
        ArrayList<Venue> venues = new ArrayList<>(Arrays.asList(near, nearer));

        // The point is 0.0011 degrees of latitude (about 120 m) north of the nearer venue, and the
        // closer venue is returned, not the first in the list.
        assertSame(nearer, Utils.checkProximityToVenues(venues, 50.3210, 18.6639));
        // About 4.5 km north of the nearer one, then about 5.5 km.
        assertSame(nearer, Utils.checkProximityToVenues(venues, 50.3605, 18.6639));
        assertNull(Utils.checkProximityToVenues(venues, 50.3695, 18.6639));
        // An empty venue list gives null rather than throwing.
        assertNull(Utils.checkProximityToVenues(new ArrayList<Venue>(), 50.3210, 18.6639));
    }

    @Test
    public void workTimeShowsHoursAndQuarters() {
        // 9 quarters is 2 hours and 1 quarter, so "2h 15m". An exact hour keeps zero-padded
        // minutes ("1h 00m"), and under an hour only minutes are shown.
        assertEquals("2h 15m", TextFormatter.getTimeFromQuarters(9));
        assertEquals("1h 00m", TextFormatter.getTimeFromQuarters(4));
        assertEquals("30m", TextFormatter.getTimeFromQuarters(2));
    }

    @Test
    public void constraintsStartAtNinetyMinutesWithOneNumberedAttendee() {
        DeskSearchConstraints constraints = new DeskSearchConstraints();
        // New constraints start at 6 quarters (90 minutes), in the public area.
        assertEquals(6, constraints.workTimeQuarters.get());
        assertTrue(constraints.isPublicArea());
        constraints.addAttendee();
        constraints.addAttendee();

        assertEquals(3, constraints.getAttendees().size());
        // Attendees are numbered from 1 in order of adding: the default one is 1 and two more make
        // 2 and 3.
        assertEquals(3, constraints.getAttendees().get(2).getId());
        constraints.incrementWorkTimeQuarters();
        constraints.decrementWorkTimeQuarters();
        constraints.decrementWorkTimeQuarters();
        // 6 + 1 - 1 - 1 leaves 5 quarters.
        assertEquals(5, constraints.workTimeQuarters.get());
    }
}
