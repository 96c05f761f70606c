/*
 * Describes one order to submit: start and end addresses with matching lonlat Strings, city, tip,
 * voice, pro_type, member_id, uid, a subscribe_time and three cargo fields. Every value is a
 * String, and this class performs no checks on any of them. The constructor sets only the
 * inherited funcName.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpRequest;

public class HttpRequestDownOrder extends HttpRequest {
	/**
	 * These three cargo fields are public and also have accessors, unlike the private fields
	 * below.
	 */
	public String huo_type;// 货物类型
    public String huo_weight;// 货物重量
    public String huo_size;// 货物体积
    private String uid;
    private String addr_start;// 开始地址
    private String addr_end;// 目的地
    private String tip;
    private String voice;
    private String pro_type;
    private String member_id;
    /**
     * The start and end positions each travel as a single String holding both coordinates; this
     * class neither splits nor checks the format.
     */
    private String lonlat_start;
    private String lonlat_end;
    private String city;
    private String subscribe_time;

	 public String getHuo_type() {
		return huo_type;
	}

	public void setHuo_type(String huo_type) {
		this.huo_type = huo_type;
	}

	public String getHuo_weight() {
		return huo_weight;
	}

	public void setHuo_weight(String huo_weight) {
		this.huo_weight = huo_weight;
	}

	public String getHuo_size() {
		return huo_size;
	}

	public void setHuo_size(String huo_size) {
		this.huo_size = huo_size;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAddr_start() {
		return addr_start;
	}

	public void setAddr_start(String addr_start) {
		this.addr_start = addr_start;
	}

	public String getAddr_end() {
		return addr_end;
	}

	public void setAddr_end(String addr_end) {
		this.addr_end = addr_end;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getPro_type() {
		return pro_type;
	}

	public void setPro_type(String pro_type) {
		this.pro_type = pro_type;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getLonlat_start() {
		return lonlat_start;
	}

	public void setLonlat_start(String lonlat_start) {
		this.lonlat_start = lonlat_start;
	}

	public String getLonlat_end() {
		return lonlat_end;
	}

	public void setLonlat_end(String lonlat_end) {
		this.lonlat_end = lonlat_end;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSubscribe_time() {
		return subscribe_time;
	}

	public void setSubscribe_time(String subscribe_time) {
		this.subscribe_time = subscribe_time;
	}

	/**
	 * Runs after super() and the field initialisers and sets funcName last, so it replaces any
	 * value the base constructor assigned.
	 */
	public HttpRequestDownOrder() {
		super();
		this.funcName = "users/userSubmitOrder";
		
	}

	/**
	 * Dumps the private route and order fields, with uid last; the three public cargo fields are
	 * left out, so two orders that differ only in cargo print identically.
	 */
	@Override
	public String toString() {
		return "HttpRequestDownOrder [pro_type=" + pro_type + ", member_id=" + member_id + ", addr_start=" + addr_start
				+ ", addr_end=" + addr_end + ", lonlat_start=" + lonlat_start + ", lonlat_end=" + lonlat_end + ", city="
				+ city + ", subscribe_time=" + subscribe_time + ", tip=" + tip + ", voice=" + voice + ", uid=" + uid
				+ "]";
	}

}
