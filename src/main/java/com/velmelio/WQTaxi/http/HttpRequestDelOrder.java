/*
 * Posts only order_id; if setOrder_id is never called, genParams posts no order_id key at all.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpRequest;

/**
 * 取消订单（users/cancelOrder）
 */
public class HttpRequestDelOrder extends HttpRequest {
	private String order_id;

	public HttpRequestDelOrder() {
		super();
		this.funcName = "users/cancelOrder";
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
}
