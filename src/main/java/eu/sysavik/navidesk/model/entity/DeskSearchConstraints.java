/*
 * Holds desk search settings as observable values, so bound views see each change: work time in
 * quarters (starting at 6), group size (starting at 1) and a type that switches between public
 * area and meeting room. A list of numbered attendees and an optional user id are kept alongside.
 */
package eu.sysavik.navidesk.model.entity;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableInt;
import android.util.Log;

/**
 * All the possible constraints about the desk searching.
 */
public class DeskSearchConstraints {
    /**
     * How much time to stay in the desk, in quarters
     */
    public final ObservableInt workTimeQuarters = new ObservableInt(6);
    /**
     * For a meeting room, how many people that work in the activity
     */
    public final ObservableInt groupSize = new ObservableInt(1);
    /**
     * Starts as public area; the type setters switch it, but the field is public, so callers can
     * also store any int in it.
     */
    public final ObservableInt type = new ObservableInt(TYPE_PUBLIC_AREA);

    public static final int TYPE_PUBLIC_AREA = 1;
    public static final int TYPE_MEETING_ROOM = 2;

    private ObservableArrayList<Attendee> attendees = new ObservableArrayList<>();
    private String userId;

    public DeskSearchConstraints() {
        // The list is never empty after construction: it starts with attendee number 1.
        attendees.add(new Attendee(1));
    }

    public void incrementWorkTimeQuarters() {
        Log.d("Debug", "incrementWorkTimeQuarters: increment");
        workTimeQuarters.set(workTimeQuarters.get() + 1);
    }

    public void decrementWorkTimeQuarters() {
        // There is no lower bound, so decrementing from 0 gives -1.
        workTimeQuarters.set(workTimeQuarters.get() - 1);
    }

    public boolean isPublicArea() {
        return type.get() == TYPE_PUBLIC_AREA;
    }

    public boolean isMeetingRoom() {
        return type.get() == TYPE_MEETING_ROOM;
    }

    public void setPublicArea() {
        type.set(TYPE_PUBLIC_AREA);
    }

    public void setMeetingRoom() {
        type.set(TYPE_MEETING_ROOM);
    }


    /**
     * Independent of the attendee list; changing the size neither adds nor removes attendees.
     */
    public void setGroupSize(int size) {
        groupSize.set(size);
    }

    public ObservableArrayList<Attendee> getAttendees(){
        return attendees;
    }

    public void addAttendee(){
        // The new number is size + 1, so after attendees 1 and 2 the next is 3.
        attendees.add(new Attendee(attendees.size() + 1));
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
