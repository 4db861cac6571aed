/*
 * Describes an app version: an int code, a display name, the install package URL and the update
 * notes. versionName has only a setter, so the readable fields are the code, the URL and the
 * notes.
 */
package com.neusoft.bjd.news.entity;

/**
 * 版本信息实体
 */
public class VersionEntity {

	/** 版本号 */
	private int versionCode;

	/** 版本名称 */
	private String versionName;

	/** 安装包URL */
	private String apkUrl;

	/** 更新内容 */
	private String updateInfo;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}

}
