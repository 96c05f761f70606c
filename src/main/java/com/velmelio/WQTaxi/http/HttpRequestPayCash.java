/*
 * A request carrying only an order_id; its constructor points the inherited funcName at the
 * cash-payment path.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpRequest;

public class HttpRequestPayCash extends HttpRequest {
	private String order_id;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public HttpRequestPayCash() {
		super();
		this.funcName = "users/payCash";
		
	}
	

}
