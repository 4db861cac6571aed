/*
 * A plain holder for one error: a numeric code, a message and an optional throwable. The setters
 * do no checks, so errorCode stays 0 when never set. toString prints all three fields for logging.
 */
package com.neusoft.bjd.news.common;

/**
 * 错误信息
 */
public class ErrorInfo {

	/** 错误代码(HTTP状态码) */
	private int errorCode;

	/** 错误信息 */
	private String errorMsg;

	/** 异常 */
	private Throwable throwable;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}

	@Override
	public String toString() {
		return "ErrorInfo [errorCode=" + errorCode + ", errorMsg=" + errorMsg
				+ ", throwable=" + throwable + "]";
	}
}
