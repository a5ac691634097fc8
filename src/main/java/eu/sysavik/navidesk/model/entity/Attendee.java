package eu.sysavik.navidesk.model.entity;

import android.databinding.ObservableBoolean;

/**
 * A person invited to a meeting room, numbered from 1 in the order added. isValid turns false when
 * the email fails the check, which colours the row's field.
 */
public class Attendee implements Comparable<Attendee> {
    public final ObservableBoolean isValid = new ObservableBoolean(true);
    private final int number;
    private String email;

    public Attendee(int number) {
        this.number = number;
    }

    public int getId() {
        return number;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public ObservableBoolean isValid() {
        return isValid;
    }

    @Override
    public int compareTo(Attendee other) {
        return Integer.compare(number, other.number);
    }
}
