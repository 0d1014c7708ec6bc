/*
 * Stand-in for the device maker's com.hihonor.android.util.NoExtAPIException, thrown (unchecked) when a
 * maker extension API is missing from the running system.
 */
package com.hihonor.android.util;

public class NoExtAPIException extends RuntimeException {
    public NoExtAPIException(String message) {
        super(message);
    }
}
