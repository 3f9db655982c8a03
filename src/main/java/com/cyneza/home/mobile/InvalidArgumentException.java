/*
 * Checked exception that HomeViewModel.Builder.build throws when a required field is missing.
 */
package com.cyneza.home.mobile;

public class InvalidArgumentException extends Exception {
    public InvalidArgumentException(String msg) {
        super(msg);
    }
}
