package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook sign-in service (not rebuilt): takes the results of sign-in screens,
 * of which this stand-in opens none.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false in this stub, as nothing is ever registered with it; the SDK's
                    // manager returns true when a registered callback handles the request code.
                    return false;
                }
            };
        }
    }
}
