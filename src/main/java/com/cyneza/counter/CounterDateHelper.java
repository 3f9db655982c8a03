package com.cyneza.counter;

import java.util.Locale;

public class CounterDateHelper {

    public static String formatDate(Long timestamp) {

        final long day = timestamp / (24 * 3600000L);
        final long hour = (timestamp % (24 * 3600000L)) / 3600000;
        final long min = ((timestamp % (24 * 3600000L)) % 3600000L) / 60000L;

        return String.format(Locale.getDefault(),"%dd %dh %dm", day, hour, min);
    }
}
