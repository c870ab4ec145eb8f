package com.facebook.login;

/**
 * Stand-in for the Facebook sign-in service (not rebuilt): a sign-in's result, never produced.
 */
public class LoginResult {
    public Object getAccessToken() {
        return null;
    }
}
