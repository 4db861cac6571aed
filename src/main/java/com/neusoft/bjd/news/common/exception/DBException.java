/*
 * Checked exception for local database failures, built empty, around a cause, or from a message.
 */
package com.neusoft.bjd.news.common.exception;

public class DBException extends Exception {

    private static final long serialVersionUID = 1L;
    
    public DBException() {
        super();
    }

    public DBException(Exception e) {
        super(e);
    }

    public DBException(String errMsg) {
        super(errMsg);
    }
}
