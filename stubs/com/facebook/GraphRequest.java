package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook sign-in service (not rebuilt): a profile request. With nobody signed
 * in there is no token to ask with, so executeAsync answers nothing.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    /**
     * The token and callback are ignored in this stub, so the callback is never called; in the SDK
     * it is called once the profile request completes.
     */
    public static GraphRequest newMeRequest(Object accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest();
    }

    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
    }
}
