/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: only what this app calls.
 */
package com.lidroid.xutils.http;

/** A response's body. */
public class ResponseInfo<T> {

    /**
     * Holds only the body; xUtils' ResponseInfo also carries the status code.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
