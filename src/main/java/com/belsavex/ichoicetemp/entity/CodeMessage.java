/*
 * Holds an integer code and a message set only through the constructor; the no-argument form
 * leaves the code at 0 and the message null.
 */
package com.belsavex.ichoicetemp.entity;

public class CodeMessage {

    private int code;

    private String message;

    public CodeMessage() {

    }

    public CodeMessage(int code, String message) {

        this.code = code;
        this.message = message;
    }

    public int getCode() {

        return code;
    }

    public String getMessage() {

        return message;
    }

}
