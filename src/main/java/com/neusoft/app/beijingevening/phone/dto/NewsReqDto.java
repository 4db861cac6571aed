/*
 * Plain mutable holder for one paged news-list request: the device identifier, the start index,
 * the number of items to fetch and the column ID, each read and written through its own getter and
 * setter.
 */
package com.neusoft.app.beijingevening.phone.dto;

/**
 * 新闻分页逻辑请求对象
 */
public class NewsReqDto {

	/**
	 * UDID
	 */
	private String udid;

	/**
	 * 查询起始位置下标
	 */
	private int startrecord;

	/**
	 * 查询条数
	 */
	private int len;

	/**
	 * 栏目ID
	 */
	private String cid;

	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public int getStartrecord() {
		return startrecord;
	}

	public void setStartrecord(int startrecord) {
		this.startrecord = startrecord;
	}

	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

}
