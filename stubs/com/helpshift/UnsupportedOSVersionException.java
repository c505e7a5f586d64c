// Stand-in for Helpshift's UnsupportedOSVersionException: install refuses Android versions the SDK
// does not support.
package com.helpshift;

public class UnsupportedOSVersionException extends Exception {
    public UnsupportedOSVersionException(String message) {
        super(message);
    }
}
