/*
 * Checked exception for network failures, created empty, around a causing exception, or with a
 * message plus that cause.
 */
package com.neusoft.bjd.news.common.exception;

public class NetworkException extends Exception {

    private static final long serialVersionUID = 1L;
    
    public NetworkException() {
        super();
    }

    public NetworkException(String msg, Exception e) {
        super(msg, e);
    }

    public NetworkException(Exception e) {
        super(e);
    }
}
