// Stand-in for the com.bfm SDK (not served anywhere): the time from a date to now as short text.
package com.bfm.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ParseUtil {

    /** An RSS (RFC 822) date, such as "Tue, 15 Dec 2026 10:00:00 +0000"; null for a date it can't read. */
    public static String getDatedifferenceRSS(String date, Date now) {
        return difference(date, "EEE, dd MMM yyyy HH:mm:ss Z", now);
    }

    /** A social date, such as "2026-12-17T10:00:00+0000"; null for a date it can't read. */
    public static String getDatedifferenceSocial(String date, Date now) {
        return difference(date, "yyyy-MM-dd'T'HH:mm:ssZ", now);
    }

    private static String difference(String date, String pattern, Date now) {
        if (date == null) {
            return null;
        }
        long seconds;
        try {
            seconds = Math.max(0, (now.getTime() - new SimpleDateFormat(pattern, Locale.US).parse(date).getTime()) / 1000);
        } catch (ParseException e) {
            return null;
        }
        if (seconds < 60) {
            return seconds + " secs";
        } else if (seconds < 3600) {
            return seconds / 60 + " mins";
        } else if (seconds < 86400) {
            return seconds / 3600 + " hrs";
        }
        return seconds / 86400 + " days";
    }
}
