/*
 * Splits a content URL of the form id?key=value&key=value into a Bundle. The Bundle holds the id
 * under contentId plus one string entry per query pair; null input gives null.
 */
package com.cyneza.utils;

import android.os.Bundle;

import java.util.StringTokenizer;

/**
 * LVUrlParser.
 */

public class LVUrlParser {

    public Bundle extractContentIdComponents(String urlAsString) {

        if (urlAsString == null) {
            return null;
        }

        // StringTokenizer skips empty tokens, so "?a=1" makes a=1 the content id. Any text after a
        // second ? is ignored.
        StringTokenizer st = new StringTokenizer(urlAsString, "?");

        String contentId = st.hasMoreTokens() ? st.nextToken() : null;

        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);

        if (st.hasMoreTokens()) {
            String paramsAsString = st.nextToken();

            String[] pairs = paramsAsString.split("&");

            for (String pair : pairs) {
                // "k=" yields only [k] and is skipped; "a=b=c" stores a as b.
                String[] keyValue = pair.split("=");
                if (keyValue != null && keyValue.length > 1) {
                    String key;
                    String value;
                    if (keyValue[0] != null && keyValue[0].length() != 0) {
                        key = keyValue[0];
                    } else {
                        key = "";
                    }
                    if (keyValue[1] != null && keyValue[1].length() != 0) {
                        value = keyValue[1];
                    } else {
                        value = "";
                    }
                    bundle.putString(key, value);
                }
            }
        }

        return bundle;
    }
}
