package com.facebook.login;

/**
 * Stand-in for the Facebook sign-in service (not rebuilt): nobody is ever signed in, so logging
 * out does nothing.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
