/*
 * Stand-in for the vendor SDK's callback that hands back the result of a data query.
 */
package com.guogee.ismartandroid2.manager;

public interface DataModifyHandler<T> {

    void onResult(T result, Exception e);
}
