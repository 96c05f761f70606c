/*
 * Posts order_id alone. The class name says submit, but the path is the confirm call, and an unset
 * order_id is not sent.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpRequest;

/**
 * 确认订单（users/confirmOrder）
 */
public class HttpRequestSubmitOrder extends HttpRequest {
	private String order_id;

	public HttpRequestSubmitOrder() {
		super();
		this.funcName = "users/confirmOrder";
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
}
