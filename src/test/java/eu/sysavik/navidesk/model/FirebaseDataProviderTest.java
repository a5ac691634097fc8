/*
 * Runs the data provider against the seeded backend and checks three things: venue and room reads,
 * a desk status write that reaches a room listener registered earlier, and map bytes fetched from
 * storage. Each test collects callbacks in a Recorder and calls rule.idle() before asserting. The
 * user id is static state on the provider, so a test must set it before a write that needs it.
 */
package eu.sysavik.navidesk.model;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import eu.sysavik.navidesk.AppRule;
import eu.sysavik.navidesk.model.entity.Desk;
import eu.sysavik.navidesk.model.entity.Room;
import eu.sysavik.navidesk.model.entity.Venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's reads and writes against the seeded database and storage.
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseDataProviderTest {

    @Rule
    public AppRule rule = new AppRule();

    /**
     * One recorder serves both reads (value callbacks) and writes (completion callbacks). Errors
     * from either kind of callback go into the same list, so a test can count failures without
     * caring which path reported them.
     */
    private static class Recorder<T> implements FirebaseValueChange<T>, FirebaseCompletion {
        final List<T> values = new ArrayList<>();
        final List<String> errors = new ArrayList<>();
        /**
         * Counts write completions, so a test can assert that exactly one write succeeded.
         */
        int successes;

        @Override
        public void onChange(T value) {
            values.add(value);
        }

        @Override
        public void onError(String message, int errorCode) {
            errors.add(message);
        }

        @Override
        public void onSuccess() {
            successes++;
        }

        @Override
        public void onError() {
            // The completion error carries no message, so a fixed marker is recorded in its place,
            // and the count of errors still adds up.
            errors.add("failed");
        }
    }

    @Test
    public void venuesLoadWithTheirIdsAndRoom() {
        Recorder<ArrayList<Venue>> venues = new Recorder<>();
        FirebaseDataProvider.getInstance().getVenues(venues);
        rule.idle();

        // The first emission holds the whole venue list, and its first element is the seeded venue
        // "office1", whose room is "room1".
        Venue venue = venues.values.get(0).get(0);
        assertEquals("office1", venue.getId());
        assertEquals("room1", venue.getRoomId());
        assertEquals(50.31787, venue.getLat(), 1e-9);
    }

    @Test
    public void aStatusWriteReachesTheWatchedRoomAgain() {
        Recorder<Room> room = new Recorder<>();
        FirebaseDataProvider.getInstance().getRoomById("room1", room);
        rule.idle();
        Room first = room.values.get(0);
        assertEquals("room1", first.getId());
        // These values come from the seeded room: 6 desks, a map 400 wide, a first anchor at
        // latitude 50.3180 and a graph of 3 edges.
        assertEquals(6, first.getDesks().size());
        assertEquals(400, first.getMeta().getWidth());
        assertEquals(50.3180, first.getMeta().getFirstAnchor().getLatitude(), 1e-9);
        assertEquals(3, first.getMeta().getGraph().getEdges().size());

        Recorder<Void> write = new Recorder<>();
        // A reservation records who made it, so the user id is set before the write. The desk then
        // carries "u1".
        FirebaseDataProvider.setUserId("u1");
        FirebaseDataProvider.getInstance().setDeskStatus("room1", "desk2", Desk.STATUS_RESERVED, write);
        rule.idle();

        assertEquals(1, write.successes);
        // The room listener from the first read is still registered, so the write produces a new
        // emission. The last one holds the updated desk.
        Desk desk2 = room.values.get(room.values.size() - 1).getDesks().get("desk2");
        assertEquals(Desk.STATUS_RESERVED, desk2.getStatus());
        assertEquals("u1", desk2.getUserId());
        // The write also stamps a positive lastModified time on the desk in the database.
        assertTrue((Long) rule.read("room/room1/desks/desk2/lastModified", Object.class) > 0);
    }

    @Test
    public void aStatusWriteWithAnEmptyIdFailsWithoutWriting() {
        Recorder<Void> write = new Recorder<>();
        // Three failing calls share one recorder: an empty desk id, an empty room id, and a null
        // user id. Each must report an error without touching the database.
        FirebaseDataProvider.getInstance().setDeskStatus("room1", "", Desk.STATUS_TAKEN, write);
        FirebaseDataProvider.getInstance().setDeskStatus("", "desk1", Desk.STATUS_TAKEN, write);
        FirebaseDataProvider.setUserId(null);
        FirebaseDataProvider.getInstance().setDeskStatus("room1", "desk1", Desk.STATUS_TAKEN, write);
        rule.idle();

        assertEquals(3, write.errors.size());
        // desk1's seeded status 0 is unchanged, and no "history" node was created by any of the
        // three calls.
        assertEquals(0L, rule.read("room/room1/desks/desk1/status", Object.class));
        assertNull(rule.read("history", Object.class));
    }

    @Test
    public void theVenueMapComesFromStorageAndAMissingOneFails() {
        Recorder<byte[]> map = new Recorder<>();
        FirebaseDataProvider.getInstance().getVenueMap("room1", map);
        FirebaseDataProvider.getInstance().getVenueMap("nowhere", map);
        rule.idle();

        // Only "room1" has a map, so the single recorded value is its bytes and the first byte is
        // checked against the stored file. The "nowhere" request gives the one error.
        assertEquals((byte) 0x89, map.values.get(0)[0]);
        assertEquals(1, map.errors.size());
    }
}
