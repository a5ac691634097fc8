/*
 * Formats a count of quarter-hours as hours and minutes: 9 gives "2h 15m", 2 gives "30m", 8 gives
 * "2h 00m".
 */
package eu.sysavik.navidesk.tools;

public class TextFormatter {

    public static String getTimeFromQuarters(int quarters) {
        int hours = quarters / 4;
        int mins = (quarters % 4) * 15;
        String text = "";
        if (hours > 0) {
            text += hours + "h ";
        }

        return text + ((mins == 0) ? "00" : mins) + "m";
    }

}
