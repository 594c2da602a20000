/*
 * Stand-in for the Facebook SDK (see LoginManager).
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
