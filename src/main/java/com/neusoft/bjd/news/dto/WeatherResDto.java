/*
 * A serializable weather record for one city. temp1 is the high and temp2 the low, both kept as
 * strings, so no arithmetic or unit handling happens here. img1 is the icon file name. All
 * accessors store and return values unchanged.
 */
package com.neusoft.bjd.news.dto;

import java.io.Serializable;

/**
 * 天气返回参数
 */
public class WeatherResDto implements Serializable {

	/**
	 * A fixed UID keeps instances serialized earlier readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	/** id */
	private int id;

	/** 城市 */
	private String city;

	/** 最高温度 */
	private String temp1;

	/** 最低温度 */
	private String temp2;

	/** 天气图标(如d1.gif) */
	private String img1;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTemp1() {
		return temp1;
	}

	public void setTemp1(String temp1) {
		this.temp1 = temp1;
	}

	public String getTemp2() {
		return temp2;
	}

	public void setTemp2(String temp2) {
		this.temp2 = temp2;
	}

	public String getImg1() {
		return img1;
	}

	public void setImg1(String img1) {
		this.img1 = img1;
	}

}
