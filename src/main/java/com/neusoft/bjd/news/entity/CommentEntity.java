/*
 * A mutable bean for one comment: user name, time, text and reply, all plain strings. commentTime
 * is kept as text, so nothing here parses or orders comments. A null field simply means unset.
 */
package com.neusoft.bjd.news.entity;

/**
 * 评论实体
 */
public class CommentEntity {

	/** 用户名 */
	private String userName;

	/** 评论时间 */
	private String commentTime;

	/** 评论内容 */
	private String commentDescription;

	/** 回复 */
	private String commentAnswer;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public String getCommentDescription() {
		return commentDescription;
	}

	public void setCommentDescription(String commentDescription) {
		this.commentDescription = commentDescription;
	}

	public String getCommentAnswer() {
		return commentAnswer;
	}

	public void setCommentAnswer(String commentAnswer) {
		this.commentAnswer = commentAnswer;
	}

}
