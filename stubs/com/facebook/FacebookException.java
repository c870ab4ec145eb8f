package com.facebook;

/**
 * Stand-in for the Facebook sign-in service (not rebuilt): a failed sign-in.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
