// Stand-in for com.gigya.socialize.GSObject (Gigya Socialize SDK 3.x, not served by any registry):
// a JSON object of keys and values, read and written by the app.
package com.gigya.socialize;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InvalidClassException;

/**
 * Wraps an org.json JSONObject: get rewraps nested objects as GSObject, getString maps JSON null
 * to null, getBool also parses the strings true and false in any case, and each getter throws
 * GSKeyNotFoundException for an absent key.
 */
public class GSObject {

    final JSONObject json;

    public GSObject() {
        json = new JSONObject();
    }

    public GSObject(String json) throws Exception {
        this.json = new JSONObject(json);
    }

    private GSObject(JSONObject json) {
        this.json = json;
    }

    public void put(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Object get(String key) throws GSKeyNotFoundException {
        Object value = value(key);
        return value instanceof JSONObject ? new GSObject((JSONObject) value) : value;
    }

    public String getString(String key) throws GSKeyNotFoundException {
        Object value = value(key);
        return value == JSONObject.NULL ? null : String.valueOf(value);
    }

    public boolean getBool(String key) throws GSKeyNotFoundException, InvalidClassException {
        Object value = value(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if ("true".equalsIgnoreCase(String.valueOf(value)) || "false".equalsIgnoreCase(String.valueOf(value))) {
            return Boolean.parseBoolean(String.valueOf(value));
        }
        throw new InvalidClassException("Value of " + key + " is not a boolean: " + value);
    }

    public GSObject getObject(String key) throws GSKeyNotFoundException {
        return new GSObject((JSONObject) value(key));
    }

    public String toJsonString() {
        return json.toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }

    private Object value(String key) throws GSKeyNotFoundException {
        Object value = json.opt(key);
        if (value == null) {
            throw new GSKeyNotFoundException("GSObject does not contain a value for key " + key);
        }
        return value;
    }
}
