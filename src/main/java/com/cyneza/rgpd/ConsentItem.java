/*
 * Pairs a consent field name with a value of any type and a flag saying whether the item belongs
 * in the request body. UpdateConsentService reads the name, the flag and the JSON-ready value to
 * write one key-value pair per item.
 */
package com.cyneza.rgpd;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConsentItem<T> {

    public static class ConsentType {

        /**
         * Source-only annotation that limits Strings marked with it to the five key constants
         * below; it is checked by lint, not at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        @StringDef(value = {
                ConsentType.ALLOW_MAILING,
                ConsentType.SIGNATURE_UID,
                ConsentType.SIGNATURE_TIMESTAMP,
                ConsentType.ALLOW_NEWSLETTER,
                ConsentType.TERMS
        })
        public @interface ConsentTypeDef {

        }

        public static final String ALLOW_MAILING = "allowMailing";
        public static final String SIGNATURE_UID = "signature";
        public static final String SIGNATURE_TIMESTAMP = "timestamp";
        public static final String ALLOW_NEWSLETTER = "allowNewsletter";
        public static final String TERMS = "terms";

    }

    private String name;
    private T status;
    /**
     * Items with this flag false are skipped entirely when the request body is built.
     */
    private boolean isReadyToSend;

    public ConsentItem(String name, T status, boolean isReadyToSend) {
        this.name = name;
        this.status = status;
        this.isReadyToSend = isReadyToSend;
    }

    public String getName() {
        return name;
    }

    public T status() {
        return status;
    }

    public boolean isReadyToSend() {
        return isReadyToSend;
    }

    /**
     * Quotes String values and prints any other value through string concatenation. For example,
     * status "abc" gives "abc" in quotes, Boolean true gives true, and null gives null.
     */
    public String getJsonStatus() {
        return status instanceof String ? "\"" + status + "\"" : status + "";
    }

}
