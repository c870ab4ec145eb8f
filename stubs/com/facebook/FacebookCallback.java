package com.facebook;

/**
 * Stand-in for the Facebook sign-in service (not rebuilt): the answer of a sign-in.
 */
public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
