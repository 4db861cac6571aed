/*
 * A bean holding only a numeric user id. It is 0 until set.
 */
package com.neusoft.bjd.news.entity;

/**
 * 用户实体
 */
public class User {

	/** id */
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
