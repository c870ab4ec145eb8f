package com.facebook;

/**
 * Stand-in for the Facebook sign-in service (not rebuilt): a profile answer.
 */
public class GraphResponse {
}
