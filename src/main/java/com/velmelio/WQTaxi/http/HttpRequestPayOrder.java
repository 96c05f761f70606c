/*
 * Posts pay_type, order_id and uid as given; nothing here checks pay_type against a set of values,
 * so whatever string the caller sets reaches the server.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpRequest;

/**
 * 支付订单（users/payOrder）
 */
public class HttpRequestPayOrder extends HttpRequest {
	private String pay_type;
	private String order_id;
	private String uid;

	public HttpRequestPayOrder() {
		super();
		this.funcName = "users/payOrder";
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
