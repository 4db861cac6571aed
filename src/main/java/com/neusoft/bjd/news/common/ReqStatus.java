/*
 * Holds the status code strings that mark a request as succeeded or failed.
 */
package com.neusoft.bjd.news.common;

public class ReqStatus {
    public static String SUCCESS = "0";
    public static String FAILURE = "-1";
}
