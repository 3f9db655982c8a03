/*
 * Converts a CounterEntity into a Counter by its mode string. It fixes icon and colours per mode
 * and throws MissingArgumentException when a field that mode needs is absent. "live" gives a live
 * counter, "counter" or "countdown" a timed counter, and "off" or any other value a plain title.
 */
package com.cyneza.counter;

import com.cyneza.counter.data.CounterEntity;

import es.veldevik.gh14.R;

public class CounterMapper {


    /**
     * Maps the CounterEntity into a Counter.
     *
     * @param entity The entity to map
     * @return the mapped counter
     */
    public Counter map(CounterEntity entity) throws MissingArgumentException {
        // Switching on a String throws NullPointerException when getMode() returns null.
        switch (entity.getMode()) {
            case Counter.CounterMode.LIVE:
                return mapLive(entity);
            case Counter.CounterMode.COUNTER:
            // "countdown" is accepted as another spelling of counter mode and maps to the same
            // timed counter.
            case "countdown":
                return mapCounter(entity);
            case Counter.CounterMode.OFF:
            default:
                return mapOff(entity);
        }
    }

    private Counter mapLive(CounterEntity entity) throws MissingArgumentException {

        if (entity.getLiveTitle() == null) {
            throw new MissingArgumentException(
                    "You must provide a \"liveTitle\" field when counter is in \"live\" mode");
        }

        return new Counter.Builder()
                .setMode(Counter.CounterMode.LIVE)
                .setTitle(entity.getLiveTitle())
                .setIcon(R.drawable.counter_live)
                .setBackgroundColor("#414141")
                .build();
    }

    private Counter mapCounter(CounterEntity entity) throws MissingArgumentException {
        // The title is checked before the timestamp, so an entity missing both is reported for the
        // title.
        if (entity.getTitle() == null) {
            throw new MissingArgumentException(
                    "You must provide a \"title\" field when counter is in \"off\" mode");
        }

        if (entity.getStartTimestamp() == null) {
            throw new MissingArgumentException(
                    "You must provide a \"timestamp\" field when counter is in \"counter\" mode");
        }

        // We are working with miliseconds, so we have to multiply by 1000 since
        // the backend passes us the time in seconds
        final Long timestamp = entity.getStartTimestamp() * 1000L;

        return new Counter.Builder()
                .setMode(Counter.CounterMode.COUNTER)
                .setTitle(entity.getTitle()) // entity.title
                .setIcon(R.drawable.counter_clock)
                .setBackgroundColor("#414141")
                .setStartTimestamp(timestamp)
                .build();
    }

    /**
     * Unrecognised modes fall through to here as well, so they also need a title or the mapping
     * fails.
     */
    private Counter mapOff(CounterEntity entity) throws MissingArgumentException {
        if (entity.getTitle() == null) {
            throw new MissingArgumentException(
                    "You must provide a \"title\" field when counter is in \"off\" mode");
        }

        return new Counter.Builder()
                .setMode(Counter.CounterMode.OFF)
                .setTitle(entity.getTitle()) // entity.title
                .setTitleColor("#979797")
                .setBackgroundColor("#000000")
                .build();
    }


}
