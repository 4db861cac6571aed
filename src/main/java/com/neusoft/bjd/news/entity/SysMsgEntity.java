/*
 * A serializable system message as kept locally: msgId, title, summary text, the receive time as a
 * Date, and a read flag. A new instance has id 0 and readFlag false. The accessors do no checks.
 */
package com.neusoft.bjd.news.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 系统消息实体
 */
public class SysMsgEntity implements Serializable {

	/**
	 * A fixed UID keeps instances serialized earlier readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	/** id */
	private int id;

	/** 消息ID */
	private String msgId;

	/** 标题 */
	private String title;

	/** 内容 */
	private String summary;

	/** 接收日期 */
	private Date receiveDate;

	/** 已读标志 */
	private boolean readFlag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * Returns the stored Date itself, with no copy, so changes through it reach the entity.
	 */
	public Date getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(Date receiveDate) {
		this.receiveDate = receiveDate;
	}

	public boolean getReadFlag() {
		return readFlag;
	}

	/**
	 * Only this setter changes the flag. Nothing here clears or sets it automatically.
	 */
	public void setReadFlag(boolean readFlag) {
		this.readFlag = readFlag;
	}

}
