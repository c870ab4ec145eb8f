package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/**
 * Stand-in for the Facebook sign-in button (the service is not rebuilt): a click signs nobody in
 * and ends in the callback's onError.
 */
public class LoginButton extends Button {

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Facebook");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onError(new FacebookException("Facebook sign-in is not available"));
                }
            }
        });
    }

    public void setReadPermissions(java.util.List<String> permissions) {
    }

    /**
     * The manager is ignored in this stub, and so are the permissions above; the SDK's button
     * keeps both and passes the sign-in result through the manager.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}
