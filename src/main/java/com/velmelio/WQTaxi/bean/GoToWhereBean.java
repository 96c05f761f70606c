/*
 * Mutable holder with a getter and setter per field and no checks, so any field stays null until
 * it is set.
 */
package com.velmelio.WQTaxi.bean;

/**
 * 目的地列表的一行：区（reinfo）、地点名（key）、城市。
 */
public class GoToWhereBean {
	private String reinfo;
	private String key;
	private String city;

	public String getReinfo() {
		return reinfo;
	}

	public void setReinfo(String reinfo) {
		this.reinfo = reinfo;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
