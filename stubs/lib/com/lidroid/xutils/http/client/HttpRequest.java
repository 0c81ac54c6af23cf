/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: only what this app calls.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        /**
         * Only POST here; xUtils also has GET, PUT, DELETE and others.
         */
        POST
    }
}
