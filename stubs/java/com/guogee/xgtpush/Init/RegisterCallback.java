/*
 * Stand-in for the push SDK's registration callback.
 */
package com.guogee.xgtpush.Init;

public interface RegisterCallback {

    void onSuccess(String token);

    void onFail(String msg);
}
