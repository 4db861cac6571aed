/*
 * The result of one download. url, keyWord and status can only be written here, and path is the
 * one field that can be read back, so readers get just the local file location.
 */
package com.neusoft.bjd.news.dto;

/**
 * 文件下载结果
 */
public class DownloadResultDto {

	/** 下载URL */
	private String url;

	/** 文件名关键字 */
	private String keyWord;

	/** 状态(ReqStatus) */
	private String status;

	/** 本地保存路径 */
	private String path;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
