/*
 * Serializable holder for a list of weather entries; its getter and setter are named weather but
 * read and write the weatherinfo field.
 */
package com.neusoft.bjd.news.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 周天气返回参数
 */
public class WeatherListResDto implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private List<WeatherResDto> weatherinfo;

	public List<WeatherResDto> getWeather() {
		return weatherinfo;
	}

	public void setWeather(List<WeatherResDto> weather) {
		this.weatherinfo = weather;
	}
}
