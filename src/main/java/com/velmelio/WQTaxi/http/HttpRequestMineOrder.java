/*
 * Has the same uid and p fields as HttpRequestGetOrder and HttpRequestSearchAllAds; only funcName
 * differs, and genParams omits either field while it is null.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpRequest;

/**
 * 我的订单（users/getMineOrder）
 */
public class HttpRequestMineOrder extends HttpRequest {
	private String uid;
	private String p;

	public HttpRequestMineOrder() {
		super();
		this.funcName = "users/getMineOrder";
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setP(String p) {
		this.p = p;
	}
}
