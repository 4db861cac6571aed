/*
 * A serializable feedback record: title, content, contact details, sender IP, and the reply with
 * its date. IP, feedbakDate and replyDate have setters but no getters, so they can be written
 * through accessors but not read back. All dates are plain strings.
 */
package com.neusoft.bjd.news.entity;

import java.io.Serializable;

/**
 * 意见反馈实体
 */
public class HelpEntity implements Serializable {

	/**
	 * A fixed UID keeps instances serialized earlier readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	/** 标题 */
	private String title;

	/** 内容 */
	private String contentText;

	/** 昵称 */
	private String name;

	/** 邮箱 */
	private String email;

	/** 电话 */
	private String phone;

	/** IP */
	private String IP;

	/** 反馈日期 */
	private String feedbakDate;

	/** 回复 */
	private String reply;

	/** 回复日期 */
	private String replyDate;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContentText() {
		return contentText;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setIP(String IP) {
		this.IP = IP;
	}

	public void setFeedbakDate(String feedbakDate) {
		this.feedbakDate = feedbakDate;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public void setReplyDate(String replyDate) {
		this.replyDate = replyDate;
	}

}
