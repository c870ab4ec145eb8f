/*
 * Formats 24-hour backend times for display in a US 12-hour style.
 */
package ie.calbenor.fennec.fithubletterkenny.utis;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Turns backend values into display texts.
 */
public class Parser {

    /**
     * "18:30" gives "6:30 PM"; a time that does not parse is returned as given.
     */
    public static String timeParse(String time) {
        try {
            return new SimpleDateFormat("h:mm a", Locale.US).format(new SimpleDateFormat("HH:mm", Locale.US).parse(time));
        } catch (ParseException | NullPointerException e) {
            // A null time makes parse throw NullPointerException, so null comes back as null;
            // "7pm" fails to parse and is returned as given.
            return time;
        }
    }
}
