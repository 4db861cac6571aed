/*
 * Describes one file to download: its type, its URL and the keyWord save name. keyWord has only a
 * getter, so it stays null unless the field is filled directly. FileType lists the four kinds of
 * download.
 */
package com.neusoft.bjd.news.dto;

/**
 * 文件下载请求参数
 */
public class DownloadReqDto {

	/** 文件类型 */
	private FileType fileType;

	/** 下载URL */
	private String url;

	/** 保存文件名(空时取URL最后一段) */
	private String keyWord;

	public FileType getFileType() {
		return fileType;
	}

	public void setFileType(FileType fileType) {
		this.fileType = fileType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getKeyWord() {
		return keyWord;
	}

	/** 文件类型 */
	public enum FileType {
		CAPTUR, ICON, PDF, OTHER
	}

}
