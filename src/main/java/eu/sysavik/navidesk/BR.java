/*
 * Holds integer ids for bindable variables. Binding classes compare the id passed to setVariable
 * against these, so the feedback binding accepts presenter and feedbackMessage, and list adapters
 * set item and presenter on each row.
 */
package eu.sysavik.navidesk;

public class BR {
    public static final int _all = 0;
    public static final int adapter = 1;
    public static final int checkoutData = 2;
    public static final int deskSearchConstraints = 3;
    public static final int feedbackMessage = 4;
    public static final int image = 5;
    public static final int isNextEnabled = 6;
    public static final int item = 7;
    public static final int presenter = 8;
    public static final int room = 9;
    public static final int text = 10;
    public static final int user = 11;
    public static final int userName = 12;
    public static final int welcomeMsg = 13;
    public static final int welcomeTitle = 14;
}
