/*
 * Holds one page of a digital newspaper issue, mapped by the afinal Table annotation to the SQLite
 * table original. DigitalPaperLogic fills it from each JSON column entry, saves it, and reads it
 * back by ODATE, sorted by ORIGINAL_PLATE_ORDER. Field names double as column names in
 * hand-written where and order-by text, so renaming ODATE or ORIGINAL_PLATE_ORDER breaks those
 * queries.
 */
package com.neusoft.bjd.news.entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 数字版实体
 */
@Table(name = "original")
public class OriginalEntity implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized under the
	 * old value fail to deserialize.
	 */
	private static final long serialVersionUID = -5045903277965082092L;

	/** id */
	private int id;

	/** 版面导航图片发布路径 */
	private String imageNavigationPublishPath;

	/** 版面图片发布路径 */
	private String imagePublishPath;

	/** 版面pdf发布路径 */
	private String pdfPublishPath;

	/** 本地pdf存储路径 **/
	private String localPdfPublishPath;

	/** 版面html发布路径 */
	private String htmlPublishPath;

	/** 版面顺序 */
	private String ORIGINAL_PLATE_ORDER;

	/** 数字版日期 */
	private String ODATE;

	/** 月 */
	private String PID;

	/** 天 */
	private String OID;

	/** 版名 */
	private String PNAME;

	/** 分版导航图名称 */
	private String NAVIGATION_IMAGE_NAME;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImageNavigationPublishPath() {
		return imageNavigationPublishPath;
	}

	public void setImageNavigationPublishPath(String imageNavigationPublishPath) {
		this.imageNavigationPublishPath = imageNavigationPublishPath;
	}

	public String getImagePublishPath() {
		return imagePublishPath;
	}

	public void setImagePublishPath(String imagePublishPath) {
		this.imagePublishPath = imagePublishPath;
	}

	/**
	 * Built by DigitalPaperLogic as the image cache directory plus the last path segment of
	 * pdfPublishPath, so a/b/c.pdf gives cacheDir/c.pdf.
	 */
	public String getLocalPdfPublishPath() {
		return localPdfPublishPath;
	}

	public void setLocalPdfPublishPath(String localPdfPublishPath) {
		this.localPdfPublishPath = localPdfPublishPath;
	}

	public String getPdfPublishPath() {
		return pdfPublishPath;
	}

	public void setPdfPublishPath(String pdfPublishPath) {
		this.pdfPublishPath = pdfPublishPath;
	}

	public String getHtmlPublishPath() {
		return htmlPublishPath;
	}

	public void setHtmlPublishPath(String htmlPublishPath) {
		this.htmlPublishPath = htmlPublishPath;
	}

	public String getORIGINAL_PLATE_ORDER() {
		return ORIGINAL_PLATE_ORDER;
	}

	public void setORIGINAL_PLATE_ORDER(String oRIGINAL_PLATE_ORDER) {
		ORIGINAL_PLATE_ORDER = oRIGINAL_PLATE_ORDER;
	}

	public String getODATE() {
		return ODATE;
	}

	/**
	 * Holds the date the pages were requested for, not a value read from the server, and is the
	 * key for deleting and finding a day's pages.
	 */
	public void setODATE(String oDATE) {
		ODATE = oDATE;
	}

	public String getPID() {
		return PID;
	}

	public void setPID(String pID) {
		PID = pID;
	}

	public String getOID() {
		return OID;
	}

	public void setOID(String oID) {
		OID = oID;
	}

	public String getPNAME() {
		return PNAME;
	}

	public void setPNAME(String pNAME) {
		PNAME = pNAME;
	}

	public String getNAVIGATION_IMAGE_NAME() {
		return NAVIGATION_IMAGE_NAME;
	}

	public void setNAVIGATION_IMAGE_NAME(String nAVIGATION_IMAGE_NAME) {
		NAVIGATION_IMAGE_NAME = nAVIGATION_IMAGE_NAME;
	}

}
