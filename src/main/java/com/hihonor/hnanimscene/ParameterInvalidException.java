/*
 * A checked exception carrying only a message.
 */
package com.hihonor.hnanimscene;

/**
 * A scene or parameter that cannot be read.
 */
public class ParameterInvalidException extends Exception {
    public ParameterInvalidException(String message) {
        super(message);
    }
}
