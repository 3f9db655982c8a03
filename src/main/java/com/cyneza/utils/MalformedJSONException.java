package com.cyneza.utils;

import org.json.JSONException;

/**
 * Custom JSONException used to identify JSON format errors.
 */

public class MalformedJSONException extends JSONException {

    /**
     * Constructor.
     *
     * @param detailMessage the detail message for this exception.
     */
    public MalformedJSONException(String detailMessage) {
        // As a JSONException it is caught by any JSONException handler, while callers can still
        // tell malformed input apart by its type.
        super(detailMessage);
    }
}
