/*
 * Checked exception that CounterMapper throws when a counter entity lacks a field its mode
 * requires.
 */
package com.cyneza.counter;

public class MissingArgumentException extends Exception{

    public MissingArgumentException(String message) {
        super(message);
    }
}
