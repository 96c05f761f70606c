/*
 * The outer reply and its data share this class; read the id through getData().getOrder_id(),
 * because the outer object's own order_id is a separate field.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpResult;

/**
 * 下单结果：data holds the new order's id.
 */
public class HttpResultDownOrder extends HttpResult {
	private HttpResultDownOrder data;
	private String order_id;

	public HttpResultDownOrder getData() {
		return data;
	}

	public String getOrder_id() {
		return order_id;
	}
}
