package com.cyneza.utils;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseParser.
 */

public abstract class BaseParser {

    /**
     * Method to build a JSONObject object using the stringRepresentation.
     *
     * @param stringRepresentation JSON string representation to convert to JSONObject
     * @return JSONObject representation of the stringRepresentation
     * @throws MalformedJSONException it there is some error when trying to format the stringRepresentation in JSONObject
     */
    @NonNull
    protected JSONObject buildJSON(String stringRepresentation) throws MalformedJSONException {
        JSONObject json;
        try {
            json = new JSONObject(stringRepresentation);
        } catch (NullPointerException e) {
            // A NullPointerException here is treated as null input and rethrown as
            // MalformedJSONException, which is a JSONException, so callers need only catch
            // JSONException.
            throw new MalformedJSONException("The input JSON can not be null.");
        } catch (JSONException e) {
            // The parser's own detail is appended after a newline so the cause stays visible.
            throw new MalformedJSONException("It was not possible to convert the input JSON to JSON object. Please check that the JSON is correct\n" + e.getMessage());
        }
        return json;
    }

    /**
     * Method to get string value from a JSONObject.
     *
     * @param json JSONObject to extract string
     * @param field named of the key of the string value contained in the json JSONObject
     * @return string within json JSONObject
     * @throws JSONException it the field doesn't exists or it's type does not match requested
     */
    @NonNull
    protected String getString(@NonNull JSONObject json, @NonNull String field) throws JSONException {
        String result;
        String exceptionMsgMissing = buildMissingExceptionMsg(field);
        String exceptionMsgEmpty = buildEmptyExceptionMsg(field);
        try {
            result = json.getString(field);
            // Empty strings count as absent. This throw is caught just below, so the caller gets
            // the missing-field message for both an absent and an empty value.
            if (result.isEmpty()) {
                throw new JSONException(exceptionMsgEmpty);
            }
        } catch (JSONException e) {
            throw new JSONException(exceptionMsgMissing);
        }

        return result;
    }

    /**
     * Method to get integer value from a JSONObject.
     *
     * @param json JSONObject to extract the integer value
     * @param field name of the key to find the integer value
     * @return integer value within json object
     * @throws JSONException it the field doesn't exists or it's type does not match requested
     */
    @NonNull
    protected Integer getInteger(@NonNull JSONObject json, @NonNull String field) throws JSONException {
        int res;
        try {
            res = json.getInt(field);
        } catch (JSONException e) {
            String exceptionMsgMissing = buildMissingExceptionMsg(field);
            throw new JSONException(exceptionMsgMissing);
        }
        return res;
    }

    /**
     * Method to get long value from a JSONObject.
     *
     * @param json JSONObject to extract the long value
     * @param field name of the key where is contained the long value
     * @return long value within the json JSONObject
     * @throws JSONException it the field doesn't exists or it's type does not match requested
     */
    protected long getLong(@NonNull JSONObject json, @NonNull String field) throws JSONException {
        long res;
        try {
            res = json.getLong(field);
        } catch (JSONException e) {
            String exceptionMsgMissing = buildMissingExceptionMsg(field);
            throw new JSONException(exceptionMsgMissing);
        }
        return res;
    }

    /**
     * Method to get boolean value from a JSONObject.
     *
     * @param json JSONObject to extract boolean value
     * @param field named of the key to find the boolean value
     * @return the boolean value within the json JSONObject
     * @throws JSONException it the field doesn't exists or it's type does not match requested
     */
    protected boolean getBoolean(@NonNull JSONObject json, @NonNull String field) throws JSONException {
        boolean res;
        try {
            res = json.getBoolean(field);
        } catch (JSONException e) {
            String exceptionMsgMissing = buildMissingExceptionMsg(field);
            throw new JSONException(exceptionMsgMissing);
        }
        return res;
    }

    private String buildMissingExceptionMsg(String field) {
        // For field "id" this gives: It was not possible to extract the "id" field. Please check
        // that this field exists and it is correctly typed.
        return String.format("%s \"%s\" field. %s",
                "It was not possible to extract the",
                field,
                "Please check that this field exists and it is correctly typed.");
    }

    private String buildEmptyExceptionMsg(String field) {
        return String.format("%s \"%s\" field because is empty. %s",
                "It was not possible to extract the",
                field,
                "Please check that this field exists and it is correctly typed.");
    }
}
