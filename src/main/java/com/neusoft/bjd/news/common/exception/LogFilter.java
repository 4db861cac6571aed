/*
 * Accepts file names ending in .err, .log or .location, ignoring case and the directory argument,
 * so "Crash.ERR" passes while "a.txt" does not.
 */
package com.neusoft.bjd.news.common.exception;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 文件过滤类
 */
public class LogFilter implements FilenameFilter {
    public boolean isErr(String filename) {
        return filename.toLowerCase().endsWith(".err");
    }
    
    public boolean isLog(String filename) {
        return filename.toLowerCase().endsWith(".log");
    }

    public boolean isLocation(String filename) {
        return filename.toLowerCase().endsWith(".location");
    }

    @Override
    public boolean accept(File dir, String filename) {
        return isErr(filename) || isLog(filename) || isLocation(filename);
    }
}
