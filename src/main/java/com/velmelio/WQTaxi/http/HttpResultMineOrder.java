/*
 * Serves as both the envelope and each entry of an order-list response. The outer object's data
 * list holds more HttpResultMineOrder objects, and each one carries order number, status,
 * addresses, driver details, amounts, pay status, timestamp and cargo fields as Strings. Nothing
 * stops an entry from having its own data list, so the structure can nest to any depth.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpResult;

import java.util.List;

public class HttpResultMineOrder extends HttpResult {
	
	private String content;
	private String addr_start;
	/**
	 * Distance is a String here, while GetPushMsgBean keeps it as a double, so values moving
	 * between the two need Double.parseDouble or String.valueOf.
	 */
	private String distance;
	private String mobile;
	/**
	 * This field is public and is also reachable through getData and setData. On the outer object
	 * it holds the list of orders; on any object it stays null until something fills it.
	 */
	public List<HttpResultMineOrder> data;
	private String order_sn;
	private String status;
	private String order_id;
	private String car_code;
	private String driver_name;
	private String driver_pic;
	private String order_amount;
	private String order_amount_total;
	private String count;
	private String did;
	private String pay_status;
	private String grade;
	/**
	 * add_time is a String, so any date display must parse it first.
	 */
	private String add_time;
	private String addr_end;
/**
 * These three cargo fields are public, unlike the private order fields above, and they also have
 * getters and setters.
 */
public String huo_size;
public String huo_weight;
public String huo_type;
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
	public List<HttpResultMineOrder> getData() {
		return data;
	}
	public void setData(List<HttpResultMineOrder> data) {
		this.data = data;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getAddr_start() {
		return addr_start;
	}
	public void setAddr_start(String addr_start) {
		this.addr_start = addr_start;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getOrder_sn() {
		return order_sn;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	public String getOrder_amount() {
		return order_amount;
	}
	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}
	public String getOrder_amount_total() {
		return order_amount_total;
	}
	public void setOrder_amount_total(String order_amount_total) {
		this.order_amount_total = order_amount_total;
	}
	public String getPay_status() {
		return pay_status;
	}
	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}
	public String getDid() {
		return did;
	}
	public void setDid(String did) {
		this.did = did;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getDriver_pic() {
		return driver_pic;
	}
	public void setDriver_pic(String driver_pic) {
		this.driver_pic = driver_pic;
	}
	public String getDriver_name() {
		return driver_name;
	}
	public void setDriver_name(String driver_name) {
		this.driver_name = driver_name;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getCar_code() {
		return car_code;
	}
	public void setCar_code(String car_code) {
		this.car_code = car_code;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getAddr_end() {
		return addr_end;
	}
	public void setAddr_end(String addr_end) {
		this.addr_end = addr_end;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	
	
	/**
	 * Prints the order fields plus data, and List.toString calls toString on every nested entry in
	 * turn. Content, addr_start, distance, mobile and the cargo fields are left out. For an
	 * envelope holding one entry, the output ends with data=[HttpResultMineOrder [ ...
	 * data=null]], and an unset list prints as data=null.
	 */
	@Override
	public String toString() {
		return "HttpResultMineOrder [addr_end=" + addr_end + ", add_time=" + add_time + ", order_sn=" + order_sn
				+ ", status=" + status + ", order_id=" + order_id + ", driver_pic=" + driver_pic + ", driver_name="
				+ driver_name + ", order_amount=" + order_amount + ", order_amount_total=" + order_amount_total
				+ ", grade=" + grade + ", car_code=" + car_code + ", count=" + count + ", did=" + did + ", pay_status="
				+ pay_status +", data=" + data + "]";
	}
	
}
