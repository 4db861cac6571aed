// Stand-in for the Umeng push message entity.
package com.umeng.message.entity;

public class UMessage {
	public String msg_id;
	public String title;
	public String text;
	public String custom;
	public String after_open;
	public String url;
	public String activity;
}
