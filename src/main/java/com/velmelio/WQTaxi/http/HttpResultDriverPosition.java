/*
 * Reply listing nearby drivers. The outer object holds code, message and data, and each element of
 * data holds one driver's position, contact, plate, distance, picture, count and grade, all as
 * strings.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpResult;

import java.util.List;

/**
 * 附近车辆。Like HttpResultMineOrder, this one class is both the reply envelope and each driver of
 * data.
 */
public class HttpResultDriverPosition extends HttpResult {
	private List<HttpResultDriverPosition> data;
	private String lat;
	private String lon;
	private String driver_name;
	private String mobile;
	private String car_code;// 车牌号
	private String distance;
	private String driver_pic;
	private String count;
	private String grade;

	public List<HttpResultDriverPosition> getData() {
		return data;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}

	public String getDriver_name() {
		return driver_name;
	}

	public String getMobile() {
		return mobile;
	}

	/**
	 * The getter is spelled getCart_code while the field is car_code, so callers must use this
	 * spelling.
	 */
	public String getCart_code() {
		return car_code;
	}

	public String getDistance() {
		return distance;
	}

	public String getDriver_pic() {
		return driver_pic;
	}

	public String getCount() {
		return count;
	}

	public String getGrade() {
		return grade;
	}

	@Override
	public String toString() {
		// data prints through each element's own toString, so the whole list appears on one line;
		// mobile, picture, count and grade are left out.
		return "HttpResultDriverPosition [driver_name=" + driver_name + ", car_code=" + car_code + ", lat=" + lat
				+ ", lon=" + lon + ", distance=" + distance + ", data=" + data + "]";
	}
}
