/*
 * Posts uid and p under those field names through genParams; both are Strings, so p is set as
 * text, and a null one is omitted.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpRequest;

/**
 * 获取最新订单（users/getOrder）
 */
public class HttpRequestGetOrder extends HttpRequest {
	private String p;
	private String uid;

	public HttpRequestGetOrder() {
		super();
		this.funcName = "users/getOrder";
	}

	public void setP(String p) {
		this.p = p;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
