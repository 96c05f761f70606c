package com.velmelio.WQTaxi.bean;

import com.velmelio.WQTaxi.tools.HttpResult;

import java.util.List;

/**
 * 收藏的地址（users/getCollectAddr）。Like HttpResultMineOrder, this one class is both the reply
 * envelope and each item of data.
 */
public class GetCollectAddr extends HttpResult {
	private List<GetCollectAddr> data;
	private String id;
	private String city;
	private String addr;
	private String lat;
	private String lon;

	public List<GetCollectAddr> getData() {
		return data;
	}

	public String getId() {
		return id;
	}

	public String getCity() {
		return city;
	}

	public String getAddr() {
		return addr;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}
}
