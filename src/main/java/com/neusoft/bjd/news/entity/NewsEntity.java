/*
 * A serializable news item. It holds a numeric id and a row number, the string newsId, the column
 * id cid, content, picture and share URLs, a type code, a summary, a sort order, two time strings
 * and a comment count. Every accessor stores or returns the value unchanged, with no checks. The
 * int fields default to 0, and 0 is not one of the type codes listed for type. Times stay strings,
 * so any ordering by them is textual.
 */
package com.neusoft.bjd.news.entity;

import java.io.Serializable;

/**
 * 新闻实体
 */
public class NewsEntity implements Serializable {

	/**
	 * A fixed UID keeps instances serialized earlier readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	/** id */
	private int id;

	/** 行号 */
	private int rownum;

	/** 新闻ID */
	private String newsId;

	/** 标题 */
	private String title;

	/** 版块ID */
	private String cid;

	/** 正文URL */
	private String newsUrl;

	/** 类型(1:新闻 2:专题 3:视频 4:图片) */
	private int type;

	/** 摘要 */
	private String summary;

	/** 顺序 */
	private int sequence;

	/** 最后更新时间 */
	private String lastUpdateTime;

	/** 发布日期 */
	private String publishDate;

	/** 图片URL */
	private String picUrl;

	/** 评论数 */
	private int commentCount;

	/** 分享URL */
	private String shareUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getRownum() {
		return rownum;
	}

	public void setRownum(int rownum) {
		this.rownum = rownum;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getNewsUrl() {
		return newsUrl;
	}

	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
	}

	public int getType() {
		return type;
	}

	/**
	 * Any int is accepted here. Values outside 1 to 4 are stored as given.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getCommentCount() {
		return commentCount;
	}

	/**
	 * No range check is made, so a negative count is stored unchanged.
	 */
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

}
