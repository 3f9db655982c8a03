/*
 * Formats a millisecond duration as whole days, hours and minutes and drops the seconds; for
 * example, 90,061,000 ms gives "1d 1h 1m".
 */
package com.cyneza.counter;

import java.util.Locale;

public class CounterDateHelper {

    public static String formatDate(Long timeLeft) {

        final long day = timeLeft / (24 * 3600000L);
        final long hour = (timeLeft % (24 * 3600000L)) / 3600000;
        final long min = ((timeLeft % (24 * 3600000L)) % 3600000L) / 60000L;

        return String.format(Locale.getDefault(),"%dd %dh %dm", day, hour, min);
    }
}
