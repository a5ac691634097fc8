/*
 * Gives the app one shared access point to the Firebase Realtime Database nodes user, room, venue,
 * feedback and invitations, and to venue files in Firebase Storage. Reads report through
 * FirebaseValueChange: getEntityById keeps a listener on one node and copies the node key into the
 * entity id, while the venue list and map are read once. Writes report through FirebaseCompletion,
 * and a desk status change is one multi-path update, so the desk fields and its history entry are
 * written together. The static userId, set from outside, is the owner recorded on desks and
 * history.
 */
package eu.sysavik.navidesk.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.Logger;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import eu.sysavik.navidesk.model.entity.Attendee;
import eu.sysavik.navidesk.model.entity.Desk;
import eu.sysavik.navidesk.model.entity.Entity;
import eu.sysavik.navidesk.model.entity.FeedbackMessage;
import eu.sysavik.navidesk.model.entity.Room;
import eu.sysavik.navidesk.model.entity.User;
import eu.sysavik.navidesk.model.entity.Venue;
import eu.sysavik.navidesk.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDataProvider {

    /**
     * Sent to onError when a snapshot cannot be converted into the requested entity class;
     * getVenueMap passes the same value -1 as a literal.
     */
    private static final String CAST_EXCEPTION_MSG = "Cannot cast value";
    private static final int CAST_EXCEPTION_CODE = -1;

    /**
     * Created lazily by the first getInstance call and then reused by every caller.
     */
    private static FirebaseDataProvider instance = null;

    private final DatabaseReference userRef;
    private final DatabaseReference roomRef;
    private final DatabaseReference venueRef;
    private final DatabaseReference feedbackRef;
    private final DatabaseReference invitationsRef;
    private final StorageReference venueFilesRef;

    /**
     * 1024 * 1024 = 1,048,576 bytes, the largest map image getVenueMap will download; a larger
     * file fails the task and reaches onError.
     */
    private final long ONE_MEGABYTE = 1024 * 1024;

    /**
     * Shared by all callers and read by setDeskStatus, which fails when it is null or empty.
     */
    @Nullable
    private static String userId;

    private FirebaseDataProvider() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // Set right after getInstance, before any reference is taken from this database instance.
        database.setLogLevel(Logger.Level.DEBUG);

        userRef = database.getReference("user");
        roomRef = database.getReference("room");
        venueRef = database.getReference("venue");
        feedbackRef = database.getReference("feedback");
        invitationsRef = database.getReference("invitations");


        FirebaseStorage storage = FirebaseStorage.getInstance();
        // Map images live under venue/<venueId>/map.png below this reference.
        venueFilesRef = storage.getReference().child("venue");
    }

    public static FirebaseDataProvider getInstance() {
        if (instance == null) {
            // The default id is applied only on first creation, so a setUserId call made before
            // the first getInstance is overwritten with the default.
            instance = new FirebaseDataProvider();
            // default user id until one is set
            userId = "test_user";
        }
        return instance;
    }

    @Nullable
    public static String getUserId() {
        return userId;
    }

    /**
     * Passing null makes later setDeskStatus calls report onError without writing.
     */
    public static void setUserId(@Nullable String userId) {
        FirebaseDataProvider.userId = userId;
    }

    // generic function getEntityById
    private <T extends Entity> ValueEventListener getEntityById(DatabaseReference ref, String id, final Class<T> valueClass, final FirebaseValueChange<T> listener) {
        // This listener stays attached, so onChange fires again on every later change of the node,
        // until the caller removes the returned listener. A missing node gives onChange(null).
        // Conversion failures report CAST_EXCEPTION_CODE (-1).
        return ref.child(id).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // A missing node gives null here, which is passed on unchanged as
                    // onChange(null).
                    T value = dataSnapshot.getValue(valueClass);
                    // The id is not read from the node's fields but from its key, so node room/r1
                    // yields a Room whose id is "r1".
                    if (value != null) value.setId(dataSnapshot.getKey());
                    listener.onChange(value);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(e.getMessage(), CAST_EXCEPTION_CODE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                listener.onError(databaseError.getMessage(), databaseError.getCode());
            }
        });
    }

    // function to fetch user's entity
    public void getUserById(String userId, FirebaseValueChange<User> listener) {
        // No listener is returned, so this user listener cannot be handed to a remove method in
        // this class.
        getEntityById(userRef, userId, User.class, listener);
    }

    // function to fetch room's entity
    public ValueEventListener getRoomById(String roomid,
                            FirebaseValueChange<Room> listener) {
        // The returned listener must later go to removeRoomListener with the same roomId.
        return getEntityById(roomRef, roomid, Room.class, listener);
    }

    /**
     * Detaches a listener that getRoomById returned.
     */
    public void removeRoomListener(String roomId, ValueEventListener listener) {
        // The listener was attached to this child, so the room id must match the one given to
        // getRoomById.
        roomRef.child(roomId).removeEventListener(listener);
    }

    public void setDeskStatus(String roomId, String deskId, int status, FirebaseCompletion listener) {
        // Any missing id, or no current user, reports onError at once and writes nothing.
        if (roomId == null || roomId.isEmpty() || deskId == null || deskId.isEmpty() || userId == null || userId.isEmpty()) {
            listener.onError();
            return;
        }

        // Paths are relative to the database root; roomId "r1" and deskId "d2" give
        // room/r1/desks/d2/status.
        String roomPrefix = "room/" + roomId + "/desks/" + deskId;

        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put(roomPrefix + "/status", status);
        // A null value in updateChildren deletes that child, so freeing a desk removes its owner;
        // any other status records the current user.
        childUpdates.put(roomPrefix + "/userId", status == Desk.STATUS_FREE ? null : userId);

        // The placeholder is replaced by the server's own time in milliseconds when the write is
        // applied.
        childUpdates.put(roomPrefix + "/lastModified", ServerValue.TIMESTAMP);

        // Only FREE and TAKEN leave a history entry; other statuses change the desk fields alone.
        if (status == Desk.STATUS_FREE || status == Desk.STATUS_TAKEN) {
            String historyPrefix = "history/" + userId + "/" + roomId;
            Map<String, Object> data = new HashMap<>();
            data.put("deskId", deskId);
            data.put("timestamp", ServerValue.TIMESTAMP);
            data.put("newStatusValue", status);
            // push().getKey() only generates a unique, time-ordered key on the client without
            // writing, so roomRef serves as a key source; the entry lands at
            // history/<userId>/<roomId>/<key>.
            childUpdates.put(historyPrefix + "/" + roomRef.push().getKey(), data);
        }

        // A multi-path update on the root applies all paths together or none of them.
        FirebaseDatabase.getInstance().getReference().updateChildren(childUpdates, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                // Success needs both no error and a non-null reference.
                if (databaseError == null && databaseReference != null)
                    listener.onSuccess();
                else
                    listener.onError();
            }
        });
    }

    public void sendInvitations(String roomId, String deskId, List<Attendee> attendees,
                                FirebaseCompletion listener) {

        Map<String, Object> childUpdates = new HashMap<>();
        // Attendees whose email is null, empty or rejected by Utils.verifyEmail are skipped
        // without notice.
        for (Attendee a : attendees) {
            if (a.getEmail() != null && !a.getEmail().isEmpty() && Utils.verifyEmail(a.getEmail())) {
                Map<String, Object> invitation = new HashMap<>();
                invitation.put("roomId", roomId);
                invitation.put("deskId", deskId);
                invitation.put("attendeeEmail", a.getEmail());
                // Keys are relative to invitationsRef, so each invitation is stored under its own
                // push key as invitations/<key>.
                childUpdates.put(invitationsRef.push().getKey(), invitation);
            }
        }

        invitationsRef.updateChildren(childUpdates, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError == null && databaseReference != null)
                    listener.onSuccess();
                else
                    listener.onError();
            }
        });
    }

    public void getVenues(final FirebaseValueChange<ArrayList<Venue>> listener) {
        // Reads once; later changes to venues are not delivered.
        venueRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The anonymous subclass keeps the map's type arguments at runtime, which
                // GenericTypeIndicator needs to convert the snapshot.
                GenericTypeIndicator<HashMap<String, Venue>> gTypeIndicator = new GenericTypeIndicator<HashMap<String, Venue>>() {
                };
                Map<String, Venue> values = dataSnapshot.getValue(gTypeIndicator);
                // No venues gives an empty list, never null.
                if (values == null || values.isEmpty())
                    listener.onChange(new ArrayList<Venue>());
                else {
                    for (Map.Entry<String, Venue> e : values.entrySet()) {
                        // Each venue's id comes from its node key, as in getEntityById.
                        e.getValue().setId(e.getKey());
                    }
                    // List order follows HashMap iteration, not the database order.
                    listener.onChange(new ArrayList<>(values.values()));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                listener.onError(databaseError.getMessage(), databaseError.getCode());
            }
        });
    }

    public void getVenueMap(String venueId, final FirebaseValueChange<byte[]> listener) {
        // Reads venue/<venueId>/map.png, capped at ONE_MEGABYTE.
        venueFilesRef.child(venueId).child("map.png").getBytes(ONE_MEGABYTE)
                .addOnSuccessListener(new OnSuccessListener<byte[]>() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        listener.onChange(bytes);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // Storage failures carry no database code, so -1 is used, the same value
                        // as CAST_EXCEPTION_CODE.
                        listener.onError(exception.getMessage(), -1);
                    }
                });
    }

    public void addFeedbackMessage(FeedbackMessage message, final FirebaseCompletion listener) {
        // push() gives every message a new unique key, so messages never overwrite each other.
        feedbackRef.push().setValue(message)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        listener.onSuccess();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        listener.onError();
                    }
                });
    }
}
