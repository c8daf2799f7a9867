/*
 * Stand-in for the HTTP client library's response handler that the account service answers
 * through; the callers override both callbacks.
 */
package com.guogee.ismartandroid2.remoteControlService;

public abstract class AsyncHttpResponseHandler {

    public abstract void onSuccess(int statusCode, String content);

    public abstract void onFailure(Throwable error, String content);
}
